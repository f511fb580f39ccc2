/*
 * OkHttp interceptor that rewrites each outgoing request with app version, content type and cookie
 * headers. It then logs the request and its response at debug level.
 */
package britenex.anxious;

import britenex.anxious.common.CookieUtils;
import britenex.anxious.entity.AppVersion;

import com.example.common.LogUtils;
import com.example.common.global.AppGlobals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class RequestInterceptor implements Interceptor {

    public static final String TAG = "RequestInterceptor";

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        // header() replaces any existing value with the same name instead of adding a second one,
        // so these three override any values the caller set for these names.
        Request request = chain.request().newBuilder()
                .header("AppVersion", AppVersion.getVersion())
                .header("Content-Type", "application/octet-stream")
                .header("Cookie", CookieUtils.getCookie(AppGlobals.getApplication(), true))
                .build();
        LogUtils.debug(TAG, "request:" + request.toString());
        Response response = chain.proceed(request);
        LogUtils.debug(TAG, "response: " + response);
        return response;
    }

}

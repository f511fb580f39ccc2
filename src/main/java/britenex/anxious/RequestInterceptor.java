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

/**
 * Adds AppVersion, Content-Type and Cookie values to each request.
 */
public class RequestInterceptor implements Interceptor {

    public static final String TAG = "RequestInterceptor";

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.V().l()
                .a("AppVersion", AppVersion.getVersion())
                .a("Content-Type", "application/octet-stream")
                .a("Cookie", CookieUtils.getCookie(AppGlobals.getApplication(), true))
                .a();
        LogUtils.debug(TAG, "request:" + request.toString());
        // The response is logged and returned as received.
        Response response = chain.a(request);
        LogUtils.debug(TAG, "response: " + response);
        return response;
    }

}

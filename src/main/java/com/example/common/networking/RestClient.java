package com.example.common.networking;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one OkHttpClient of the app, built by Latte's configure() from its interceptors, and the
 * API host every address is resolved against. Answers are handed to the callbacks on the main
 * thread.
 */
public class RestClient {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static volatile OkHttpClient client = new OkHttpClient();
    private static volatile String apiHost;

    public static void init(String host, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
        apiHost = host;
    }

    /** The shared client, with the interceptors configure() gave it. */
    public static OkHttpClient getClient() {
        return client;
    }

    /** The configured host, ending in "/", or null before configure(). */
    public static String getApiHost() {
        return apiHost == null || apiHost.endsWith("/") ? apiHost : apiHost + "/";
    }

    /**
     * Posts a JSON body and reads an answer {"code":0,"msg":"","data":...}: code 0 gives the
     * data to success (JSON text, or the plain text of a string or number), another code gives
     * code and msg to error, as does an HTTP error status; no answer at all goes to failure.
     */
    public static void post(String url, String json, ISuccess success, IFailure failure, IError error) {
        enqueue(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> {
                    if (failure != null) failure.onFailure();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code;
                String msg;
                String data = null;
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        code = r.code();
                        msg = r.message();
                    } else {
                        try {
                            JSONObject answer = JSON.parseObject(body);
                            code = answer.getIntValue("code");
                            msg = answer.getString("msg");
                            Object value = answer.get("data");
                            data = value == null ? "" : value instanceof String ? (String) value : JSON.toJSONString(value);
                        } catch (RuntimeException e) {
                            code = -1;
                            msg = "bad answer: " + e.getMessage();
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final int finalCode = code;
                final String finalMsg = msg;
                final String finalData = data;
                HANDLER.post(() -> {
                    if (finalCode == 0) {
                        if (success != null) success.onSuccess(finalData);
                    } else if (error != null) {
                        error.onError(finalCode, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Posts a JSON body and hands the whole answer text to the listener, or "" when the request
     * fails or the answer is an HTTP error.
     */
    public static void postForText(String url, String json, TextListener listener) {
        enqueue(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> listener.onText(""));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = "";
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) text = r.body().string();
                } catch (IOException ignored) {
                }
                final String finalText = text;
                HANDLER.post(() -> listener.onText(finalText));
            }
        });
    }

    private static void enqueue(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
        client.newCall(request).enqueue(callback);
    }

    public interface TextListener {
        void onText(String text);
    }
}

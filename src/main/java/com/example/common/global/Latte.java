package com.example.common.global;

import com.example.common.networking.RestClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Network setup done once at start: the interceptors and the API host that the shared
 * OkHttpClient of {@link RestClient} is built from.
 */
public class Latte {

    private static final Configurator CONFIGURATOR = new Configurator();

    public static Configurator getConfigurator() {
        return CONFIGURATOR;
    }

    public static class Configurator {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private String apiHost;
        private long loaderDelayed;

        public Configurator withInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Configurator withApiHost(String host) {
            apiHost = host;
            return this;
        }

        public Configurator withLoaderDelayed(long delayed) {
            loaderDelayed = delayed;
            return this;
        }

        /** Rebuilds the shared client from the interceptors and host given so far. */
        public void configure() {
            RestClient.init(apiHost, new ArrayList<>(interceptors));
            interceptors.clear();
        }
    }
}

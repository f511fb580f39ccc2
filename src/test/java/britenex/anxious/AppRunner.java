package britenex.anxious;

import anxious.server.AnxiousServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric as the app's host: starts the server replacement once (outside the sandbox, so the
 * tests and the app share it) and points the app at it before the Application is created.
 */
public class AppRunner extends RobolectricTestRunner {
    static {
        try {
            int port = AnxiousServer.start(0);
            System.setProperty("anxious.server.url", "http://127.0.0.1:" + port + "/");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Answers still on their way after a test would land in the next one, before its app exists. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass(TestSupport.class.getName()).getMethod("awaitRequests").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("anxious.server")
                .build();
    }
}

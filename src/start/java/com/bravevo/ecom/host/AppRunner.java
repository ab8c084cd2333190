package com.bravevo.ecom.host;

import com.bravevo.stub.WebServiceStub;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, the app's host here, with the web-service stand-in started on this machine when no URL is set.
 * That stand-in starts again from its seed before each test, on the same port, so tests run in any order.
 */
public class AppRunner extends RobolectricTestRunner {
    private static WebServiceStub stub;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppRunner.class) {
            if (System.getProperty("bravevo.ws.url") == null) {
                try {
                    stub = WebServiceStub.start(0);
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
                System.setProperty("bravevo.ws.url", "http://127.0.0.1:" + stub.port() + "/");
            }
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        synchronized (AppRunner.class) {
            if (stub != null) {
                int port = stub.port();
                stub.stop();
                stub = WebServiceStub.start(port);
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

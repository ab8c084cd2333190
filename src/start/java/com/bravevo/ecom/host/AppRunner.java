package com.bravevo.ecom.host;

import com.bravevo.stub.WebServiceStub;

import java.io.IOException;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric, the app's host here, with the web-service stand-in started on this machine when no URL is set. */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppRunner.class) {
            if (System.getProperty("bravevo.ws.url") == null) {
                try {
                    System.setProperty("bravevo.ws.url", "http://127.0.0.1:" + WebServiceStub.start(0).port() + "/");
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
            }
        }
    }
}

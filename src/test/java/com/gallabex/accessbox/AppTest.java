/*
 * Base class for Robolectric tests that start a fresh BackendStub before each test and stop it
 * afterwards. It points the app at the stub through the accessbox.api system property. Subclasses
 * call signIn to store a session in Preferences and waitFor to pump the main looper while
 * background requests finish.
 */
package com.gallabex.accessbox;

import android.os.Looper;

import com.gallabex.accessbox.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import stubs.backend.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in on this machine (accessbox.api points at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the stub choose a free port, so baseUrl is known only after start and must
        // be read before the property is set.
        backend = BackendStub.start(0);
        System.setProperty("accessbox.api", backend.baseUrl());
        // The process-wide singletons would otherwise keep the previous test's application.
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Reset together with Preferences, so no earlier test's token stays cached in ApiUrls.
        ApiUrls.accessToken = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property keeps a test that overrides it, such as one pointing at an
        // unreachable port, from affecting the next test.
        System.clearProperty("accessbox.api");
    }

    /** Stores the driver's token and account, as a login does. */
    protected String signIn() {
        // The token is registered with the backend before it is stored, so the backend knows it
        // until its tokens are cleared.
        String token = backend.data.issueToken("driver@example.com");
        Preferences.getInstance().putString("newOauthToken", "{\"access_token\":\"" + token + "\"}");
        Preferences.getInstance().putString("userAccount", "{\"id\":1,\"first_name\":\"Dana\",\"last_name\":\"Driver\",\"email\":\"driver@example.com\"}");
        return token;
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // Fails the test after 20000 ms. Each round idles the main looper by 10 ms and then sleeps
        // 10 ms of real time so the network threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

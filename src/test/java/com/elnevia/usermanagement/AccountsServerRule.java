package com.elnevia.usermanagement;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elnevia.accountsserver.AccountsServer;
import com.elnevia.android.offlinesync.OfflineSyncManager;
import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.CallbackInterface;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.W3wApiImpl;
import com.elnevia.networkmodule.model.User;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.login.LoginHandlerImpl;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.elnevia.usermanagement.utils.LoginCallbacks;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the accounts stand-in on a free loopback port and points the app's endpoint setting at it,
 * then sets up what W3WApplication would (analytics, the shared ApiInterface).
 * Before and after each test it drops two once-a-process managers, as a fresh start of the app would: the app's
 * sync manager keeps its first context (so its first user's token) and the support library's broadcast manager
 * its first context and every receiver registered since, so earlier tests' map screens would otherwise get this
 * test's broadcasts.
 */
public class AccountsServerRule extends ExternalResource {
    public AccountsServer server;

    @Override
    protected void before() throws Throwable {
        dropProcessManagers();
        server = AccountsServer.start(0);
        System.setProperty(W3wApiImpl.ENDPOINT_PROPERTY, server.url());
        AnalyticsEventsFactory.Companion.initMain(RuntimeEnvironment.getApplication(), 0);
        ApiInterfaceProvider.INSTANCE.setApiInterface(new W3wApiImpl(com.elnevia.android.BuildConfig.API_ENDPOINT));
    }

    @Override
    protected void after() {
        ApiInterfaceProvider.INSTANCE.setApiInterface(null);
        System.clearProperty(W3wApiImpl.ENDPOINT_PROPERTY);
        server.stop();
        try {
            dropProcessManagers();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dropProcessManagers() throws ReflectiveOperationException {
        for (Field field : new Field[] {OfflineSyncManager.class.getDeclaredField("sInstance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Registers an account and logs it in through the app's LoginHandlerImpl; returns the stored user. */
    public User logIn(String email, String password) throws InterruptedException {
        ApiInterface api = ApiInterfaceProvider.INSTANCE.getApiInterface();
        Answer<W3WApiResponse> registered = new Answer<>();
        api.register(ParamsBuilder.buildSignUpParams("Ada", "Lovelace", email, password, "GB", false, "en"), registered);
        waitFor(() -> registered.done);
        Context context = RuntimeEnvironment.getApplication();
        boolean[] finished = new boolean[1];
        LoginHandlerImpl handler = new LoginHandlerImpl(context, api);
        handler.setLoginListener(new LoginCallbacks() {
            @Override
            public void onLoginFinished() {
            }

            @Override
            public void goToMap() {
                finished[0] = true;
            }
        });
        handler.login(email, password);
        waitFor(() -> finished[0]);
        return new UserManagerImpl(context).getUser();
    }

    /** Saves a place on the account, as another phone of the user would; returns the server's answer (its id). */
    public W3WApiResponse savePlace(User user, String words, String label, double lat, double lng, int locationType)
            throws InterruptedException {
        Answer<W3WApiResponse> saved = new Answer<>();
        ApiInterfaceProvider.INSTANCE.getApiInterface().saveLocation(ParamsBuilder.buildSaveLabelsParams(
                words, label, lat, lng, "CN", locationType, user.getAuthToken()), saved);
        waitFor(() -> saved.done);
        return saved.response;
    }

    /** Records one answer of the app's ApiInterface. */
    public static class Answer<T> implements CallbackInterface<T> {
        public volatile boolean done;
        public T response;
        public String message;
        public String code;
        public int status;

        @Override
        public void success(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void failure(String errorMessage, String errorCode, int httpStatusCode) {
            message = errorMessage;
            code = errorCode;
            status = httpStatusCode;
            done = true;
        }
    }

    /** Runs the main looper until the condition holds (the app's callbacks land there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the server's answer");
    }
}

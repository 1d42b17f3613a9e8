/*
 * Error responses made with Retrofit's Response.error are fed straight to RestCallbackW3wImpl,
 * which reports what it parsed through an Answer. A separate AbstractCallbackInterface counts the
 * log-outs its failure codes trigger.
 */
package com.elnevia.networkmodule;

import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.AccountsServerRule.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How failures reach the app: the error body read by RestCallbackW3w, the 702 log-out rule. */
@RunWith(RobolectricTestRunner.class)
public class CallbackErrorsTest {

    /** A login call of the app's W3WApi, never sent. */
    private final Call<W3WApiResponse> call = new Retrofit.Builder().baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(W3WApi.class).login(new HashMap<>());

    @Test
    public void errorBodyGivesMessageCodeAndStatusOrFallsBackToTheReason() {
        Answer<W3WApiResponse> answer = new Answer<>();
        // With a JSON body, message and code come from the body's fields and status from the HTTP
        // code.
        new RestCallbackW3wImpl<>(answer).onResponse(call, Response.error(409,
                ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"taken\",\"message_code\":\"703\"}")));
        assertEquals("taken", answer.message);
        assertEquals("703", answer.code);
        assertEquals(409, answer.status);

        answer = new Answer<>();
        // This body is not JSON, so the message falls back to the response's reason phrase, which
        // Response.error sets to "Response.error()", and the code stays null.
        new RestCallbackW3wImpl<>(answer).onResponse(call, Response.error(502,
                ResponseBody.create(MediaType.parse("text/html"), "<html>Bad gateway</html>")));
        assertEquals("Response.error()", answer.message);
        assertNull(answer.code);
        assertEquals(502, answer.status);
    }

    @Test
    public void onlyCodesEndingIn702LogOut() {
        // A one-element array so the lambda can increment it.
        int[] logouts = new int[1];
        AbstractCallbackInterface<W3WApiResponse> callback =
                new AbstractCallbackInterface<W3WApiResponse>(() -> logouts[0]++) {
                    @Override
                    public void success(W3WApiResponse response) {
                    }
                };
        callback.failure("expired", "702", 403);
        callback.failure("expired", "1702", 403);
        // "702" and "1702" both end in 702, so the count is 2.
        assertEquals(2, logouts[0]);
        callback.failure("wrong password", "701", 401);
        callback.failure("7020", "7020", 400);
        callback.failure("no network", null, 0);
        // "7020" contains 702 but does not end with it, and a null code never logs out.
        assertEquals(2, logouts[0]);
    }
}

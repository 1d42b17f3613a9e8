/*
 * Each test logs in to the accounts server that AccountsServerRule supplies and passes the token
 * to W3wApiImpl calls. Callback-style calls report into an Answer, and the await helpers poll
 * until its done flag is set. Calls that return Rx streams are read with blockingFirst or with a
 * test observer. Saved places go through save, list, delete and a repeated delete; recent searches
 * go through add, read and clear.
 */
package com.elnevia.networkmodule;

import com.elnevia.networkmodule.model.Location;
import com.elnevia.networkmodule.model.SearchHistoryItem;
import com.elnevia.networkmodule.model.User;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.AccountsServerRule;
import com.elnevia.usermanagement.AccountsServerRule.Answer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Saved places and recent searches of a logged-in user, as the app's W3WApi calls do them. */
@RunWith(RobolectricTestRunner.class)
public class W3wApiImplTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();
    private ApiInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        // Every call goes to the build's API endpoint with the token from this login.
        api = new W3wApiImpl(com.elnevia.android.BuildConfig.API_ENDPOINT);
        User user = accounts.logIn("ada@example.com", "engine42");
        token = user.getAuthToken();
    }

    @Test
    public void savedPlacesAreSavedListedAndDeleted() throws Exception {
        Answer<W3WApiResponse> saved = new Answer<>();
        // Saves an address labelled "Gym" at 51.52, -0.19 in GB.
        api.saveLocation(ParamsBuilder.buildSaveLabelsParams("index.home.raft", "Gym", 51.52, -0.19, "GB", 0, token), saved);
        String id = await(saved).response.getId();
        assertNotNull(id);

        // Reads page 1 with up to 100 entries; exactly one place is expected, so the account must
        // have none before the save.
        List<Location> places = api.getSavedPlaces(token, 1, 100).blockingFirst().getSavedPlaces();
        assertEquals(1, places.size());
        assertEquals(id, places.get(0).getId());
        assertEquals("Gym", places.get(0).getLabel());
        assertEquals(51.52, places.get(0).getLat(), 1e-9);
        assertNotNull(places.get(0).getModificationTime());

        Answer<W3WApiResponse> deleted = new Answer<>();
        api.deleteSavedPlace(token, id, deleted);
        assertEquals("ok", await(deleted).response.getMessage());
        assertTrue(api.getSavedPlaces(token, 1, 100).blockingFirst().getSavedPlaces().isEmpty());
        Answer<W3WApiResponse> again = new Answer<>();
        // Deleting the same id again answers with code 710 instead of "ok".
        api.deleteSavedPlace(token, id, again);
        assertEquals("710", await(again).code);
    }

    @Test
    public void anInvalidTokenEndsTheSavedPlacesStreamWithTokenInvalidException() {
        // An unknown token ends the stream with TokenInvalidException instead of giving an empty
        // list.
        api.getSavedPlaces("a-token-the-server-never-gave", 1, 100).test().assertError(TokenInvalidException.class);
    }

    @Test
    public void recentSearchesAreAddedReadAndCleared() throws Exception {
        // Adds one entry pairing the typed search with the address it led to.
        await(history -> api.saveToSearchHistory(
                ParamsBuilder.buildSaveToSearchHistoryParams("index", "index.home.raft", token, "ada@example.com"), history));
        Answer<SearchHistoryResponse> history = new Answer<>();
        api.getSearchHistory("ada@example.com", token, 1, 5, history);
        List<SearchHistoryItem> items = await(history).response.getSearchHistoryItems();
        assertEquals(1, items.size());
        assertEquals("index", items.get(0).getSearch());
        assertEquals("index.home.raft", items.get(0).getResult());

        await(cleared -> api.deleteSearchHistory(token, cleared));
        Answer<SearchHistoryResponse> after = new Answer<>();
        api.getSearchHistory("ada@example.com", token, 1, 5, after);
        // After the clear, the reported total is zero.
        assertEquals(0, await(after).response.getTotalNumberOfPlaces());
    }

    /**
     * Lets a lambda send any call that answers with W3WApiResponse, so await(Request) can create
     * the Answer itself.
     */
    private interface Request {
        void send(Answer<W3WApiResponse> answer);
    }

    /**
     * For calls whose result the test does not read: the method sends the call and returns once it
     * is done.
     */
    private static void await(Request request) throws InterruptedException {
        Answer<W3WApiResponse> answer = new Answer<>();
        request.send(answer);
        await(answer);
    }

    /**
     * Returns the Answer it was given, so callers can read .response or .code straight after
     * waiting.
     */
    private static <T> Answer<T> await(Answer<T> answer) throws InterruptedException {
        AccountsServerRule.waitFor(() -> answer.done);
        return answer;
    }
}

/*
 * Tests that the token manager serves a stored access token while it is unexpired, and fetches a
 * new one when it has expired or when a refresh is forced. Setup stores a refresh token and swaps
 * in an accessor factory whose accessor counts fetches and returns "fresh", valid for an hour.
 * Background tasks run inline and the main looper is then idled, so each request delivers its one
 * callback before the helper reads it.
 */
package com.amazon.identity.auth.device.token;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.api.AmazonAccountManager;
import com.amazon.identity.auth.device.storage.HttpBasedTokenAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    private static final String ACCESS = "com.amazon.identity.token.accessToken";
    /**
     * Each callback adds one string (the token, or "update" or "error" with the error type), so a
     * wrong callback shows up in the value.
     */
    private final List<String> delivered = new ArrayList<String>();
    private int fetches;

    private final AmazonAccountManager.GetAccessTokenListener listener = new AmazonAccountManager.GetAccessTokenListener() {
        public void onComplete(String accessToken) {
            delivered.add(accessToken);
        }

        public void onForceUpdate(AuthError error) {
            delivered.add("update " + error.getType());
        }

        public void onAuthError(AuthError error) {
            delivered.add("error " + error.getType());
        }
    };

    /**
     * The expiry is an absolute time in epoch milliseconds.
     */
    private static AccessToken accessToken(String value, long expiresAt) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put(Token.TOKEN, value);
        data.put(AccessToken.EXPIRES_AT, Long.toString(expiresAt));
        return new AccessToken(data);
    }

    @Before
    public void signedIn() throws AuthError {
        CallingApplicationInfo.setContext(RuntimeEnvironment.getApplication());
        final Map<String, String> refresh = new HashMap<String, String>();
        refresh.put(Token.TOKEN, "Atzr-1");
        TokenAccessorFactory.getInstance().getTokenAccessor().storeToken("com.amazon.identity.token.refreshToken",
                new RefreshToken(refresh));
        // The token service: exchanges the refresh token for a new access token.
        TokenManager.setAccessorFactory(new TokenAccessorFactory() {
            @Override
            public TokenAccessor getTokenAccessor(RefreshToken refreshToken) {
                return new HttpBasedTokenAccessor(null, refreshToken) {
                    @Override
                    public Token getToken(String name, String directedId, AccountManagerConstants.RELATION_TYPE rel) {
                        fetches++;
                        // 3600000 ms is one hour from now, so a fetched token stays valid for the
                        // whole test.
                        return accessToken("fresh", System.currentTimeMillis() + 3600000L);
                    }
                };
            }
        });
        // Runs each background task at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreFactory() {
        // Passes null so the counting factory is not left in place for other tests.
        TokenManager.setAccessorFactory(null);
    }

    private String getAccessToken(boolean forceRefresh) {
        delivered.clear();
        TokenManager.getInstance().getAccessToken(forceRefresh, listener);
        // Delivers callbacks posted to the main thread; exactly one is expected per request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        return delivered.get(0);
    }

    @Test
    public void storedAccessTokenIsUsedUntilItExpires() throws AuthError {
        final TokenAccessor store = TokenAccessorFactory.getInstance().getTokenAccessor();
        // Valid for another 60 s, so it is served with no fetch.
        store.storeToken(ACCESS, accessToken("stored", System.currentTimeMillis() + 60000L));
        assertEquals("stored", getAccessToken(false));
        assertEquals(0, fetches);

        // Forcing a refresh fetches even though the stored token is still valid.
        assertEquals("fresh", getAccessToken(true));
        assertEquals(1, fetches);

        // Expired 1 ms ago, so the next plain request must fetch again, bringing the count to 2.
        store.storeToken(ACCESS, accessToken("stored", System.currentTimeMillis() - 1));
        assertEquals("fresh", getAccessToken(false));
        assertEquals(2, fetches);
        // The fetched token is kept and served from the store while valid.
        assertEquals("fresh", getAccessToken(false));
        assertEquals(2, fetches);
    }
}

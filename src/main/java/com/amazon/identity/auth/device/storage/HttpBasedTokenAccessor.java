/*
 * Serves tokens over the network from the one refresh token held since construction. A request for
 * the access token fetches a fresh one from the token endpoint. A request for the refresh token
 * returns the held token. clearAuthTokens revokes the held token on the server. During the fetch,
 * an AuthError is rethrown unchanged and any other exception is logged and wrapped as AuthError
 * type 19.
 */
package com.amazon.identity.auth.device.storage;

import android.util.Log;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.AccessTokenRequestFactory;
import com.amazon.identity.auth.device.endpoint.AccessTokenResponse;
import com.amazon.identity.auth.device.endpoint.RevokeAuthorizationRequest;
import com.amazon.identity.auth.device.token.AbstractTokenAccessor;
import com.amazon.identity.auth.device.token.RefreshToken;
import com.amazon.identity.auth.device.token.Token;

public class HttpBasedTokenAccessor extends AbstractTokenAccessor 
{
    private static final String LOG_TAG = HttpBasedTokenAccessor.class.getName();
    private final Token sourceToken;
    
    public HttpBasedTokenAccessor(String directedId, RefreshToken refreshToken) 
    {
         sourceToken = refreshToken;
    }

	@Override
	public Token getToken(String tokenName, String directedId, AccountManagerConstants.RELATION_TYPE relationType) throws AuthError 
	{
		Token returnToken = null;
	     if ("com.amazon.identity.token.accessToken".equalsIgnoreCase(tokenName))
	     {
	         try
	         {
	              // The cast holds because the constructor only accepts a RefreshToken. The
	              // directedId and relationType passed to this call are the ones used to build the
	              // request.
	              AccessTokenResponse response = (AccessTokenResponse) AccessTokenRequestFactory.getAccessTokenRequest((RefreshToken) sourceToken, directedId, relationType).submit();
	              response.parse(); // this gives us the AccessToken
	              // May be null, since AccessTokenResponse.parse lets a type 11 error pass without
	              // failing.
	              returnToken = response.getAccessToken();
	         }
	         catch (AuthError ae)
	         {
	        	 // Rethrown as is so its type is kept rather than being wrapped as type 19 by the
	        	 // handler below.
	        	 throw ae; 
	         }
	         catch (final Exception e)
	         {
	             Log.d(LOG_TAG, "Exception fetching auth token:"+ e.toString());
	             throw new AuthError(e.getMessage(), e, 19);
	         }
	     }
	     else if ("com.amazon.identity.token.refreshToken".equalsIgnoreCase(tokenName))
	     {
	         // No network call is made; the same instance given to the constructor is returned.
	         returnToken = this.sourceToken;
	     }
	     else
	     {
	         throw new AuthError("Unknown TokenName", null, 4);
	     }
	     
	     return returnToken;
	}

	@Override
	public boolean clearAuthTokens() throws AuthError
	{
		try
		{
			RevokeAuthorizationRequest revokeRequest = new RevokeAuthorizationRequest(this.sourceToken);
			// parse throws AuthError type 16 for any non-200 status; the catch logs it and
			// rethrows it. Otherwise true is returned. No local token storage is touched.
			revokeRequest.submit().parse();
		}
		catch (AuthError e)
		{
            Log.d(LOG_TAG, "Revoke authorization failed : " + e.getMessage());
			throw (e);
		}

        return true;
    }	
}

/*
 * Picks the access token request type from whether a relation is given.
 */
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.APTokenRequest;
import com.amazon.identity.auth.device.token.RefreshToken;

public class AccessTokenRequestFactory {

	private AccessTokenRequestFactory() {
	}

	public static APTokenRequest getAccessTokenRequest(RefreshToken refreshToken, String directedId, AccountManagerConstants.RELATION_TYPE relation) throws AuthError {

		// A null relation gives a plain AccessTokenRequest; otherwise the delegate request, which
		// also sends the relation.
		return (null == relation) ? new AccessTokenRequest(refreshToken, directedId) : new AccessTokenDelegateRequest(refreshToken, directedId, relation);
	}

}

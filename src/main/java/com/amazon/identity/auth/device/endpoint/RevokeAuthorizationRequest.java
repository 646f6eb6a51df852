/*
 * Builds a request that revokes a refresh token. addRequestInfoParameters adds two form fields:
 * the token's string form, and a fixed token type of refresh_token. The URL is the revoke path on
 * a host chosen from the library's override state. The header, app-info and device-parameter hooks
 * are overridden to add nothing. The HTTP reply is wrapped in a RevokeAuthorizationResponse for
 * parsing.
 */
package com.amazon.identity.auth.device.endpoint;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.LibraryInfo;
import com.amazon.identity.auth.device.token.Token;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class RevokeAuthorizationRequest extends AbstractTokenRequest
{
    protected final Token                 _refreshToken;

    public static final String            REVOKE_END_POINT    = "/ap/revokeauthorization";
    public static final String            TOKEN_VALUE         = "token_value";
    public static final String            TOKEN_TYPE          = "token_type";

    public RevokeAuthorizationRequest(final Token refreshToken)
    {
        this._refreshToken = refreshToken;
    }
    
    @Override
    public void initializeHeaders() throws AuthError 
    {
    	// no header for revoke 
    }

    @Override
    public String getRequestUrl()
    {
        String sReturnVal = "https://";

        // Only FORCE_DEVO and FORCE_PRE_PROD change the host; any other state, including none,
        // falls to the production host. Each branch appends port 443 and REVOKE_END_POINT to the
        // https scheme.
        switch(LibraryInfo.getOverrideLibraryState())
        {
            case FORCE_DEVO:
            {
                sReturnVal = new StringBuilder(String.valueOf(sReturnVal)).append("development.amazon.com")
                        .append(":443").append(REVOKE_END_POINT).toString();
                break;
            }
            case FORCE_PRE_PROD:
            {
                sReturnVal = new StringBuilder(String.valueOf(sReturnVal)).append("pre-prod.amazon.com")
                		.append(":443").append(REVOKE_END_POINT).toString();
                break;
            }
            default:
            {
                sReturnVal = new StringBuilder(String.valueOf(sReturnVal)).append("www.amazon.com")
                		.append(":443").append(REVOKE_END_POINT).toString();
                break;
            }
        }

        return sReturnVal;
    }

    @Override
    protected TokenResponse generateTokenResponse(final HttpResponse httpResponse)
    {
        return (new RevokeAuthorizationResponse(httpResponse));
    }

    @Override
    protected void addRequestInfoParameters() throws AuthError
    {
        // The value is whatever the Token's toString returns. A null token given to the
        // constructor is not checked there and fails only at this point, with a
        // NullPointerException.
        this.postParameters.add(new BasicNameValuePair(TOKEN_VALUE, _refreshToken.toString()));
        this.postParameters.add(new BasicNameValuePair(TOKEN_TYPE, "refresh_token"));
    }
    
    /**
     * Any header passed here is dropped, so together with the empty initializeHeaders no header is
     * added through these hooks.
     */
    @Override
    protected void addHeader(final Header header){};

    /**
     * With app and device parameters left out, this class contributes only the two fields from
     * addRequestInfoParameters to the body.
     */
    @Override
    protected void addAppInfoParameters() throws AuthError { };

    @Override
    protected void addDeviceParams() throws AuthError {};    
}

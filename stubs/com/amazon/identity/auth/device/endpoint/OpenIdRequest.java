// Stand-in for the sign-in library's portal sign-in request: a small working replacement, not the
// real library. It builds an OpenID 2.0 sign-in URL on the host of the current environment.
package com.amazon.identity.auth.device.endpoint;

import android.net.Uri;

import com.amazon.identity.auth.device.LibraryInfo;

public class OpenIdRequest {
    /** Path of the page the portal returns to with its answer (see OpenIdResponse). */
    public static final String RETURN_PATH = "/ap/return";

    private String pageId;
    private String associationHandle;
    private String clientContext;
    private String clientId;

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }

    public void setAssociationHandle(String associationHandle) {
        this.associationHandle = associationHandle;
    }

    public void setClientContext(String clientContext) {
        this.clientContext = clientContext;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The portal's base URL: the same hosts as AbstractTokenRequest. */
    public String getAuthPortalDomain() {
        switch (LibraryInfo.getOverrideLibraryState()) {
            case FORCE_DEVO:
                return "https://development.amazon.com";
            case FORCE_PRE_PROD:
                return "https://pre-prod.amazon.com";
            default:
                return "https://www.amazon.com";
        }
    }

    public String getAuthPortalSignInUrl() {
        Uri.Builder builder = Uri.parse(getAuthPortalDomain() + "/ap/signin").buildUpon()
                .appendQueryParameter("openid.ns", "http://specs.openid.net/auth/2.0")
                .appendQueryParameter("openid.mode", "checkid_setup")
                .appendQueryParameter("openid.return_to", getAuthPortalDomain() + RETURN_PATH);
        add(builder, "openid.assoc_handle", associationHandle);
        add(builder, "pageId", pageId);
        add(builder, "clientContext", clientContext);
        add(builder, "client_id", clientId);
        return builder.build().toString();
    }

    private static void add(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }
}

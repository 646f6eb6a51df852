/*
 * Tests the sign-in screen that loads an auth portal page in a WebView and returns a result to its
 * caller. The open helper builds the screen with page-id and assoc-handle options, gives the
 * package a signing key, sets the calling component and runs the lifecycle. The tests then drive
 * the WebView client by hand, with a redirect to the return URL, a cancel or a load error, and
 * check that the screen finishes with the expected result code and extras. A caller from another
 * package gets an error result at once.
 */
package com.amazon.identity.auth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.amazon.csapp.CSActivity;
import com.amazon.identity.auth.device.token.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthPortalSignInActivityTest {
    /**
     * Key of the boolean result extra that every outcome carries.
     */
    private static final String RESULT = "com.amazon.identity.auth.device.accountManager.booleanResult";

    /** Starts the screen for a result from a caller in the given package, as startActivityForResult does. */
    private AuthPortalSignInActivity open(String callerPackage) {
        final Bundle options = new Bundle();
        options.putString(AuthPortalSignInActivity.AP_OPTION_KEY_PAGEID, "page1");
        options.putString(AuthPortalSignInActivity.AP_OPTION_KEY_ASSOC_HANDLE, "handle1");
        final ActivityController<AuthPortalSignInActivity> controller = Robolectric.buildActivity(
                AuthPortalSignInActivity.class, new Intent().putExtras(options));
        final Activity screen = controller.get();
        // Installed packages carry their signing key; the caller below is this app or another one.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).signatures =
                new Signature[] { new Signature("0102") };
        // Set before setup, because the caller's package is checked while the screen starts: the
        // other-package case fails without any page interaction.
        shadowOf(screen).setCallingActivity(new ComponentName(callerPackage, CSActivity.class.getName()));
        // Runs create, start and resume, which loads the portal page.
        return controller.setup().get();
    }

    private static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    @Test
    public void signInReturnsDirectedIdAndKeepsRefreshToken() {
        final AuthPortalSignInActivity screen = open("com.amazon.csapp");
        final WebView webView = webView(screen);
        assertEquals(View.VISIBLE, webView.getVisibility());
        final Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The options reach the portal URL as the pageId and openid.assoc_handle parameters.
        assertEquals("page1", loaded.getQueryParameter("pageId"));
        assertEquals("handle1", loaded.getQueryParameter("openid.assoc_handle"));
        assertFalse(screen.isFinishing());

        // The portal's return address; loading it signals the end of sign-in.
        final String back = loaded.getQueryParameter("openid.return_to");
        // True means the client kept the redirect from loading. Its openid.identity becomes the
        // directedid extra, and the refresh token is stored so the token manager reports a
        // sign-in.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                back + "?openid.identity=amzn1.account.A1&refresh_token=Atzr-1"));
        final ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(RESULT, false));
        assertEquals("amzn1.account.A1", shadow.getResultIntent().getStringExtra("directedid"));
        assertTrue(TokenManager.getInstance().hasAuthenticated());
    }

    @Test
    public void cancelErrorAndUntrustedCallerEndWithErrorResult() {
        AuthPortalSignInActivity screen = open("com.amazon.csapp");
        final String back = Uri.parse(shadowOf(webView(screen)).getLastLoadedUrl()).getQueryParameter("openid.return_to");
        // A cancel redirect ends with error type 21.
        shadowOf(webView(screen)).getWebViewClient().shouldOverrideUrlLoading(webView(screen), back + "?openid.mode=cancel");
        assertErrorResult(screen, 21);

        screen = open("com.amazon.csapp");
        // A page load error also ends with error type 21.
        shadowOf(webView(screen)).getWebViewClient().onReceivedError(webView(screen), -2, "host lookup", back);
        assertErrorResult(screen, 21);

        // A caller from another package ends with error type 17.
        assertErrorResult(open("com.example.other"), 17);
    }

    private static void assertErrorResult(Activity screen, int type) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        final Intent result = shadowOf(screen).getResultIntent();
        // The default of true makes a missing extra fail the check.
        assertFalse(result.getBooleanExtra(RESULT, true));
        assertEquals(type, ((AuthError) result.getSerializableExtra(AuthError.KEY_AUTH_ERROR)).getType());
    }
}

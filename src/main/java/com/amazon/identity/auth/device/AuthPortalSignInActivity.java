/*
 * Hosts the sign-in web page in a WebView and reports the outcome to the activity that started it.
 * onCreate first checks that the caller's package is signed like this package. It then builds an
 * OpenIdRequest from the device id and any page id, association handle and client context in the
 * intent extras, blanks two portal cookies, and loads the sign-in URL unless a restored web view
 * already holds a page. An AuthenticationWebViewClient reports back through a listener. Success
 * stores the refresh token and returns RESULT_OK, while every error path returns RESULT_FIRST_USER
 * with an error bundle, and both end the activity with finish().
 */
package com.amazon.identity.auth.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.identity.auth.device.endpoint.OpenIdRequest;
import com.amazon.identity.auth.device.endpoint.OpenIdResponse;
import com.amazon.identity.auth.device.token.RefreshToken;
import com.amazon.identity.auth.device.token.TokenAccessor;
import com.amazon.identity.auth.device.token.TokenAccessorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

@SuppressWarnings("deprecation")
public class AuthPortalSignInActivity extends Activity
{
    /**
     * Extra key whose string value, when present, is passed to OpenIdRequest.setPageID in
     * onCreate.
     */
    public static final String AP_OPTION_KEY_PAGEID = "com.amazon.identity.ap.pageid";
    /**
     * Extra key whose string value, when present, is passed to setAssociationHandle in onCreate.
     */
    public static final String AP_OPTION_KEY_ASSOC_HANDLE = "com.amazon.identity.ap.assoc_handle";
    private static final String TAG = AuthPortalSignInActivity.class.getName();

	@SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        try
        {
            // Window flags and the no-title feature are set before super.onCreate and
            // setContentView, since requestWindowFeature must come before any content is added.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            // With no application context the method returns an error result with code 10 before
            // CallingApplicationInfo is touched, because setCallingActivity stores that context
            // and throws on null.
            if (getApplicationContext() == null)
            {
                setOnErrorAuthResult(AuthError.getErrorBundle(new AuthError("Unable to get Application Context",
                                                                            null, 10)));
                return;
            }
            // Records this activity and its application context in the shared static holder, so
            // other SDK code can reach them from here on.
            CallingApplicationInfo.setCallingActivity(this);

            // isTrustedRequest returns false on a signature mismatch but throws AuthError when the
            // check itself fails, which lands in the AuthError catch below; both paths finish with
            // an error result.
            if (!isTrustedRequest())
            {
                setOnErrorAuthResult(AuthError.getErrorBundle(new AuthError("Permission Denied: "
                        + "Requesting Package is not authorized to access Amazon Identity Mobile SDK",
                        null, 17)));
            }
            else
            {
	            setContentView(R.layout.webviewlayout);
	            
	            // getWebView also restores any saved web view state, which the empty-URL test
	            // further down relies on.
	            final WebView webView = getWebView(savedInstanceState);
	            final OpenIdRequest request = getRequest(webView.getContext());
	            Bundle options = getIntent().getExtras();
	            if (options != null)
	            {
	    			// Stores the whole extras bundle statically; a null bundle is skipped here,
	    			// and setOptions would ignore it anyway.
	    			CallingApplicationInfo.setOptions(options);
	            	String pageID = options.getString(AuthPortalSignInActivity.AP_OPTION_KEY_PAGEID);
	            	if(pageID != null)
	            	{
	            		request.setPageID(pageID);
	            	}
	            	 
	            	String assocHandle = options.getString(AuthPortalSignInActivity.AP_OPTION_KEY_ASSOC_HANDLE);
	            	if (assocHandle != null)
	            	{
	            		request.setAssociationHandle(assocHandle);
	            	}

	            	String clientContext = options.getString("com.amazon.identity.ap.clientContext");
	            	Log.d(TAG, " ClientContext : "+clientContext);
	            	if(clientContext != null)
	            	{
	            		request.setClientContext(clientContext);
	            	}	            	
	            }
	            Log.d(TAG," AuthPortalSignIn URL from request : "+request.getAuthPortalSignInUrl());
	            try
	            {
	    			// An unknown splashscreen_scale_type name makes ImageView.ScaleType.valueOf
	    			// throw, which the catch below turns into an error result with code 21.
	    			setupSplashScreen(options, webView);
	                
	    			// A web view restored from saved state already holds a page, and reloading
	    			// would restart sign-in, so only a fresh view gets the sign-in URL.
	    			boolean emptyUrl = TextUtils.isEmpty(webView.getUrl());
	            	if(emptyUrl)
	            	{
	                	webView.loadUrl(request.getAuthPortalSignInUrl());	            		
	            	}
	            	else
	            	{
	            		webView.requestLayout();
	            	}
	            }
				catch (Exception e)
				{
		            Log.d(TAG, " Loading URL Exception");
					setOnErrorAuthResult(AuthError.getErrorBundle(e, 21));
				}
            }
         }
        catch (AuthError e)
        {
            // An AuthError keeps its own code here, while any other exception is reported with
            // code 1 below.
            Log.d(TAG, e.getMessage());
            setOnErrorAuthResult(AuthError.getErrorBundle(e));

        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
            setOnErrorAuthResult(AuthError.getErrorBundle(e, 1));

        }
    }

	/**
	 * Shows a splash image only when the extras carry a splashscreen_resource id, where the
	 * default -1 means none. Without a splash the web view is shown and focused at once. With one,
	 * the onPageFinished callback set up in getWebView makes the web view visible.
	 */
	private void setupSplashScreen(Bundle options, final WebView webView)
    {
		ImageView imageView = (ImageView) findViewById(R.id.imageview);
		int resID =-1;
		String scaleType = null;
		if (null != options)
		{
        	resID = options.getInt("splashscreen_resource",-1);
        	scaleType = options.getString("splashscreen_scale_type");
		}	

        if (-1 == resID)
        {
        	imageView.setVisibility(View.GONE);
        	webView.setVisibility(View.VISIBLE);
        	webView.requestFocusFromTouch();
        }
        else
        {
        	imageView.setImageResource(resID);
        	if(!TextUtils.isEmpty(scaleType))
        	{
        		imageView.setScaleType(ImageView.ScaleType.valueOf(scaleType));
        	}
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The web view is redrawn so it is laid out again for the new configuration; its page is
        // not reloaded.
        final WebView apWebView = (WebView) findViewById(R.id.webview);

        if (null != apWebView)
        {
            apWebView.invalidate();
        }
    }

    /**
     * Compares the signing certificates of the caller's package and this package with
     * PackageManager.checkSignatures, and only SIGNATURE_MATCH counts as trusted.
     * getCallingActivity() is null when the activity was not started for a result. The
     * NullPointerException this raises is caught and rethrown as an AuthError with code 17.
     */
    private boolean isTrustedRequest() throws AuthError
    {
        boolean isTrusted = false;
        try
        {
            final PackageManager pm = getPackageManager();

            final int sigMatch = pm.checkSignatures(getCallingActivity()
                                                            .getPackageName(), getPackageName());
            if (PackageManager.SIGNATURE_MATCH == sigMatch)
            {
                Log.d(TAG,
                      "Trust Check OK for Package " + getCallingActivity().getPackageName() + " vs "
                              + getPackageName());
                isTrusted = true;
            }
            else
            {
                logTrustedCheckFailures();
            }

        }
        catch (final Exception e)
        {
            logTrustedCheckFailures();
            throw new AuthError("Exception while doing security check", e,
                                17);
        }

        return isTrusted;
    }

    private void logTrustedCheckFailures()
    {
        // The null caller is handled on its own so that logging inside the catch path does not
        // throw a second time.
        if (null == getCallingActivity())
        {
            Log.d(TAG,
                  "Trust Check Failed for Package (NO PackageName available - "
                          + "getCallingActivity() returns null) vs " + getPackageName());
        }
        else
        {
            Log.d(TAG,
                  "Trust Check Failed for Package " + getCallingActivity().getPackageName()
                          + " vs " + getPackageName());
        }

    }

    private OpenIdRequest getRequest(Context context) throws AuthError
    {
        final OpenIdRequest request = new OpenIdRequest();

        // The client id is the device id token from DeviceInfo, which is null when no such token
        // is stored.
        request.setClientId(DeviceInfo.getDeviceId());
        initializeCookies(request, context);

        return request;
    }

    private void initializeCookies(OpenIdRequest request, Context context)
    {
        // Creates the sync manager before cookies are written. The session-token and at-main
        // cookies for the portal domain are then overwritten with empty values, so the page does
        // not start with values left from an earlier session.
        CookieSyncManager.createInstance(context);
        
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(request.getAuthPortalDomain(), getSetCookieHeader("session-token", ""));
        cookieManager.setCookie(request.getAuthPortalDomain(), getSetCookieHeader("at-main", ""));
    }

    private WebView getWebView(Bundle savedInstanceState) throws AuthError
    {
        // Fails with code 21 when the layout has no web view; a bundled certificate that cannot be
        // parsed fails with code 22.
        final WebView webView = (WebView) findViewById(R.id.webview);

        if (null == webView)
        {
            throw new AuthError("Can not find WebView by Id ", null, 21);
        }

        if (null != savedInstanceState)
        {
            // Paired with onSaveInstanceState, which writes the web view state into the same
            // bundle.
            webView.restoreState(savedInstanceState);
        }
        // Password saving is turned off, so the web view does not keep typed credentials.
        webView.getSettings().setSavePassword(false);

        try
        {
            webView.getSettings().setJavaScriptEnabled(true);
            // The listener routes the client's outcome back into this activity: a response goes to
            // setOnSuccessAuthResult and an error to setOnErrorAuthResult.
            webView.setWebViewClient(new AuthenticationWebViewClient(new AuthenticationWebViewClient.AuthenticationWebViewClientListener() {
				
				@Override
				public void setResult(OpenIdResponse openIdResponse) {
					AuthPortalSignInActivity.this.setOnSuccessAuthResult(openIdResponse);
				}
				
				@Override
				public void setError(AuthError error) {
					AuthPortalSignInActivity.this.setOnErrorAuthResult(AuthError.getErrorBundle(error));
				}
				
				@Override
				public void onPageStarted() {
				}
				
				@Override
				public void onPageFinished() {
					// Reveals the web view hidden behind the splash image once a page finishes
					// loading; later pages skip this because the view is already visible.
					if (webView.getVisibility() != View.VISIBLE)
					{
						webView.setVisibility(View.VISIBLE);
						webView.requestFocusFromTouch();
					}
				}
			}));
            final X509Certificate cert;
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            // Reads an X.509 certificate from the raw resource mycert. The stream is closed in
            // finally whether or not parsing succeeds, and a failure to close is ignored.
            InputStream certStream = getResources().openRawResource(R.raw.mycert);
            try
            {
                cert = (X509Certificate) cf.generateCertificate(certStream);
            }
            finally
            {
                try
                {
                    certStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
            webView.setCertificate(new SslCertificate(cert));
        }
        catch (CertificateException e)
        {
            throw new AuthError("Certificate Exception ", e, 22);
        }
 		return webView; 
    }
	
    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        // Saves the web view's history and page, so getWebView can restore them and onCreate can
        // skip reloading.
        super.onSaveInstanceState(outState);
        final WebView apWebView = (WebView) findViewById(R.id.webview);
        if (null != apWebView)
        {
            apWebView.saveState(outState);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Back first steps back through the web view history. Only when there is no history does
        // the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            final WebView webView = (WebView) findViewById(R.id.webview);

            if (null != webView)
            {
                if (webView.canGoBack())
                {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The false result flag is written before the error bundle is merged, so a same-named key in
     * the error bundle would replace it. RESULT_FIRST_USER marks the failure to the caller.
     */
    public void setOnErrorAuthResult(Bundle errorBundle)
	{
		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("com.amazon.identity.auth.device.accountManager.booleanResult", Boolean.FALSE);
		if(errorBundle != null)
		{
			resultBundle.putAll(errorBundle);
		}

		final Intent i = new Intent();
		i.putExtras(resultBundle); 
		setResult(Activity.RESULT_FIRST_USER, i);
		finish();
	}
	
    public void setOnSuccessAuthResult(OpenIdResponse openIdResponse)
	{
		// Existing auth tokens are cleared before the new refresh token is stored. A storage
		// failure is only printed, so the caller still gets RESULT_OK with the true flag.
		final RefreshToken rt = openIdResponse.getRefreshToken();

		// To Store RefreshToken.
		TokenAccessor tokenAccessor = TokenAccessorFactory.getInstance().getTokenAccessor();
		try
		{
			tokenAccessor.clearAuthTokens();
			tokenAccessor.storeToken("com.amazon.identity.token.refreshToken",  rt);
		}
		catch (AuthError e)
		{
			e.printStackTrace();
		}

		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("com.amazon.identity.auth.device.accountManager.booleanResult", Boolean.TRUE);	
		// The directed id is added to the result only when the response has one.
		String dID = openIdResponse.getDirectedId();
		if (dID != null)
		{
			resultBundle.putString("directedid", dID);
		}
		final Intent i = new Intent();
		i.putExtras(resultBundle); 
		setResult(Activity.RESULT_OK, i);
		finish();
	}
    
	/**
	 * Builds a cookie string from the trimmed value, root path, the .amazon.com domain and a fixed
	 * expiry; for example, key at-main with an empty value gives a string starting "at-main=;
	 * path=/; domain=.amazon.com; ".
	 */
	private String getSetCookieHeader(final String key,final String value)
	{
		String cookieValue = new StringBuilder(key)
	    .append("=")
	    .append(value.trim())
	    .append("; path=/; domain=.amazon.com; ")
	    .append("expires=Tue Jan 01 08:00:01 2036 GMT;")
	    .toString();
	    return cookieValue;	    
	}
    
}

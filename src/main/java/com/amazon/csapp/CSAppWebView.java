/*
 * Hosts a WebView in a vertical layout, loads pages on the domain checked by
 * doesURLContainAmazonDomain with a sign-on cookie, and manages a progress dialog and alert
 * dialogs around those loads. activatePage starts a load. If a device account exists, it begins an
 * asynchronous token fetch and defers the load until a listener callback or a 30-second timeout
 * reaches onTokenFetchDone, which sets the cookie and loads pageToLoadAfterFetchToken; otherwise
 * it loads pageURL at once. The inner WebViewClient routes link clicks: matching-domain and local
 * file links stay in the view, and others go to an external activity. The flags backgroundLoad,
 * forceReload and isActivityVisible, set by onStart, onStop and the reload methods, decide whether
 * dialogs are shown or dismissed.
 */
package com.amazon.csapp;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Locale;

import com.amazon.csapp.metrics.MetricsManager;
import com.amazon.dcp.sso.TokenCache;

/**
 * Main Content view containing the web view.
 *
 */
public class CSAppWebView extends LinearLayout {

	private static final String TAG = Utils.getTag(CSAppWebView.class);
	/**
	 * Points at the token fetch last started; activatePage drops a leftover one before starting a
	 * new fetch, and setCookie and hasCookieToken read tokens from it.
	 */
	private TokenCache tokenCache = null;
	private CookieManager cookieManager;
	private final WebView webView;
	/**
	 * Set once activatePage starts a load; while it is set, activatePage skips loading unless the
	 * view is still on failingUrl. resetLoadedFlag and stopBackgroundLoading clear it.
	 */
	private boolean pageLoadedFlag = false;
	private ProgressDialog progressDialog;
	AlertDialog alertdialog = null;
	CSActivity activityContext = null;
	/**
	 * URL that activatePage loads; resetLoadedFlag and reloadInBackground refresh it from the
	 * view's current URL when that is non-empty.
	 */
	private String pageURL;
	/**
	 * URL that onTokenFetchDone loads once the token fetch ends, set just before the fetch result
	 * is awaited.
	 */
	private String pageToLoadAfterFetchToken="";
	private String deviceName;
	private Handler handler = new Handler();

	// Boolean to indicate wifi connection state.
	private boolean bWifiConnectionState;
	/**
	 * True while a page loads without a progress dialog; activatePage takes it from its argument.
	 */
	private boolean backgroundLoad = false;
	/**
	 * Set when a new activation follows a background load; onPageFinished clears the history once
	 * the finished URL is the current entry, so back cannot step into pages from the background
	 * session.
	 */
	public boolean clearHistoryFlag = false;
	/**
	 * True between onStart and onStop; while false, showDialog and dismissDialog do nothing.
	 */
	private boolean isActivityVisible=false;

	/*
	 * If this flag is set and page is being reloaded, progress dialog won't be dismissed
	 */
	private boolean forceReload=false;

	/**
	 * URL of the last load error; while the view still shows it, activatePage loads again even
	 * with pageLoadedFlag set, then empties it.
	 */
	private String failingUrl="";

	/**
	 * Creates a CSAppWebView object. Also initializes Android specific
	 * classes.
	 * 
	 * @param context
	 *            - Android context references.
	 */
	public CSAppWebView(CSActivity context, String pageToLoad, String appVersion, String width, String height, String jdk, String apiLevel){
		super(context);

		activityContext = context;

		// Initialize the CookieSyncManager for Webview Cookies
		CookieSyncManager.createInstance(context);

		pageURL = pageToLoad;
		deviceName = context.getString(R.string.deviceType);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		webView = new WebView(context);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Exposes LogSender to page scripts under the name WebViewJSHandler so a page can call
		// sendLogs.
		webView.addJavascriptInterface(new LogSender(), "WebViewJSHandler");
		webView.setWebViewClient(new OtterHelpApplicationWebViewClient());

		// Each time the application cache fills, grants twice the space requested, e.g. a page
		// needing 1 MB gets a 2 MB quota.
		WebChromeClient currentWebChromeClient = new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		};

		webView.setWebChromeClient(currentWebChromeClient);

		WebSettings settings = webView.getSettings();

		// appending custom UA string to webview agent
		String packageName = "AmazonWebView";
		// Seven slash-separated fields, e.g. version 1.2 on a 1024x600 screen gives
		// packageName/1.2/1024/600/jdk/deviceName/apiLevel, appended after a space to the default
		// agent string.
		String userAgentString = String.format("%s/%s/%s/%s/%s/%s/%s",
				packageName,
				appVersion,
				width,
				height,
				jdk,
				deviceName,
				apiLevel);
		
		settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentString);

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setNeedInitialFocus(false);

		// enables HTML5 DOM storage (sessionStorage/localStorage).
		settings.setDomStorageEnabled(true);

		// application cache settings
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		// The limit set above is 8 × 1024 × 1024 bytes (8 MiB); onReachedMaxAppCacheSize raises it
		// on demand.
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(context.getString(R.string.cacheDirectory));

		settings.setAllowFileAccess(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		webView.setVerticalScrollbarOverlay(true);

		this.addView(webView);

		// Initial wifi state; wifiConnectionStateChanged updates it later.
		bWifiConnectionState = isWifiEnabled();

		// A single progress dialog is reused for every load; showDialog skips it while it is
		// already showing.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.pleasewait));
		progressDialog.setOnKeyListener(createProgressDialogOnKeyListener(context));

	}

	/**
	 * Swallows the search key. On back-down it stops the load, closes the dialog and replays a
	 * full back press to the activity, so back navigation still works while the dialog has focus.
	 * Other keys return false and keep the dialog's default handling.
	 */
	private DialogInterface.OnKeyListener createProgressDialogOnKeyListener(final CSActivity context) {
		return new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean eventHandled = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					eventHandled = true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					webView.stopLoading();
					dismissDialog(progressDialog);
					context.dispatchKeyEvent(new KeyEvent(
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_BACK));
					eventHandled = true;
				}
				return eventHandled;
			}
		};
	}

	public void stopBackgroundLoading() {
		// Only a background load still below 100% is stopped; clearing the flag lets the next
		// activatePage load it again.
		if (backgroundLoad && webView.getProgress() < 100) {
			webView.stopLoading();
			pageLoadedFlag = false;
		}
	}

	public void reloadInBackground() {
		if (webView != null) {
			String url = webView.getUrl();

			if (url != null && !url.isEmpty()) {
				pageURL = url;
			}

			// Keeps onStop from stopping this reload and makes isForegroundActivity false, so no
			// dialog is shown or dismissed until the flag is cleared.
			forceReload=true;
			webView.reload();
		}
	}

	/**
	 * Reloads the current page and shows the progress dialog.
	 */
	public void reloadPage(){
		// Clearing the flag first makes activatePage load again rather than only showing the
		// dialog.
		resetLoadedFlag();
		activatePage(false); //Load the URL to webview
		showProgressDialog(pageURL);
	}

	private void showProgressDialog(String url) {
		// The dialog appears only for foreground loads of matching-domain URLs.
		if (!backgroundLoad && doesURLContainAmazonDomain(url)) {
			showDialog(progressDialog);
		}
	}

	public void onStart() {
		// Ends any forced reload, so dialogs can be shown and dismissed again.
		isActivityVisible=true;
		forceReload=false;
	}

	public void onStop() {
		// Dialogs are dismissed before isActivityVisible goes false, because dismissDialog does
		// nothing afterwards.
		dismissDialog(progressDialog);
		dismissDialog(alertdialog);
		isActivityVisible=false;
		if(!forceReload)
		{
			webView.stopLoading();
		}
	}

	public void activatePage() {
		activatePage(false);
	}

	public TokenCache getTokenCache() {
		return tokenCache;
	}

	public void resetLoadedFlag() {
		pageLoadedFlag = false;
		if (webView != null) {
			String currentURL = webView.getUrl();
			if (currentURL != null && !currentURL.isEmpty()) {
				pageURL = currentURL;
			}
		}

	}

	/**
	 * Case-insensitive suffix test on the host, which needs the leading dot: a bare domain without
	 * a subdomain fails. Null URLs and hostless ones such as file URLs give false.
	 */
	private static boolean doesURLContainAmazonDomain(String url) {
		boolean result = false;
		if (url != null) {
			String host = Uri.parse(url).getHost();
			result = host != null && host.toLowerCase(Locale.US).endsWith(".amazon.com");
		}
		return result;
	}

	public void activatePage(boolean loadInBackground) {
		// Loads when nothing has been loaded yet or the view is on the URL that last failed.
		if (!pageLoadedFlag || (failingUrl.equals(webView.getUrl())&& backgroundLoad) || failingUrl.equals(webView.getUrl())) {
			// Marked before the fetch so that repeated calls during the fetch start no second
			// load.
			pageLoadedFlag = true;
			failingUrl = "";
			// Leaving a background load asks onPageFinished to clear the history it built.
			if (backgroundLoad) {
				clearHistoryFlag = true;
			}
			backgroundLoad = loadInBackground;

			if (tokenCache != null) {
				// this is a floating SSO object out of lifecycle.
				Log.w(TAG, "token cache inconsistent state");
				tokenCache = null;
			}

			forceReload=false;

			/*
			 * Fetch Token
			 */
			tokenCache = fetchTokens(activityContext);

			if (tokenCache != null) { //Successfully generated Token Cache object

				//Set the pageToLoad in callback function
				pageToLoadAfterFetchToken = pageURL;
				// Skips the dialog logic below; the deferred load shows its own dialog through
				// onPageStarted.
				return;

			} else { //Token Fetch Failure, so load UI
				// Load URL directly
				webView.loadUrl(pageURL);
			}
		}
		
		// A foreground call ends background mode even when nothing new was loaded.
		if(!loadInBackground)
		{
			backgroundLoad = loadInBackground;
		}
		
		if(forceReload)
		{
			// Cleared before showDialog, which refuses to show while forceReload is set.
			forceReload=false;
			String url = webView.getUrl();
			if (url != null && !url.isEmpty() && doesURLContainAmazonDomain(url) && webView.getProgress() < 100) {
				showDialog(progressDialog);
			}
		}

		// Covers activation while a load is already under way, e.g. returning to the screen
		// mid-load.
		if (!backgroundLoad && doesURLContainAmazonDomain(pageURL) && webView.getProgress() < 100) {
			showDialog(progressDialog);
		}

	}

	public void wifiConnectionStateChanged(boolean bState) {
		this.bWifiConnectionState = bState;
	}

	/**
	 * Overrides the dispatchKeyEvent method of LinearLayout to handle back
	 * button press event for WebView.
	 * 
	 * @param event
	 *            - key event object representing the key press event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bReturnValue;
		// Back-down steps to the previous history entry when there is one; otherwise it goes up
		// the chain so the activity handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
				bReturnValue = true;
			} else {
				bReturnValue = super.dispatchKeyEvent(event);
			}
		} else {
			bReturnValue = super.dispatchKeyEvent(event);
		}

		return bReturnValue;
	}

	/**
	 * Checks whether the wifi network is connected.
	 * 
	 * @return true if there is wifi connectivity, false otherwise.
	 */
	public boolean isWifiEnabled() {
		Context cont = getContext();
		// Only a connected wifi network counts; a missing service or any other network type gives
		// false.
		ConnectivityManager m = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (m != null) {
			NetworkInfo netInfo = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Writes the stored token as an x-main cookie for the whole domain suffix. Without a token
	 * cache it does nothing, and with an empty token no cookie is set. Syncs before and after
	 * writing.
	 */
	private void setCookie(String urlToLoad) {
		if (tokenCache != null) {

			String cookieVal = tokenCache.getToken("com.amazon.dcp.sso.token.cookie.xmain");
			cookieManager = CookieManager.getInstance();
			CookieSyncManager syncManager = CookieSyncManager.getInstance();
			syncManager.sync();
			if (cookieVal != null && !cookieVal.isEmpty()) {
				cookieManager.setCookie(urlToLoad, "x-main=" + cookieVal + "; domain=.amazon.com");
			}

			CookieSyncManager.getInstance().sync();
		}

	}

	public void clearCookies() {
		CookieSyncManager.getInstance().sync();
		cookieManager = CookieManager.getInstance();
		// Removes session cookies as well as persistent ones, including the sign-on cookie.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		Log.i(TAG, "cookies cleared");
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * With no account it returns null and leaves this.tokenCache unchanged. Otherwise it replaces
	 * the field and starts an asynchronous fetch of the cookie token.
	 */
	private TokenCache fetchTokens(Context context){

		TokenCache tokCache = null;

		final Account account = CSActivity.getAmazonAccount(context);
		if (account != null) {
			this.tokenCache = new TokenCache(context, account);

			// Armed before the fetch starts, so even an immediate callback finds the timeout to
			// remove.
			handler.postDelayed(mHandleTimeout, 30000);
			this.tokenCache.fetchTokens(new String[]{"com.amazon.dcp.sso.token.cookie.xmain"}, mTokenCacheListener);

			tokCache = this.tokenCache;
		} else {
			// Could not access user account, ignored
		}

		return tokCache;
	}

	/**
	 * After 30 s without a callback, proceeds as if the fetch had ended; the page loads without a
	 * cookie if no token arrived.
	 */
	private final Runnable mHandleTimeout = new Runnable() {
		public void run() {
			Log.w(TAG, "SSO tokenCache Callback Timed out");
			/* Treat time-out as failure in fetching tokens, but continue loading UI*/
			onTokenFetchDone();
		}
	};

	/**
	 * Success and both failure forms all lead to onTokenFetchDone, so the deferred page loads
	 * whether or not a token arrived.
	 */
	private final TokenCache.Listener mTokenCacheListener = new TokenCache.Listener() {

		@Override
		public void failure(String tokenKey) {
			Log.e(TAG, "Failed to retrieve token of type: " + tokenKey);
			/* Treat failure, but continue loading UI*/
			onTokenFetchDone();
		}

		@Override
		public void failure(int errorCode, String message) {
			Log.e(TAG, message + " : " + errorCode);
			/* Treat failure, but continue loading UI*/
			onTokenFetchDone();
		}

		@Override
		public void success() {
			/* Called after Success. */
			onTokenFetchDone();
		}
	};

	private void onTokenFetchDone(){

		// Cancels the pending timeout so it does not run onTokenFetchDone a second time.
		handler.removeCallbacks(mHandleTimeout);

		setCookie(pageToLoadAfterFetchToken); //Set the DCP cache tokens obtained to the WebView Cookie

		/*
		 * IF both the URLs are the same, then no progress dialog would get shown.
		 * Show progress dialog manually.
		 **/
		boolean isReloadingSamePage = webView != null
				&& webView.getUrl() != null
				&& webView.getUrl().equals(pageToLoadAfterFetchToken);

		webView.loadUrl(pageToLoadAfterFetchToken);

		if(isReloadingSamePage){
			showProgressDialog(pageURL);
		}
	}

	/**
	 * True only when a fetch exists and has stored a non-empty cookie token.
	 */
	private boolean hasCookieToken(){
		boolean result = false;

		if(tokenCache!=null){
			String cookieVal = tokenCache.getToken("com.amazon.dcp.sso.token.cookie.xmain");
			result = cookieVal!=null && !cookieVal.isEmpty();
		}

		return result;
	}

	// JavaScript interface used by the page to request a log upload
	public class LogSender {
		/**
		 * Reports a metric, then starts the log-upload service by action; a null result means no
		 * service matched, which is only logged.
		 */
		public void sendLogs() {

			Log.i(TAG, "Sending logs");

			MetricsManager.report(MetricsManager.Level.INFO, "AmazonCSApp", "UPLOAD_LOGS");

			Intent intent = new Intent("com.amazon.dcp.metrics.UPLOAD_LOGS");
			final ComponentName componentName = getContext().startService(intent);
			if (componentName == null) {
				Log.w(TAG, "Log sender service not started: " + intent.getAction());
			}
		}

	}

	// Prompts the user when wifi is not connected
	private void showSsoErrorDialog() {
		// Show dialog complaining of wifi disabled.
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage(R.string.message);
		builder.setTitle(R.string.title);
		builder.setNeutralButton(activityContext.getString(R.string.settings), new NeutralClickListener(this));
		builder.setNegativeButton(activityContext.getString(R.string.ok), new NegativeClickListener(this));
		// Replaces alertdialog so the button listeners, which dismiss owner.alertdialog, close
		// this dialog.
		alertdialog = builder.create();
		alertdialog.setOnKeyListener(new SearchKeyListener(this));
		showDialog(alertdialog);
	}

	final class OtterHelpApplicationWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shows the dialog only for foreground loads on the matching domain.
			if (!backgroundLoad && doesURLContainAmazonDomain(url)) {
				showDialog(progressDialog);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!backgroundLoad) {
				dismissDialog(progressDialog);
			}

			String logMessage = "page finished loading. url: " + url;

			if (clearHistoryFlag) {
				WebBackForwardList list = webView.copyBackForwardList();
				// Clears only once the finished URL is the current history entry; otherwise the
				// flag stays set for a later finish.
				if (list != null && list.getSize() > 0 && list.getCurrentItem().getUrl().equals(url)) {
					clearHistoryFlag = false;
					view.clearHistory();
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default handling cancels the request; stopping and resetting the loaded flag
			// lets the next activatePage retry the page.
			super.onReceivedSslError(view, handler, error);
			webView.stopLoading();
			resetLoadedFlag();

			// Foreground only, and never on top of an alert that is already showing.
			if (!backgroundLoad && (alertdialog == null
					|| !alertdialog.isShowing())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activityContext);
				builder.setMessage(activityContext.getString(R.string.sslErrorMessage));
				builder.setTitle(R.string.sslErrorTitle);
				builder.setPositiveButton(activityContext.getString(2131165227), new SslErrorPositiveClickListener(CSAppWebView.this));
				alertdialog = builder.create();
				alertdialog.setOnKeyListener(new SslErrorKeyListener(CSAppWebView.this));
				showDialog(alertdialog);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Always returns true, so the view never loads on its own. Without wifi, any non-local
			// link only shows the wifi prompt. Mailto links are dropped.
			Uri uri = Uri.parse(url);
			boolean isLocalFile = url.startsWith("file:///");

			if (!isWifiEnabled() && !isLocalFile) {
				showSsoErrorDialog();
			} else {
				if (uri.getScheme() != null && uri.getScheme().equals("mailto")) {
					// do nothing for mailto links.
				} else {
					Log.i(TAG, "loading page: " + url);

					if (doesURLContainAmazonDomain(url) || isLocalFile) {
						// For Amazon domains or assets, we load in
						// webview.
						// If this activity is not in foreground stop
						// background loading
						if (doesURLContainAmazonDomain(url)) {
							activityContext.stopBackgroundLoading();
						}

						/* But first, let's stall loading and fetch cookies */
						if (!hasCookieToken() && fetchTokens(activityContext) != null) {
							pageToLoadAfterFetchToken = url;
						} else {
							//Sets cookie token before loading
							setCookie(url);

							view.loadUrl(url);
						}

					} else {

						// Other links open in an external activity in a new task; if none can
						// handle them, that is only logged.
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							getContext().startActivity(intent);
						} catch (ActivityNotFoundException activityNotFound) {
							Log.w(TAG, "Couldn't start activity with intent " + Intent.ACTION_VIEW.toString() + " uri: "
									+ Uri.parse(url).toString() + "error: " + activityNotFound.getMessage());
						}
					}

				}

			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String url) {

			String logMessage = "page load error.: " + description + " url: " + url + " errorCode: " + errorCode;

			// Log all errors as warning
			Log.w(TAG, logMessage);

			super.onReceivedError(view, errorCode, description, url);

			// Recorded so that activatePage reloads this URL on its next call.
			failingUrl = url;

			//Report Failures
			MetricsManager.report(MetricsManager.Level.ERROR, "AmazonCSApp", "PAGE_LOAD_ERROR");
		}
	}
	
	/**
	 * False during a forced reload or while the activity is stopped.
	 */
	private boolean isForegroundActivity(){
		boolean result=true;
		
		if(forceReload || !isActivityVisible){
			result=false;
		}
		
		return result;
	}
	
	private void showDialog(Dialog alertDialog){
		
		// isShown also requires this layout to be attached and visible.
		if(isForegroundActivity() && alertDialog!=null && !alertDialog.isShowing() && isShown()){
			alertDialog.show();
		}
	}
	
	/**
	 * Package-private so the dialog listener classes can close alertdialog through it.
	 */
	void dismissDialog(Dialog alertDialog){
		
		if(isForegroundActivity())
		{
			if(alertDialog!=null && alertDialog.isShowing()){
				alertDialog.dismiss();
			}	
		}
	}
	
}

package com.amazon.csapp.web;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.settings.CSAppSharedPreferences;
import com.amazon.csapp.core.utils.LocaleUtilities;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.core.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Manager for setting and clearing customer cookies
 */
public class CustomerCookieManagerImpl implements CustomerCookieManager {

    private static final String TAG = LogUtilities.getTag(CustomerCookieManagerImpl.class);

    private final ResourceManager resourceManager;
    private final AmazonAccountManager accountManager;
    private final AmazonCookieManager cookieManager;
    private final Utilities utilities;
    private final String preferredWebsiteLocale;
    private String[] allCookies;

    // Cookie format, which has name, value, expiration date, and domains specified
    private static final String COOKIE_TEMPLATE = "%s=\"%s\"; expires=\"%s\"; domain=%s; path=/";
    // Cookie lifetime, in milliseconds: 20 years.
    private static final long LOCALE_COOKIE_EXPIRY_DURATION = 20 * 365 * 24 * 60 * 60 * 1000L;
    // Cookie for device serial number
    private static final String DEVICE_DSN_COOKIE_NAME = "device-dsn";
    // Cookie for app information
    private static final String CSAPP_COOKIE_NAME = "amzn-csapp-id";
    // Cookie for username for beta feedback form
    private static final String FEEDBACK_FORM_BETA_USERNAME_COOKIE_NAME = "beta_user_name";
    // Cookie for email for beta feedback form
    private static final String FEEDBACK_FORM_BETA_USER_EMAIL_COOKIE_NAME = "beta_user_email";

    // Expiry date format; DateFormat is not thread-safe, so uses are synchronized on it
    private static final DateFormat COOKIE_EXPIRY_FORMAT = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.ENGLISH);

    static {
        // Cookie expiry dates use timezone GMT and English locale.
        COOKIE_EXPIRY_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Inject
    public CustomerCookieManagerImpl(AmazonAccountManager accountManager,
                                     LocaleUtilities localeUtilities,
                                     ResourceManager resources,
                                     Utilities utilities) {
        this.accountManager = accountManager;
        this.resourceManager = resources;
        this.utilities = utilities;
        this.preferredWebsiteLocale = localeUtilities.getPreferredWebsiteLocale();
        cookieManager = AmazonWebKitFactories.getDefaultFactory().getCookieManager();
        // Start from an empty cookie store
        clearAllCookies();
    }

    @Override
    public void init(String[] customerCookies) {
        this.allCookies = customerCookies;
    }

    @Override
    public void clearAllCookies() {
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
    }

    @Override
    public synchronized boolean setCustomerCookies(String url) {
        setCustomerLocaleCookie(url);
        setAppInfoCookie(url);
        boolean cookieSet = setCustomerRecognitionCookie(url);
        setDeviceRecognitionCookie(url);
        setBetaFeedbackFormCookie(url);
        return cookieSet;
    }

    private boolean setCustomerRecognitionCookie(String url) {
        boolean cookieSet = true;
        if (accountManager.getAmazonAccount() != null) {
            if ((allCookies == null) || (allCookies.length == 0)) {
                Log.w(TAG, "No Cookies are found");
                cookieSet = false;
            } else {
                // Set all account cookies, dropping the secure flag from those other than "at-" cookies
                for (String cookie : allCookies) {
                    if (cookie != null && !cookie.contains("at-") && cookie.contains("secure;")) {
                        cookie = cookie.replace("secure;", "");
                    }
                    setCookie(url, cookie);
                }
            }
        }
        return cookieSet;
    }

    /**
     * Set the preferred website locale cookie, if the cookie name is configured and the
     * preferred website locale is known.
     *
     * @param url URL to set the cookie for
     */
    private void setCustomerLocaleCookie(String url) {
        String localePreferenceName = null;
        try {
            localePreferenceName = resourceManager.getString("PreferredLocaleCookieName");
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, "Name not found -- not setting locale cookie");
        }

        if (!TextUtils.isEmpty(localePreferenceName)
                && !TextUtils.isEmpty(preferredWebsiteLocale)) {
            setCookieWithNameAndValue(url, localePreferenceName, preferredWebsiteLocale);
        }
    }

    private String getCookieExpiryDate() {
        Date cookieExpiryDate = new Date();
        cookieExpiryDate.setTime(cookieExpiryDate.getTime() + LOCALE_COOKIE_EXPIRY_DURATION);
        String cookieExpiryString;
        synchronized (COOKIE_EXPIRY_FORMAT) {
            cookieExpiryString = COOKIE_EXPIRY_FORMAT.format(cookieExpiryDate);
        }
        // Remove any +00:00 offset following the zone name.
        return cookieExpiryString.replace("+00:00", "");
    }

    /**
     * Creates and sets the cookie carrying CSApp application information.
     *
     * @param url URL to set the cookie for
     */
    private void setAppInfoCookie(String url) {
        setCookieWithNameAndValue(url, CSAPP_COOKIE_NAME, utilities.constructAppInfoCookie());
    }

    private void setDeviceRecognitionCookie(String url) {
        setCookieWithNameAndValue(url, DEVICE_DSN_COOKIE_NAME, utilities.getDeviceSerialNumber());
        Log.d(TAG, "Setting Device recognition cookie");
    }

    private void setBetaFeedbackFormCookie(String url) {
        CSAppSharedPreferences preferences = CSAppSharedPreferences.getInstance();
        String accountName = accountManager.getAmazonAccount();
        String betaFeedbackFormUserName = preferences.getBetaFeedbackFormUserName(accountName);
        String betaFeedbackFormUserEmail = preferences.getBetaFeedbackFormUserEmail(accountName);

        if (! TextUtils.isEmpty(betaFeedbackFormUserName)) {
            setCookieWithNameAndValue(url, FEEDBACK_FORM_BETA_USERNAME_COOKIE_NAME, betaFeedbackFormUserName);
        }

        if (! TextUtils.isEmpty(betaFeedbackFormUserEmail)) {
            setCookieWithNameAndValue(url, FEEDBACK_FORM_BETA_USER_EMAIL_COOKIE_NAME, betaFeedbackFormUserEmail);
        }
    }

    private void setCookieWithNameAndValue(String url, String cookieName, String cookieValue) {
        String cookieDomains;
        try {
            cookieDomains = resourceManager.getString(MarketplaceResource.COOKIE_DOMAINS);
        } catch (Resources.NotFoundException e) {
            cookieDomains = resourceManager.getString(MarketplaceResource.AMAZON_DOMAIN);
        }

        // Set this cookie on all valid domains for the current marketplace
        for (String cookieDomain : cookieDomains.split(",")) {
            String cookieToSet = String.format(
                    COOKIE_TEMPLATE,
                    cookieName,
                    cookieValue,
                    getCookieExpiryDate(),
                    cookieDomain);

            setCookie(url, cookieToSet);
        }
    }

    private void setCookie(String url, String cookie) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            cookieManager.setCookie(url, cookie);
        }

        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "Not setting cookie for invalid empty URL");
        }
        if (TextUtils.isEmpty(cookie)) {
            Log.w(TAG, "Not setting invalid empty cookie");
        }
    }

}

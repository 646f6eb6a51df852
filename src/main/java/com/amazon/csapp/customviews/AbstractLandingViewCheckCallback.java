/*
 * Turns the result of a KindleConnect check into feedback on the screen. Every failure is first
 * recorded as a metric. A static table then maps the failed check to a localized string, and
 * details from the failure map can refine that string. The message is then sent down a plain
 * message, retry, button, dialog or restart path on the shared message and event handlers. Most
 * button messages are built by the inner inflater, which fills a single-button layout. Subclasses
 * supply the success handling and can use createConnectParameters to build the same connect
 * parameters that the dialog path uses.
 */
package com.amazon.csapp.customviews;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheck;
import com.amazon.csapp.core.kindleconnect.KindleConnectCheckCallback;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.preferences.UserPreferences;
import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.domain.NativeFragmentPage;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.VideoManager;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractLandingViewCheckCallback implements KindleConnectCheckCallback {
    private static final String TAG = LogUtilities.getTag(AbstractLandingViewCheckCallback.class);
    /**
     * Delimiter that marks the clickable part of a message. setSpanBetweenTokens styles the text
     * between its first two occurrences and then removes both of them.
     */
    private static final String CLICKABLE_LINK_SEPARATOR = "^#$%#";
    /**
     * Maps a failed check to its message string id and is filled once in the static block below.
     * CLOSE and RESTART have no entry, so failure keeps the generic unknown text for them, as it
     * does for any other check missing from this table.
     */
    private static final Map<KindleConnectCheck, Integer> kindleConnectCheckErrors =
            new HashMap<KindleConnectCheck, Integer>();

    static {
        kindleConnectCheckErrors.put(KindleConnectCheck.DEMO, R.string.KindleConnectErrorDemo);
        kindleConnectCheckErrors.put(KindleConnectCheck.POWER, R.string.KindleConnectErrorPower);
        kindleConnectCheckErrors.put(KindleConnectCheck.PREFERENCES, R.string.KindleConnectErrorPreferences);
        kindleConnectCheckErrors.put(KindleConnectCheck.NETWORK, R.string.KindleConnectErrorNetwork);
        kindleConnectCheckErrors.put(KindleConnectCheck.REGISTER, R.string.KindleConnectErrorRegister);
        kindleConnectCheckErrors.put(KindleConnectCheck.BANDWIDTH, R.string.KindleConnectErrorBandwidth);
        kindleConnectCheckErrors.put(KindleConnectCheck.BIND, R.string.KindleConnectErrorBind);
        kindleConnectCheckErrors.put(KindleConnectCheck.BLACKLIST, R.string.KindleConnectErrorBlacklist);
        kindleConnectCheckErrors.put(KindleConnectCheck.CAPTIVE_PORTAL, R.string.KindleConnectErrorCaptionPortal);
        kindleConnectCheckErrors.put(KindleConnectCheck.EXISTING_CONTACT, R.string.KindleConnectErrorExistingContact);
        kindleConnectCheckErrors.put(KindleConnectCheck.EXISTING_CALL, R.string.KindleConnectErrorExistingCall);
        kindleConnectCheckErrors.put(KindleConnectCheck.HOURS, R.string.KindleConnectErrorHours);
        kindleConnectCheckErrors.put(KindleConnectCheck.NO_AGENTS, R.string.KindleConnectErrorNoAgents);
        kindleConnectCheckErrors.put(KindleConnectCheck.WAIT, R.string.KindleConnectErrorWait);
        kindleConnectCheckErrors.put(KindleConnectCheck.PARENTAL_CONTROLS_BLOCK,
                             R.string.KindleConnectErrorParentalControl);
        kindleConnectCheckErrors.put(KindleConnectCheck.ERROR_MESSAGE, R.string.KindleConnectErrorUnknown);
    }

    protected final ViewManager viewManager;
    protected final VideoManager videoManager;
    protected final Resources resources;
    protected final KindleConnect kindleConnect;
    protected final KindleConnectMessageHandler messageHandler;
    protected final KindleConnectEventHandler eventHandler;
    protected final MetricEventManager metricEventManager;
    protected final ResourceManager resourceManager;
    protected final ActivityUtilities activityUtils;
    protected final ConnectivityChecker connectivityChecker;
    protected final UserPreferences preferences;
    /**
     * Passed to retry messages, and stored as the string "true" or "false" under ACCESSIBILITY in
     * connect parameters.
     */
    protected final boolean announceForAccessibility;
    protected final IntentData csAppIntentData;
    protected final DialogManager dialogManager;

    AbstractLandingViewCheckCallback(
            final ViewManager viewManager,
            final VideoManager videoManager,
            final Resources resources,
            final KindleConnect kindleConnect,
            final KindleConnectMessageHandler messageHandler,
            final KindleConnectEventHandler eventHandler,
            final DialogManager dialogManager,
            final MetricEventManager metricEventManager,
            final ResourceManager resourceManager,
            final ActivityUtilities activityUtils,
            final ConnectivityChecker connectivityChecker,
            final UserPreferences preferences,
            final boolean announceForAccessibility,
            final IntentData csAppIntentData) {
        this.viewManager = viewManager;
        this.videoManager = videoManager;
        this.resources = resources;
        this.kindleConnect = kindleConnect;
        this.messageHandler = messageHandler;
        this.eventHandler = eventHandler;
        this.metricEventManager = metricEventManager;
        this.resourceManager = resourceManager;
        this.activityUtils = activityUtils;
        this.connectivityChecker = connectivityChecker;
        this.preferences = preferences;
        this.announceForAccessibility = announceForAccessibility;
        this.csAppIntentData = csAppIntentData;
        this.dialogManager = dialogManager;
    }

    @Override
    public abstract void success(final Map<SuccessDetail, String> successDetails);

    /**
     * Builds the message in two steps: the table gives a base string, then HOURS, ERROR_MESSAGE
     * and BIND may override it from failureDetails. The second switch chooses how that message is
     * presented.
     */
    @Override
    public void failure(final KindleConnectCheck failedCheck, final Map<FailureDetail, String> failureDetails) {
        // Recorded before any UI work, so the metric is already sent if presenting the message
        // later throws.
        metricEventManager.recordKindleConnectCheckFailure(failedCheck, failureDetails);

        // Fallback for checks that have no table entry, such as CLOSE and RESTART.
        String failureMessage = resources.getString(R.string.KindleConnectErrorUnknown);
        if (kindleConnectCheckErrors.containsKey(failedCheck)) {
            failureMessage = resources.getString(kindleConnectCheckErrors.get(failedCheck));

            switch (failedCheck) {
                case HOURS:
                    // Fills the HOURS string with the start, end and timezone details, in that
                    // order. A detail that is absent from the map is passed as null.
                    failureMessage = String.format(failureMessage,
                            failureDetails.get(FailureDetail.HOURS_START),
                            failureDetails.get(FailureDetail.HOURS_END),
                            failureDetails.get(FailureDetail.HOURS_TIMEZONE));
                    break;
                case ERROR_MESSAGE:
                case BIND:
                    // A display message from the failure details replaces the table text when
                    // present. The test is containsKey rather than a null check, so a key mapped
                    // to null still wins.
                    failureMessage = failureDetails.containsKey(FailureDetail.DISPLAY_MESSAGE) ?
                            failureDetails.get(FailureDetail.DISPLAY_MESSAGE) : failureMessage;
                    break;
                default:
                    break;
            }
        }

        // Chooses the presentation for each check. Any check without a case here falls to default
        // and gets the retry message.
        switch (failedCheck) {
            case CLOSE:
                // CLOSE only forwards the close event. No message is shown, and the launch flag is
                // left untouched further down.
                eventHandler.handleKindleConnectCloseEvent();
                break;
            case DEMO:
                showDemoMessage(failureMessage);
                break;
            case POWER:
            case BANDWIDTH:
            case BLACKLIST:
            case NO_AGENTS:
            case WAIT:
                // These checks show the message through the retry path, together with the
                // accessibility flag.
                showRetryMessage(failureMessage);
                break;
            case EXISTING_CALL:
            case EXISTING_CONTACT:
                // Text-only form through the String overload of the message handler.
                messageHandler.showKindleConnectMessage(failureMessage);
                break;
            case NETWORK:
                messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                        R.string.KindleConnectWiFiButtonCaption, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Opens the system Wi-Fi settings from the clicked view's context.
                                final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                view.getContext().startActivity(intent);
                            }
                        }));
                break;
            case RESTART:
                // Shows a progress message first. It then passes the restart event a fresh
                // LandingViewDeviceCheckCallback built from this object's own collaborators.
                messageHandler.showKindleConnectProgressMessage(resources.getString(R.string.KindleConnectCheckDevice));
                eventHandler.handleKindleConnectRestartEvent(
                        new LandingViewDeviceCheckCallback(viewManager, videoManager, resources, kindleConnect,
                                messageHandler, eventHandler, dialogManager, false, metricEventManager,
                                resourceManager, activityUtils, connectivityChecker, preferences,
                                true, csAppIntentData));
                break;
            case REGISTER:
                showRegisterMessage(failureMessage);
                break;
            case CAPTIVE_PORTAL:
                showCaptivePortalSettingsMessage(failureMessage);
                break;
            case PREFERENCES:
                showMaydaySettingsMessage(failureMessage);
                break;
            case PARENTAL_CONTROLS_BLOCK:
                messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                        R.string.KindleConnectParentalControlsButtonCaption, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                try {
                                    // Any exception while fetching the policy or starting its
                                    // intent is caught and logged. That includes a view context
                                    // that is not an Activity, so the click does nothing instead
                                    // of crashing.
                                    AmazonPolicyManager policyManager =
                                            AmazonPolicyManager.newInstance(view.getContext());
                                    Policy accessRemote = policyManager.getPolicy("POLICY_KINDLE_CONNECT");
                                    Intent intent = accessRemote.getIntentForDeviceAdmin("DISABLE", true);
                                    ((Activity) view.getContext()).startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(TAG, "Failed while opening Parental Controls setting: ", e);
                                }
                            }
                        }));
                break;
            case ERROR_MESSAGE:
            case BIND: {
                // DISPLAY_MESSAGE takes precedence over DISPLAY_DIALOG; with neither, the retry
                // path is used. In the first case failureMessage already holds that display
                // message, set by the first switch.
                if (failureDetails.containsKey(FailureDetail.DISPLAY_MESSAGE)) {
                    showPhoneEmailMessage(failureMessage);
                } else if (failureDetails.containsKey(FailureDetail.DISPLAY_DIALOG)) {
                    showConnectWithDialog(failureMessage, failureDetails);
                } else {
                    showRetryMessage(failureMessage);
                }
                break;
            }
            default:
                showRetryMessage(failureMessage);
                break;
        }

        // Every failure except CLOSE marks the launch as no longer imminent.
        if (failedCheck != KindleConnectCheck.CLOSE) {
            kindleConnect.setLaunchImminent(false);
        }
    }

    /**
     * Copies only the dialog and message details that are present, adds the accessibility flag as
     * a string, and lets the message handler show the assisted-connect prompt.
     */
    private void showConnectWithDialog(String displayMessage, Map<FailureDetail, String> failureDetails) {
        Map<ConnectButtonParameter, String> connectParameters = new HashMap<ConnectButtonParameter, String>();
        if (failureDetails.containsKey(FailureDetail.DISPLAY_DIALOG)) {
            connectParameters.put(ConnectButtonParameter.DISPLAY_DIALOG,
                    failureDetails.get(FailureDetail.DISPLAY_DIALOG));
        }
        if (failureDetails.containsKey(FailureDetail.DISPLAY_MESSAGE)) {
            connectParameters.put(ConnectButtonParameter.DISPLAY_MESSAGE,
                    failureDetails.get(FailureDetail.DISPLAY_MESSAGE));
        }
        connectParameters.put(ConnectButtonParameter.ACCESSIBILITY, Boolean.toString(announceForAccessibility));
        messageHandler.showAssistConnectMessage(connectParameters);
    }

    private void showRetryMessage(String failureMessage) {
        messageHandler.showKindleConnectRetryMessage(failureMessage, announceForAccessibility);
    }

    private void showPhoneEmailMessage(String failureMessage) {
        messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                R.string.PhoneEmailHeader, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        viewManager.switchToResource(NativeActionListPage.PHONE_EMAIL.getName());
                        Log.d(TAG, "Launching phone/Email");
                    }
                }));
    }

    private void showCaptivePortalSettingsMessage(String failureMessage) {
        messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                R.string.KindleConnectCaptionPortalButtonCaption, new View.OnClickListener() {
                    public void onClick(final View view) {

                        String marketPlaceDomain = resourceManager.getString(MarketplaceResource.DEFAULT_WEBSITE_HOST);
                        // Builds an http URI whose authority is the marketplace's default website
                        // host, with no path. It then opens that URI through the browser intent
                        // from activityUtils.
                        Uri uri = new Uri.Builder().scheme("http").authority(marketPlaceDomain).build();
                        Intent intent = activityUtils.constructBrowserIntent(uri);
                        view.getContext().startActivity(intent);
                        Log.d(TAG, "Launching browser with default market place url: " + uri.toString());
                    }
                }));
    }

    private void showDemoMessage(String failureMessage) {
        // When a video is available, the failure text is dropped: an empty message is shown with a
        // button that plays the video. Otherwise only the text is shown.
        if (videoManager.hasMaydayVideo()) {
            messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(
                    "", R.string.KindleConnectLearnAboutMaydayCaption,
                    new View.OnClickListener() {
                        public void onClick(final View view) {
                            videoManager.launchMaydayVideo(view.getContext());
                        }
                    }));
        } else {
            messageHandler.showKindleConnectMessage(failureMessage);
        }
    }

    private void showMaydaySettingsMessage(String failureMessage) {
        messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                R.string.KindleConnectSettingsButtonCaption, new View.OnClickListener() {
                    public void onClick(final View view) {
                        // Switching throws in demo mode or when the page resource is missing. Both
                        // cases are only logged, so the click has no effect.
                        try {
                            viewManager.switchToResource(NativeFragmentPage.SETTINGS_PAGE.getName());
                        } catch (DemoModeException e) {
                            Log.w(TAG, "No settings view in demo mode: ", e);
                        } catch (Resources.NotFoundException e) {
                            Log.e(TAG, "Settings page resource not found: ", e);
                        }
                    }
                }));
    }

    private void showRegisterMessage(String failureMessage) {
        messageHandler.showKindleConnectMessage(new CustomButtonClickableMessageInflater(failureMessage,
                R.string.KindleConnectRegisterButtonCaption, new View.OnClickListener() {
                    // Starts account registration with UI. The account manager gets the
                    // application context, and the view's context must be an Activity for the cast
                    // to succeed.
                    public void onClick(final View view) {
                        (new MAPAccountManager(view.getContext().getApplicationContext())).registerAccountWithUI(
                                (Activity) view.getContext(), SigninOption.MyAccountSignin, null, null);
                    }
                }));
    }

    /**
     * Builds connect parameters for subclass success paths in the same shape as
     * showConnectWithDialog, but read from success details. Missing details add no key, so the map
     * always holds ACCESSIBILITY plus at most two other entries.
     */
    protected Map<ConnectButtonParameter, String> createConnectParameters(
            Map<SuccessDetail, String> successDetails) {
        Map<ConnectButtonParameter, String> connectParameters = new HashMap<ConnectButtonParameter, String>();
        if (successDetails.containsKey(SuccessDetail.DISPLAY_DIALOG)) {
            connectParameters.put(ConnectButtonParameter.DISPLAY_DIALOG,
                    successDetails.get(SuccessDetail.DISPLAY_DIALOG));
        }
        if (successDetails.containsKey(SuccessDetail.DISPLAY_MESSAGE)) {
            connectParameters.put(ConnectButtonParameter.DISPLAY_MESSAGE,
                    successDetails.get(SuccessDetail.DISPLAY_MESSAGE));
        }
        connectParameters.put(ConnectButtonParameter.ACCESSIBILITY, Boolean.toString(announceForAccessibility));
        return connectParameters;
    }

    /**
     * Fills the single-button layout with the message parsed as HTML, an optional tappable section
     * within it, and a captioned button wired to the given listener.
     */
    private class CustomButtonClickableMessageInflater extends KindleConnectMessageInflater {
        private final String failureMessage;
        private final int buttonTextId;
        private final View.OnClickListener buttonOnclickListener;
        /**
         * May be null. In that case no span is set and any separator tokens stay in the displayed
         * text.
         */
        private final ClickableSpan textOnclickListener;

        CustomButtonClickableMessageInflater(final String failureMessage, final int buttonTextId,
                                                       final View.OnClickListener buttonClickListener,
                                                       final ClickableSpan textClickListener) {
            super(R.layout.kindle_connect_single_button_message);
            this.failureMessage = failureMessage;
            this.buttonTextId = buttonTextId;
            this.buttonOnclickListener = buttonClickListener;
            this.textOnclickListener = textClickListener;
        }

        CustomButtonClickableMessageInflater(final String failureMessage, final int buttonTextId,
                final View.OnClickListener buttonClickListener) {
            // Form with no clickable text span.
            this(failureMessage, buttonTextId, buttonClickListener, null);
        }

        /**
         * Returns CharSequence <code>text</code> with <code>cs</code> style set on substring
         * going between two tokens <code>tok</code>.
         */
        private CharSequence setSpanBetweenTokens(final CharSequence text, final String tok,
                                                  final CharacterStyle ... cs) {
            // Example with tok "##" (length 2) in "Tap ##here## now": the first token is at 4, so
            // start is 6, and the next token is at 10, so end is 10. The span covers 6 to 10. The
            // closing token (10 to 12) is deleted first so that start stays valid, then the
            // opening token (4 to 6). The result is "Tap here now", with the span shifted to 4 to
            // 8.
            int tlen = tok.length();
            int start = text.toString().indexOf(tok) + tlen;
            int end = text.toString().indexOf(tok, start);

            if (start >= 0 && end >= 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                for (CharacterStyle c : cs) {
                    ssb.setSpan(c, start, end, 0);
                }
                ssb.delete(end, end + tlen);
                ssb.delete(start - tlen, start);
                return ssb;
            }
            return text;
        }

        @Override
        public LinearLayout inflate(final LayoutInflater inflater, final LinearLayout container) {

            // The superclass inflates the layout into container first; the view lookups below
            // depend on it.
            super.inflate(inflater, container);

            TextView msgTextView = ((TextView) container.findViewById(R.id.kindle_connect_sb_message_text));
            // Parsed as HTML, so the message may carry markup and the TextView receives styled
            // text.
            CharSequence text = Html.fromHtml(failureMessage);

            if (textOnclickListener != null) {
                // Without LinkMovementMethod, the TextView would not pass taps on to the
                // ClickableSpan.
                msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
                text = setSpanBetweenTokens(text, CLICKABLE_LINK_SEPARATOR, textOnclickListener);
            }

            msgTextView.setText(text);

            Button actionButton = (Button) container.findViewById(R.id.kindle_connect_sb_button);
            actionButton.setText(resources.getString(buttonTextId));
            actionButton.setOnClickListener(buttonOnclickListener);
            // Screen readers get the message text, a space, and then the button caption as one
            // description.
            actionButton.setContentDescription(text + " " + actionButton.getText());
            actionButton.setFocusable(true);
            // Makes the button focusable and sends a focus accessibility event for it, so
            // accessibility services are told the button has focus.
            actionButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            return container;
        }
    }
}

/*
 * Robolectric tests check which IntentData kind IntentDataFactory.parseIntent builds, and what
 * each kind reports. A deep-link URI is used before any extras, a survey request before a "did"
 * search, a search before plain help-context extras, and an intent with no extras, or an empty
 * bundle, gives the default data for the offline landing page.
 */
package com.amazon.csapp.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.csapp.acos.settings.DeviceSettingManagerImpl;
import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.intent.DefaultIntentData;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.intent.IntentData.MetadataKey;
import com.amazon.csapp.core.utils.UtilitiesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentDataFactoryTest {

    @Test
    public void deepLinkUriGivesItsPageData() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "csapp://help?ApplicationName=Mail&ApplicationHelpContext=ContactUsPage"
                        + "&IssueSelection=billing&AdditionalData="));
        // The factory is built with null utilities, and the URI path still parses.
        final IntentData data = new IntentDataFactory(null).parseIntent(intent);

        assertTrue(data instanceof UriIntentData);
        assertEquals("Mail", data.getApplicationName());
        // The URI has no version parameter, so the version reads "UNKNOWN".
        assertEquals("UNKNOWN", data.getApplicationVersion());
        assertEquals("ContactUsPage", data.getTarget());
        assertEquals(PageLocation.ONLINE, data.getLocation());
        assertEquals("billing", data.getMetaData().get(MetadataKey.ISSUE_SELECTION));
        // An empty query value, as given for AdditionalData here, is left out of the metadata
        // instead of being stored as "".
        assertFalse(data.getMetaData().containsKey(MetadataKey.ADDITIONAL_DATA));
    }

    @Test
    public void uriComesBeforeExtrasSurveyBeforeSearchBeforeBundleAndNothingGivesTheLandingPage() {
        final IntentDataFactory factory = new IntentDataFactory(
                new UtilitiesImpl(RuntimeEnvironment.getApplication(), new DeviceSettingManagerImpl()));

        // A URI wins over a survey flag set on the same intent.
        assertTrue(factory.parseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("csapp://help"))
                .putExtra("IsSurveyRequest", true)) instanceof UriIntentData);
        final IntentData survey = factory.parseIntent(new Intent().putExtra("IsSurveyRequest", true)
                .putExtra("did", "42").putExtra("SurveyURL", "https://127.0.0.1/api/surveylinks"));
        assertTrue(survey instanceof BetaIntentData);
        // For a survey request, the target is the survey URL.
        assertEquals("https://127.0.0.1/api/surveylinks", survey.getTarget());
        // A non-empty "did" with no survey flag gives search data.
        assertTrue(factory.parseIntent(new Intent().putExtra("did", "12345")) instanceof SearchIntentData);
        // An empty "did" does not count as a search, so the help-context extras give bundle data,
        // and "Mode" "online" maps to ONLINE.
        final IntentData bundle = factory.parseIntent(new Intent().putExtra("did", "")
                .putExtra("ApplicationHelpContext", "ContactUsPage").putExtra("Mode", "online"));
        assertTrue(bundle instanceof BundleIntentData);
        assertEquals(PageLocation.ONLINE, bundle.getLocation());

        // Both an intent with no extras and one with an empty bundle fall through to the default:
        // the landing page, offline.
        for (Intent empty : new Intent[] {new Intent(), new Intent().putExtras(new Bundle())}) {
            final IntentData data = factory.parseIntent(empty);
            assertTrue(data instanceof DefaultIntentData);
            assertEquals("AppLandingPage", data.getTarget());
            assertEquals(PageLocation.OFFLINE, data.getLocation());
        }
    }
}

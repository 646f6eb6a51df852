package com.amazon.csapp.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.amazon.csapp.core.domain.PageLocation;
import com.amazon.csapp.core.intent.IntentData;
import com.amazon.csapp.core.intent.IntentData.MetadataKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentDataFactoryTest {

    @Test
    public void deepLinkUriGivesItsPageData() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "csapp://help?ApplicationName=Mail&ApplicationHelpContext=ContactUsPage"
                        + "&IssueSelection=billing&AdditionalData="));
        final IntentData data = new IntentDataFactory(null).parseIntent(intent);

        assertTrue(data instanceof UriIntentData);
        assertEquals("Mail", data.getApplicationName());
        assertEquals("UNKNOWN", data.getApplicationVersion());
        assertEquals("ContactUsPage", data.getTarget());
        assertEquals(PageLocation.ONLINE, data.getLocation());
        assertEquals("billing", data.getMetaData().get(MetadataKey.ISSUE_SELECTION));
        assertFalse(data.getMetaData().containsKey(MetadataKey.ADDITIONAL_DATA));
    }

    @Test
    public void extrasChooseSurveySearchOrBundleData() {
        final Intent survey = new Intent().putExtra("IsSurveyRequest", true);
        final Intent search = new Intent().putExtra("did", "12345");
        final Intent bundle = new Intent().putExtra("ApplicationHelpContext", "AppLandingPage")
                .putExtra("Mode", "online");
        final IntentDataFactory factory = new IntentDataFactory(null);

        assertTrue(factory.parseIntent(survey) instanceof BetaIntentData);
        assertTrue(factory.parseIntent(search) instanceof SearchIntentData);
        final IntentData data = factory.parseIntent(bundle);
        assertTrue(data instanceof BundleIntentData);
        assertEquals(PageLocation.ONLINE, data.getLocation());
    }
}

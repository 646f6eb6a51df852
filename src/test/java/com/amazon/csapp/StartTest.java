/*
 * Starts CSActivity through Host with the launcher intent and checks the landing page: its header
 * title and the four grid cells, in order, by their text.
 */
package com.amazon.csapp;

import static org.junit.Assert.assertEquals;

import amazon.widget.HeaderActionBar;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherIntentShowsLandingPageWithGridAndTitle() {
        final CSActivity activity = Host.start(Host.launcherIntent()).get();

        final HeaderActionBar header = (HeaderActionBar) activity.findViewById(R.id.TitleBox);
        assertEquals(activity.getString(R.string.KindleConnectLandingPageTitle), header.getTitle());
        // The grid is the landing_page_action_row group. Each child is cast to TextView, so both
        // the count and the order of the titles and headers are checked.
        final ViewGroup grid = (ViewGroup) activity.findViewById(R.id.landing_page_action_row);
        final String[] expected = {activity.getString(R.string.GetConnectedPageTitle),
                activity.getString(R.string.UsersGuideHeader), activity.getString(R.string.TutorialsHeader),
                activity.getString(R.string.ContactUsHeader)};
        assertEquals(expected.length, grid.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) grid.getChildAt(i)).getText().toString());
        }
    }
}

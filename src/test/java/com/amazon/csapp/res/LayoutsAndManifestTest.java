package com.amazon.csapp.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.acos.customviews.DYKContainerView;
import com.amazon.csapp.acos.customviews.DYKExpandingLayout;
import com.amazon.csapp.acos.customviews.DykViewPager;
import com.amazon.csapp.customviews.CSAppHeaderActionBar;
import com.viewpagerindicator.CirclePageIndicator;

import amazon.widget.EnhancedTwoStatePreference;
import amazon.widget.NavigationPane;
import amazon.widget.NavigationPaneMenuItem;
import amazon.widget.SidePanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsAndManifestTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void mainHoldsHeaderSideMenuAndContent() {
        activity.setContentView(R.layout.main);
        assertTrue(activity.findViewById(R.id.TitleBox) instanceof CSAppHeaderActionBar);
        final SidePanelLayout main = (SidePanelLayout) activity.findViewById(R.id.main_layout);
        assertTrue(main.getMainContent().findViewById(R.id.content) instanceof LinearLayout);

        final NavigationPane pane = (NavigationPane) main.getLeftPanel().getContent();
        assertEquals(6, pane.getAdapter().getCount());
        pane.setMenu(R.menu.menu_amazonassist);
        assertEquals(8, pane.getAdapter().getCount());
        assertEquals(R.id.side_menu_settings, ((NavigationPaneMenuItem) pane.getAdapter().getItem(7)).getItemId());

        final View dialog = activity.getLayoutInflater().inflate(R.layout.account_changed_dialog, null);
        assertTrue(dialog.findViewById(R.id.restart) instanceof Button);
        assertTrue(dialog.findViewById(R.id.quit) instanceof Button);
    }

    @Test
    public void landingPageHoldsGridDykAndMessageArea() {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final ViewGroup page = (ViewGroup) inflater.inflate(R.layout.landing_page, new FrameLayout(activity), false);
        inflater.inflate(R.layout.feature_kindle_connect, (ViewGroup) page.findViewById(R.id.landing_page_featured_content));
        final LinearLayout row = (LinearLayout) page.findViewById(R.id.landing_page_action_row);
        row.addView(inflater.inflate(R.layout.landing_page_grid_item, row, false));
        assertTrue(row.getChildAt(0) instanceof TextView);
        final ImageView logo = (ImageView) page.findViewById(R.id.KindleConnectSplashImage);
        logo.setImageResource(R.drawable.amazon_assist_home_jp);
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);

        final DYKExpandingLayout dyk = (DYKExpandingLayout) page.findViewById(R.id.expandable_main_content);
        dyk.setShowDYK(true);
        assertEquals(activity.getString(R.string.dyk_title), ((TextView) dyk.getChildAt(0)).getText().toString());
        final ViewGroup snippet = (ViewGroup) page.findViewById(R.id.dyk_snippet);
        final DykViewPager pager = (DykViewPager) snippet.findViewById(R.id.dyk_viewer);
        assertTrue(snippet.findViewById(R.id.dyk_page_indicator) instanceof CirclePageIndicator);
        snippet.addView(inflater.inflate(R.layout.progress_message, null));
        assertNotNull(page.findViewById(R.id.progress_bar_layout));
        final CheckBox more = (CheckBox) snippet.findViewById(R.id.dyk_expand_collapse);
        more.performClick();
        assertEquals(activity.getString(R.string.DYKShowLess), more.getText().toString());

        final DYKContainerView tip = (DYKContainerView) inflater.inflate(R.layout.dyk_message, pager, false);
        tip.setHeading("Tip");
        tip.showMessage(false);
        assertEquals("Tip", ((TextView) tip.findViewById(R.id.dyk_heading)).getText().toString());

        final LinearLayout messages = (LinearLayout) page.findViewById(R.id.kindle_connect_message);
        inflater.inflate(R.layout.assist_connect_message, messages);
        assertTrue(messages.findViewById(R.id.kindle_connect_button) instanceof Button);
        assertEquals(View.GONE, messages.findViewById(R.id.kindle_connect_warn_message_text).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.kindle_connect_parental_password_message).getVisibility());
        inflater.inflate(R.layout.kindle_connect_single_button_message, messages);
        assertTrue(messages.findViewById(R.id.kindle_connect_sb_message_text) instanceof TextView);
        assertTrue(messages.findViewById(R.id.kindle_connect_sb_button) instanceof Button);
        inflater.inflate(R.layout.kindle_connect_progress_message, messages);
        inflater.inflate(R.layout.kindle_connect_text_only_message, messages);
        assertTrue(messages.findViewById(R.id.kindle_connect_progress_message_text) instanceof TextView);
        assertTrue(messages.findViewById(R.id.kindle_connect_text_only_message_text) instanceof TextView);
    }

    public static class Settings extends PreferenceFragment {
        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Test
    public void settingsHoldTwoSwitches() {
        final Settings settings = new Settings();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        assertTrue(settings.findPreference("amazon_assist_enabled") instanceof EnhancedTwoStatePreference);
        assertTrue(settings.findPreference("amazon_assist_video_enabled") instanceof EnhancedTwoStatePreference);
    }

    @Test
    public void manifestDeclaresTheComponents() {
        final PackageManager pm = activity.getPackageManager();
        final ProviderInfo dyk = pm.resolveContentProvider("com.amazon.csapp.dyk.provider", 0);
        assertEquals("com.amazon.csapp.dyk.DYKContentProvider", dyk.name);
        assertEquals("com.amazon.csapp.CSActivity",
                pm.getLaunchIntentForPackage("com.amazon.csapp").getComponent().getClassName());
        final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("csapp://help?ApplicationHelpContext=ContactUsPage"));
        assertEquals("com.amazon.csapp.CSActivity", pm.resolveActivity(link, 0).activityInfo.name);
        assertEquals("com.amazon.csapp.acos.backup.CSAppBackupAgent", activity.getApplicationInfo().backupAgentName);
    }
}

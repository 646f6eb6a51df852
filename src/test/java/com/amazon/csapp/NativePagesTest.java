/*
 * Drives CSActivity through its native pages and checks what they show. It covers the side menu
 * and where each item leads, action-list pages against their XML model files, help pages against
 * their layouts along with the failure for a missing layout, and the back key across web and view
 * history. Each test starts the activity through Host, then idles the main looper after every
 * action so that posted work is done before any assertion. Web pages never finish loading by
 * themselves here, so finishWebLoad calls the engine client's onPageFinished by hand.
 */
package com.amazon.csapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.HeaderActionBar;
import amazon.widget.SidePanel;
import amazon.widget.SidePanelLayout;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.customviews.CSAppWebView;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.domain.NativeHelpPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativePagesTest {
    /**
     * Set by start; a later start replaces it with a new activity, so helpers always act on the
     * newest one.
     */
    private CSActivity a;

    private void start() {
        a = Host.start(Host.launcherIntent()).get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work posted by a click, key or page switch
        // has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CSView current() {
        return a.viewManager.getCurrentView();
    }

    private String title() {
        return ((HeaderActionBar) a.findViewById(R.id.TitleBox)).getTitle().toString();
    }

    private SidePanel panel() {
        return ((SidePanelLayout) a.findViewById(R.id.main_layout)).getLeftPanel();
    }

    private static void click(ListView list, int position) {
        // Builds the row's view from the adapter and passes the position as both position and id.
        // It then idles, so any page switch has already happened when the call returns.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private ListView actionList() {
        return (ListView) current().getView().findViewById(R.id.action_list);
    }

    /** The headers a page lists. */
    private List<String> listed() {
        // actionList() is looked up on each pass, so the list always comes from the page that is
        // current at that moment.
        final List<String> headers = new ArrayList<String>();
        for (int i = 0; i < actionList().getCount(); i++) {
            headers.add(((CSAppActionItem) actionList().getItemAtPosition(i)).getHeader());
        }
        return headers;
    }

    /** The headers of the items of the page's model file, read straight from the file. */
    private List<String> modelHeaders(NativeActionListPage page) throws Exception {
        final Resources res = a.getResources();
        // Two lookups are needed here: the page's model resource name is a string resource whose
        // value is the XML file's name, and that name is then opened as an xml resource.
        final String file = res.getString(res.getIdentifier(page.getModelResourceName(), "string", a.getPackageName()));
        final XmlResourceParser parser = res.getXml(res.getIdentifier(file, "xml", a.getPackageName()));
        final List<String> headers = new ArrayList<String>();
        for (int e = parser.next(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlResourceParser.START_TAG && "item".equals(parser.getName())) {
                // The header attribute holds a string resource name, not text, so it is resolved
                // to the text the list is expected to show.
                headers.add(res.getString(res.getIdentifier(parser.getAttributeValue(null, "header"), "string",
                        a.getPackageName())));
            }
        }
        return headers;
    }

    /** The web page being loaded or shown, with its engine's load completed. */
    private WebView finishWebLoad() {
        // The first idle lets the switch add the web page to content before it is searched.
        idle();
        final ViewGroup content = a.findViewById(R.id.content);
        // The newest web page is the last child of content, and the engine sits as the first child
        // of the page's first child.
        final CSAppWebView page = (CSAppWebView) content.getChildAt(content.getChildCount() - 1);
        final WebView engine = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        // Robolectric's WebView loads nothing, so the client is told directly that the last loaded
        // URL finished; the second idle runs whatever that posts.
        shadowOf(engine).getWebViewClient().onPageFinished(engine, shadowOf(engine).getLastLoadedUrl());
        idle();
        return engine;
    }

    private boolean back() {
        // Sends a down and an up event like a real key press, but only the down event's result is
        // returned, telling whether the activity handled back.
        final boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return handled;
    }

    @Test
    public void navigationButtonOpensMenuWhoseItemsOpenTheirPagesAndMenuFollowsShowChecks() throws Exception {
        start();
        final HeaderActionBar header = a.findViewById(R.id.TitleBox);
        final View navButton = header.getChildAt(0);
        final InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        // Shows the soft keyboard on the search field first, so the test can check that opening
        // the menu hides it.
        imm.showSoftInput(header.getAutoCompleteSearchView().getChildAt(0), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.VISIBLE, navButton.getVisibility());
        navButton.performClick();
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        final ListView menu = (ListView) panel().getContent();
        // Rows whose second entry ends in "Page" name web pages and are checked by URL path. The
        // other rows are native page titles, checked against both the header and the page. The
        // first menu entry leads to the same landing title as the second.
        final String[][] expected = { // menu title, page shown: its title, or the web page's name
                {a.getString(R.string.AppLandingPageTitle), a.getString(R.string.KindleConnectLandingPageTitle)},
                {a.getString(R.string.KindleConnectLandingPageTitle),
                        a.getString(R.string.KindleConnectLandingPageTitle)},
                {a.getString(R.string.GetConnectedPageTitle), a.getString(R.string.GetConnectedPageTitle)},
                {a.getString(R.string.UsersGuideHeader), "OnlineHelpPage"},
                {a.getString(R.string.TutorialsPageTitle), a.getString(R.string.TutorialsPageTitle)},
                {a.getString(R.string.ContactUsHeader), "ContactUsPage"},
                {a.getString(R.string.FeedbackHeader), "FeedbackPage"},
                {a.getString(R.string.SettingsPageTitle), a.getString(R.string.SettingsPageTitle)}};
        assertEquals(expected.length, menu.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], menu.getItemAtPosition(i).toString());
            // The panel is gone after each item click, as asserted at the end of the loop, so the
            // menu is opened again before the next click.
            navButton.performClick();
            click(menu, i);
            if (expected[i][1].endsWith("Page")) {
                final WebView engine = finishWebLoad();
                assertTrue(current() instanceof CSAppWebView);
                // Only the paths are compared, since the loaded URL carries query parameters that
                // the resource URL lacks.
                assertEquals(a.resourceManager.getUrl(expected[i][1], false).getPath(),
                        android.net.Uri.parse(engine.getUrl()).getPath());
            } else {
                assertEquals(expected[i][1], title());
                assertEquals(expected[i][1], current().getPageTitle());
            }
            assertEquals(View.GONE, panel().getVisibility());
        }

        // Marks this device model as not supported in secure settings. A new activity started
        // after this shows the app landing title, and its menu has six items instead of eight.
        Settings.Secure.putString(a.getContentResolver(), "KindleConnect_deviceTypeNotSupported_" + Build.MODEL,
                "true");
        start();
        assertEquals(a.getString(R.string.AppLandingPageTitle), title());
        assertEquals(6, ((ListView) panel().getContent()).getCount());
    }

    @Test
    public void actionListPagesListTheirModelItemsAndPageItemsSwitchPages() throws Exception {
        start();
        // Visits every action-list page through switchToResource except the Wi-Fi-only variant,
        // which is reached below by asking for GET_CONNECTED.
        for (NativeActionListPage page : NativeActionListPage.values()) {
            if (page == NativeActionListPage.GET_CONNECTED_WIFI_ONLY) {
                continue;
            }
            // Telephony is reported only while GET_CONNECTED is visited, so that page shows its
            // own model and not the Wi-Fi-only one.
            shadowOf(a.getPackageManager()).setSystemFeature("android.hardware.telephony",
                    page == NativeActionListPage.GET_CONNECTED);
            a.viewManager.switchToResource(page.getName());
            idle();
            // The page view's tag holds the page name, which is how the tests tell which page is
            // shown.
            assertEquals(page.getName(), current().getView().getTag());
            assertEquals(a.getString(page.getTitleResourceId()), title());
            assertEquals(modelHeaders(page), listed());
        }
        // With no telephony, asking for GET_CONNECTED lands on the GET_CONNECTED_WIFI_ONLY page
        // instead, with that page's model items.
        shadowOf(a.getPackageManager()).setSystemFeature("android.hardware.telephony", false);
        a.viewManager.switchToResource(NativeActionListPage.GET_CONNECTED.getName());
        idle();
        assertEquals(NativeActionListPage.GET_CONNECTED_WIFI_ONLY.getName(), current().getView().getTag());
        assertEquals(modelHeaders(NativeActionListPage.GET_CONNECTED_WIFI_ONLY), listed());

        click(actionList(), 0); // Wi-Fi
        // Items can lead to another action-list page or to a help page, and both kinds of switch
        // are followed here.
        assertEquals(NativeActionListPage.CONNECT_TO_WIFI.getName(), current().getView().getTag());
        click(actionList(), 0); // Connect to Wi-Fi help page
        assertEquals(NativeHelpPage.CONNECT_TO_WIFI.getName(), current().getView().getTag());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void helpPagesOpenTheirLayoutWithTitleAndMissingLayoutFails() throws Exception {
        start();
        // For each help page, the shown view's first child must match a new inflation of the
        // layout named by the page's layout string. The match covers class, id and, for a
        // TextView, its text.
        for (NativeHelpPage page : NativeHelpPage.values()) {
            a.viewManager.switchToResource(page.getName());
            idle();
            assertEquals(page.getName(), current().getView().getTag());
            assertEquals(a.getString(page.getTitleResourceId()), title());
            final String layout = a.getString(a.getResources().getIdentifier(page.getLayoutResourceName(), "string",
                    a.getPackageName()));
            final View expected = a.getLayoutInflater().inflate(
                    a.getResources().getIdentifier(layout, "layout", a.getPackageName()), new FrameLayout(a), false);
            final View shown = ((ViewGroup) current().getView()).getChildAt(0);
            assertEquals(expected.getClass(), shown.getClass());
            assertEquals(expected.getId(), shown.getId());
            if (expected instanceof TextView) {
                // The layout's text is HTML markup that the page shows rendered, so the expected
                // text goes through Html.fromHtml before the comparison.
                assertEquals(Html.fromHtml(((TextView) expected).getText().toString()).toString(),
                        ((TextView) shown).getText().toString());
            }
        }

        // A marketplace file that names a layout the app lacks.
        final Field resources = a.resourceManager.getClass().getDeclaredField("localisedResources");
        // The resource manager's private localisedResources map is opened by reflection, and its
        // CantConnectMobileLayoutName entry is pointed at a layout the app does not have.
        resources.setAccessible(true);
        ((Map<String, String>) resources.get(a.resourceManager)).put("CantConnectMobileLayoutName", "help_none");
        // Switches to TROUBLESHOOTING first, so there is a known current page to compare with
        // after both failures.
        a.viewManager.switchToResource(NativeActionListPage.TROUBLESHOOTING.getName());
        idle();
        final CSView troubleshooting = current();
        try {
            // A direct switch throws Resources.NotFoundException naming the page; fail() is
            // reached only if no exception comes.
            a.viewManager.switchToResource(NativeHelpPage.CANT_CONNECT_MOBILE.getName());
            fail();
        } catch (Resources.NotFoundException e) {
            assertEquals("No view found for " + NativeHelpPage.CANT_CONNECT_MOBILE.getName(), e.getMessage());
        }
        // Going through the list item does not throw, and the current page stays the
        // troubleshooting view.
        click(actionList(), 1); // the page item for that page: logged, nothing else
        assertSame(troubleshooting, current());
        // Exactly two matching log lines are expected: one from the direct switch and one from the
        // click.
        int logged = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            logged += log.msg.equals("No layout found for page CantConnectMobilePage") ? 1 : 0;
        }
        assertEquals(2, logged);
    }

    @Test
    public void backWalksWebHistoryThenViewHistoryThenFinishes() {
        start();
        final CSView landing = current();
        a.viewManager.switchToResource(NativeActionListPage.TROUBLESHOOTING.getName());
        idle();
        final CSView troubleshooting = current();
        a.viewManager.switchToResource("OnlineHelpPage");
        final WebView engine = finishWebLoad();
        final CSView guide = current();
        // Two engine history entries are pushed, so the engine can go back exactly once.
        shadowOf(engine).pushEntryToHistory(engine.getUrl()); // the engine's history: the page, then a link
        shadowOf(engine).pushEntryToHistory("https://127.0.0.1/help/guide/page2");

        // The first back is spent inside the engine with one goBack call, and the guide view stays
        // current.
        assertTrue(back());
        assertSame(guide, current());
        assertEquals(1, shadowOf(engine).getGoBackInvocations());
        // Once the engine cannot go back, back walks the view history: troubleshooting with its
        // title restored, then landing.
        assertTrue(back());
        assertSame(troubleshooting, current());
        assertEquals(a.getString(R.string.TroubleshootingPageTitle), title());
        assertTrue(back());
        assertSame(landing, current());
        assertFalse(a.isFinishing());
        // On landing with no history left, back finishes the activity; its return value is not
        // checked.
        back();
        assertTrue(a.isFinishing());
    }
}

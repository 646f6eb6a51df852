/*
 * Robolectric tests check how the item-model factory turns an XML model file into list items,
 * which tags it drops, and what each kept item starts when clicked. parse() wraps the given tags
 * in a list root and reads them through an in-memory pull parser presented as the resource parser.
 * A ResourceManager proxy hands back that parser and resolves any string to "@" plus its name, so
 * the expected headers look like "@h1". Activities and intent filters are registered in the shadow
 * package manager before parsing, because intent items whose target cannot be resolved are
 * dropped.
 */
package com.amazon.csapp.customviews.itemmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.dialog.AmazonNoWifiDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.amazon.csapp.acos.demo.CSAppDemoManagerImpl;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;
import com.amazon.csapp.customviews.listitems.CSAppBrowserActionItem;
import com.amazon.csapp.customviews.listitems.CSAppIntentActionItem;
import com.amazon.csapp.customviews.listitems.CSAppPageActionItem;
import com.amazon.csapp.utils.ActivityUtilitiesImpl;
import com.amazon.csapp.utils.ViewUtilities;
import com.amazon.kor.demo.lib.DemoManager;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CSAppItemModelTest {
    private static final String KINDLE_CONNECT = "com.amazon.ods.kindleconnect";
    /**
     * A new activity is set up for each test instance, so started intents and dialogs do not carry
     * over between tests.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void tearDown() {
        // Demo mode is static and the second test turns it on, so it is reset here.
        DemoManager.setDemoMode(false);
    }

    /** Items of a model file with the given items, strings resolving to "@name". */
    private List<CSAppActionItem> parse(String items) throws Exception {
        final XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new StringReader("<?xml version=\"1.0\"?><list>" + items + "</list>"));
        // close is swallowed because the reader needs no closing. Every other call is forwarded to
        // the pull parser by name and parameter types, so a method the pull parser lacks would
        // make getMethod throw.
        final XmlResourceParser parser = proxy(XmlResourceParser.class, (p, m, args) -> "close".equals(m.getName())
                ? null : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(xml, args));
        final ResourceManager resources = proxy(ResourceManager.class,
                (p, m, args) -> "getModelFileParser".equals(m.getName()) ? parser : "@" + args[0]);
        // Every ViewUtilities call returns null.
        final CSAppActionItem.Factory itemFactory = new CSAppActionItem.Factory(activity,
                proxy(ViewUtilities.class, (p, m, args) -> null), resources, new CSAppDemoManagerImpl(activity),
                new ActivityUtilitiesImpl(), null, null, null);
        // The model file name is never checked, because the proxy returns the same parser for any
        // name.
        return new CSAppItemModel.Factory(resources, activity.getResources(), itemFactory).create("TestModelFileName")
                .getItems();
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** An installed activity answering the filter. */
    private void install(String pkg, IntentFilter filter) {
        // The component is the package name plus ".Main"; the activity is added first, so the
        // filter has a component to attach to.
        final ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void installApp(String pkg) {
        // A MAIN/LAUNCHER filter lets an intent item whose param is a package name resolve to that
        // package's entry activity.
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(pkg, launcher);
    }

    private Intent clickAndGetStarted(CSAppActionItem item) {
        // Items are clicked with a null view.
        item.onClick(null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void modelFileGivesOneItemPerValidItemTagInOrder() throws Exception {
        installApp("com.example.reader");
        final IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("http");
        install("com.example.browser", browser);

        // Of nine tags, five survive: h1, h2, h5, h7 and h9. The action name matches regardless of
        // case ("Browser"), and an item nested in a group is still read.
        final List<CSAppActionItem> items = parse(
                "<item action=\"page\" param=\"TroubleshootingPage\" header=\"h1\" description=\"d1\" />"
                + "<item action=\"Browser\" param=\"http://127.0.0.1/help\" header=\"h2\" />"
                + "<item action=\"unknown\" param=\"x\" header=\"h3\" />" // dropped: no such action
                + "<item action=\"page\" header=\"h4\" />" // dropped: no param
                + "<item action=\"intent\" param=\"com.example.reader\" header=\"h5\" content-description=\"c5\" />"
                + "<item action=\"intent\" param=\"com.example.missing\" header=\"h6\" />" // dropped: unresolved
                + "<group><item action=\"page\" param=\"AmazonWifi\" header=\"h7\" /></group>"
                + "<item action=\"intent\" param=\"com.example.reader\" extra=\"broken\" header=\"h8\" />" // dropped: extra without ':'
                + "<item action=\"page\" param=\"AmazonWifi\" header=\"h9\" />");

        assertEquals(5, items.size());
        assertTrue(items.get(0) instanceof CSAppPageActionItem);
        assertEquals("@h1", items.get(0).getHeader());
        assertEquals("@d1", items.get(0).getDescription());
        assertTrue(items.get(1) instanceof CSAppBrowserActionItem);
        assertEquals("@h2", items.get(1).getHeader());
        // An item without a description attribute has a null description.
        assertNull(items.get(1).getDescription());
        assertTrue(items.get(2) instanceof CSAppIntentActionItem);
        assertEquals("@c5", items.get(2).getContentDescription());
        assertEquals("@h7", items.get(3).getHeader());
        assertEquals("@h9", items.get(4).getHeader());
    }

    @Test
    public void intentItemsResolveStartWithExtrasAndKindleConnectIsBlockedInDemo() throws Exception {
        installApp("com.example.reader");
        installApp("com.amazon.cloud9");
        installApp(KINDLE_CONNECT);
        install("com.example.settings", new IntentFilter("android.settings.WIFI_SETTINGS"));
        final IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("http");
        install("com.example.browser", browser);
        // An intent param may be a package name, resolved through its launcher filter, or an
        // action, resolved through an intent filter.
        final List<CSAppActionItem> items = parse(
                "<item action=\"intent\" param=\"com.example.reader\" extra=\"a:true;b:yes\" header=\"r\" />"
                + "<item action=\"intent\" param=\"android.settings.WIFI_SETTINGS\" extra=\"c:TRUE\" header=\"w\" />"
                + "<item action=\"intent\" param=\"com.amazon.cloud9\" header=\"s\" />"
                + "<item action=\"intent\" param=\"" + KINDLE_CONNECT + "\" header=\"k\" />"
                + "<item action=\"browser\" param=\"http://127.0.0.1/help\" header=\"b\" />");
        assertEquals(5, items.size());

        final Intent reader = clickAndGetStarted(items.get(0));
        assertEquals(new ComponentName("com.example.reader", "com.example.reader.Main"), reader.getComponent());
        // Extras are "key:value" pairs separated by ';'. Only "true" counts as true, so "b:yes"
        // gives false.
        assertTrue(reader.getBooleanExtra("a", false));
        assertFalse(reader.getBooleanExtra("b", true));
        final Intent wifi = clickAndGetStarted(items.get(1));
        assertEquals("android.settings.WIFI_SETTINGS", wifi.getAction());
        // "c:TRUE" gives true, so the value is compared without regard to case.
        assertTrue(wifi.getBooleanExtra("c", false));
        final Intent silk = clickAndGetStarted(items.get(2));
        assertEquals(Intent.ACTION_MAIN, silk.getAction());
        // Only this package is started with exactly FLAG_ACTIVITY_CLEAR_TASK as its flags, and the
        // MAIN action.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, silk.getFlags());

        // Outside demo mode the call app's item starts that package like any other item.
        assertEquals(KINDLE_CONNECT, clickAndGetStarted(items.get(3)).getPackage());
        DemoManager.setDemoMode(true); // read when the app starts
        // The items have to be parsed again, because a new demo manager is built there and reads
        // demo mode when it is created.
        final CSAppActionItem inDemo = parse("<item action=\"intent\" param=\"" + KINDLE_CONNECT + "\" header=\"k\" />")
                .get(0);
        // In demo mode the click starts nothing and shows the no-Wi-Fi dialog instead.
        assertNull(clickAndGetStarted(inDemo));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AmazonNoWifiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        final Intent page = clickAndGetStarted(items.get(4));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/help", page.getDataString());
        // The browser item views its URL in a new task.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

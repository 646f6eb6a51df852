package com.amazon.csapp.core.resources;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.core.settings.CustomerSettingsManager;
import com.amazon.csapp.core.settings.DeviceSettingManager;
import com.amazon.csapp.core.utils.LogUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Resources based on android resources with support for localisation.
 * <p>
 * Localised resource files are looked up per marketplace and device, with the preferred marketplace's
 * files taking preference over the default marketplace's, and device settings overriding both.
 * Anything not found falls back to the compiled android resources.
 */
@Singleton
public class ResourceManagerImpl implements ResourceManager {
    private static final String TAG = LogUtilities.getTag(ResourceManagerImpl.class);

    // Resource files which may have localised resources which will be loaded.
    private static final String[] RESOURCE_FILES = new String[]{"strings"};

    // Configurable resource name in a resource file which indicates the host to use for web pages.
    private static final String DEFAULT_WEBSITE_HOST_RESOURCE = "DefaultWebsiteHost";

    // Tags in xml for string resources.
    private static final String NAME_ATTRIBUTE = "name";
    private static final String STRING_RESOURCE_TAG = "string";

    // Allowed characters in a resource name used to build an intent based URL.
    private static final Pattern ALLOWED_URL = Pattern.compile("^[A-Za-z0-9-_#.]+$");

    // Defaults for URL parts which are not defined.
    private static final String DEFAULT_ONLINE_PROTOCOL = "https";
    private static final String DEFAULT_OFFLINE_PROTOCOL = "file";
    private static final String DEFAULT_WEBSITE_HOST = "www.amazon.com";

    private final Resources resources;
    private final String packageName;
    private final String deviceUrlPrefix;
    private final Map<String, String> localisedResources = new HashMap<String, String>();
    private final String defaultWebsiteHost;

    /**
     * Constructor.
     *
     * @param context The {@code Context} of the application.
     * @param customerMarketplaceManager The {@code CustomerSettingsManager} which provides the resource
     *                                   ordering required to fetch locale specific resources.
     * @param deviceSettingManager The {@code DeviceSettingManager} which can help for determining the
     *                             device resource ordering.
     * @param resources The {@code Resources} which the manager will use.
     */
    @Inject
    public ResourceManagerImpl(final Context context, final Resources resources,
            final CustomerSettingsManager customerMarketplaceManager,
            final DeviceSettingManager deviceSettingManager) {
        final String preferredMarketplace;
        final String defaultMarketplace;

        String deviceId = deviceSettingManager.getDeviceName();
        this.deviceUrlPrefix = deviceSettingManager.getDeviceUrlPrefix();
        // The device name is part of the resource file names, so a missing or blank name stops
        // construction.
        if (deviceId == null || deviceId.trim().isEmpty()) {
            throw new IllegalArgumentException("device name");
        }
        this.resources = resources;
        this.packageName = context.getPackageName();
        // Lowercasing with Locale.ENGLISH keeps file names stable whatever the device locale.
        // Android resource file names are lowercase.
        preferredMarketplace = customerMarketplaceManager.getPreferredMarketplace().toLowerCase(Locale.ENGLISH);
        defaultMarketplace = customerMarketplaceManager.getDefaultMarketplace().toLowerCase(Locale.ENGLISH);
        // Loading must come before the overrides so that device settings replace the file values.
        loadLocalisedResources(preferredMarketplace, defaultMarketplace, deviceId);
        addDeviceSettingOverrides(deviceSettingManager.getAllDeviceSettings());
        // This is read after the overrides, so a "DefaultWebsiteHost" device setting changes the
        // host used for every online URL.
        this.defaultWebsiteHost = localisedResources.containsKey(DEFAULT_WEBSITE_HOST_RESOURCE)
                ? localisedResources.get(DEFAULT_WEBSITE_HOST_RESOURCE)
                : DEFAULT_WEBSITE_HOST;
    }

    /**
     * Builds a URL from the device URL prefix and the resource name, for resources
     * which have no URL definition.
     *
     * @return URL
     * @throws MalformedURLException if the resource name contains characters which are not allowed.
     */
    private URL getIntentBasedPath(final String resourceName)
            throws MalformedURLException {
        // Checking the name first keeps characters outside the pattern out of the generated path.
        if (!ALLOWED_URL.matcher(resourceName).matches()) {
            throw new MalformedURLException("Illegal URL " + resourceName);
        } else {
            String urlPrePath = this.deviceUrlPrefix != null ? this.deviceUrlPrefix + resourceName : "/" + resourceName;

            // No Port entry is consulted on this path, so these URLs always use the protocol's
            // default port.
            String protocol = localisedResources.get(resourceName + "Protocol");
            if (protocol == null) {
                protocol = DEFAULT_ONLINE_PROTOCOL;
            }

            String host = localisedResources.get(resourceName + "Host");
            if (host == null) {
                host = defaultWebsiteHost;
            }

            return new URL(protocol, host, urlPrePath);
        }
    }

    @Override
    public URL getUrl(final String urlResourceName, final boolean offline)
            throws Resources.NotFoundException, MalformedURLException {
        // Lookup order: a full URL in the loaded resources, then a loaded Path with its parts,
        // then a full compiled URL, then a compiled Path with its parts, and last a generated URL.
        // Offline requests throw instead of generating one.
        URL result;

        // First see if there is a single resource.
        String urlString = localisedResources.get(urlResourceName);
        if (urlString != null) {
            // A full URL is used as is and the offline flag is ignored.
            result = new URL(urlString);
        } else {
            // One or more parts may be present, in which case any missing parts are assigned default values.
            String path = localisedResources.get(urlResourceName + "Path");
            // Protocol, Host and Port are read from the loaded resources only when the Path is
            // loaded. They are never mixed with compiled parts.
            if (path != null) {
                String protocol = null;
                String host = null;
                String port = null;

                if (offline) {
                    // For example, the path "help.html" offline becomes
                    // "file:/android_asset/help.html".
                    path = "/android_asset/" + path;
                }
                protocol = localisedResources.get(urlResourceName + "Protocol");
                if (protocol == null) {
                    if (offline) {
                        protocol = DEFAULT_OFFLINE_PROTOCOL;
                    } else {
                        protocol = DEFAULT_ONLINE_PROTOCOL;
                    }
                }
                host = localisedResources.get(urlResourceName + "Host");
                if (host == null) {
                    if (offline) {
                        host = null;
                    } else {
                        host = defaultWebsiteHost;
                    }
                }
                port = localisedResources.get(urlResourceName + "Port");
                // Unlike the compiled branch below, a loaded Port is applied even offline.
                if (port != null) {
                    try {
                        result = new URL(protocol, host, Integer.parseInt(port), path);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Non-numeric port resource", e);
                        result = new URL(protocol, host, path);
                    }
                } else {
                    result = new URL(protocol, host, path);
                }
            } else {
                int resourceId = getResourceIdentifier(urlResourceName, STRING_RESOURCE_TAG);
                if (resourceId != 0) {
                    result = new URL(resources.getString(resourceId));
                } else {
                    // Fall back to the parts defined in the compiled resources.
                    resourceId = getResourceIdentifier(urlResourceName + "Path", STRING_RESOURCE_TAG);
                    if (resourceId != 0) {
                        path = resources.getString(resourceId);
                        if (offline) {
                            path = "/android_asset/" + path;
                        }
                        String protocol = null;
                        String host = null;
                        String port = null;

                        // Obtain any defined protocol.
                        resourceId = getResourceIdentifier(urlResourceName + "Protocol", STRING_RESOURCE_TAG);
                        if (resourceId != 0) {
                            protocol = resources.getString(resourceId);
                        } else {
                            protocol = offline ? DEFAULT_OFFLINE_PROTOCOL : DEFAULT_ONLINE_PROTOCOL;
                        }

                        // Obtain any defined host.
                        resourceId = getResourceIdentifier(urlResourceName + "Host", STRING_RESOURCE_TAG);
                        // Offline file URLs take no host, so any compiled Host is ignored.
                        if (!offline) {
                            if (resourceId != 0) {
                                host = resources.getString(resourceId);
                            } else {
                                host = defaultWebsiteHost;
                            }
                        }

                        // Obtain any defined port.
                        resourceId = getResourceIdentifier(urlResourceName + "Port", STRING_RESOURCE_TAG);
                        // Offline requests ignore a compiled Port.
                        if (!offline && (resourceId != 0)) {
                            port = resources.getString(resourceId);
                            try {
                                result = new URL(protocol, host, Integer.parseInt(port), path);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "Non-numeric port resource", e);
                                result = new URL(protocol, host, path);
                            }
                        } else {
                            result = new URL(protocol, host, path);
                        }
                    } else {
                        // If the resources doesn't exist and requester has not asked for an offline resource
                        // construct an Intent Based URL and return it.
                        if (offline) {
                            // Offline resources must exist, because a generated URL would point
                            // online.
                            throw new Resources.NotFoundException(urlResourceName);
                        } else {
                            result = getIntentBasedPath(urlResourceName);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String getString(final String name)
            throws Resources.NotFoundException {
        // Loaded and device-setting values take precedence over compiled strings of the same name.
        String result = localisedResources.get(name);

        // fallback to the compile resources.
        if (result == null) {
            int resourceId = getResourceIdentifier(name, STRING_RESOURCE_TAG);
            if (resourceId == 0) {
                throw new Resources.NotFoundException(name);
            }
            result = resources.getString(resourceId);
        }
        return result;
    }

    @Override
    public String getString(final MarketplaceResource resource)
            throws Resources.NotFoundException {
        return getString(resource.getName());
    }

    @Override
    public Drawable getDrawable(final String name) {
        int resourceId = getResourceIdentifier(name, "drawable");
        if (resourceId == 0) {
            throw new Resources.NotFoundException("Cannot find drawable " + name);
        }
        return this.resources.getDrawable(resourceId);
    }

    @Override
    public int getLayoutId(final String name) throws Resources.NotFoundException {
        // The name is indirect: its string value is the layout file's name, so a marketplace can
        // switch layouts through its resource file.
        final String resourceName = getString(name);
        final int id = getResourceIdentifier(resourceName, "layout");
        if (id == 0) {
            // The exception carries the resolved layout name, not the name passed in.
            throw new Resources.NotFoundException(resourceName);
        }
        return id;
    }

    @Override
    public XmlResourceParser getModelFileParser(final String name) throws Resources.NotFoundException {
        // As with layouts, the string value names the xml file, so a marketplace can switch model
        // files through its resource file.
        final String resourceName = getString(name);
        final int id = getResourceIdentifier(resourceName, "xml");
        if (id == 0) {
            throw new Resources.NotFoundException(resourceName);
        }
        return resources.getXml(id);
    }

    private int getResourceIdentifier(final String name, final String defType) {
        // Callers treat 0 as "not found", because Android never gives a valid resource that id.
        int result = 0;

        try {
            result = this.resources.getIdentifier(name, defType, this.packageName);
        } catch (Resources.NotFoundException e) {
            // Unknown resources are reported as 0.
        }
        return result;
    }

    /**
     * Loads the resource files defined for the preferred marketplace, or the default marketplace
     * where the preferred one has none.
     *
     * @param preferredMarketplace The name of the preferred marketplace.
     * @param defaultMarketplace The name of the default marketplace.
     * @param deviceName The name of the device type.
     */
    private void loadLocalisedResources(final String preferredMarketplace, final String defaultMarketplace,
            final String deviceName) {
        // Files are applied in list order, and later files overwrite keys from earlier ones.
        for (Integer resourceId : getResources(preferredMarketplace, defaultMarketplace, deviceName)) {
            processResource(resourceId);
        }
    }

    /**
     * Parse and load the specified localised resources.
     *
     * @param resourceId The id of the resource to load.
     */
    private void processResource(final int resourceId) {
        if (resourceId != 0) {
            XmlResourceParser parser = resources.getXml(resourceId);
            try {
                parseResources(parser);
            } catch (IOException e) {
                Log.e(TAG, "Error parsing resources");
            } catch (XmlPullParserException e) {
                Log.e(TAG, "Error parsing resources");
            } finally {
                parser.close();
            }
        }
    }

    /**
     * Parses the resources from an XML parser.
     *
     * @param parser The resource parser.
     *
     * @throws IOException - see {@link XmlPullParser}.
     * @throws XmlPullParserException - see {@link XmlPullParser}.
     */
    private void parseResources(final XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        String currentElement = null;

        int type = parser.next();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    // Should really be checking the namespace here also.
                    if (parser.getName().equals(STRING_RESOURCE_TAG)) {
                        if (parser.getAttributeCount() == 1
                                && parser.getAttributeName(0).equals(NAME_ATTRIBUTE)) {
                            currentElement = parser.getAttributeValue(0);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Any closing tag clears the name, so text after a nested element is not
                    // captured.
                    currentElement = null;
                    break;
                case XmlPullParser.TEXT:
                    if (currentElement != null) {
                        // Whitespace-only text is skipped, and the stored value is trimmed.
                        if (parser.getText() != null && !parser.getText().trim().isEmpty()) {
                            // A name seen again in this or a later file replaces the earlier
                            // value.
                            localisedResources.put(currentElement, parser.getText().trim());
                            // Clearing the name keeps only the first non-blank text of the
                            // element.
                            currentElement = null;
                        }
                    }
                    break;
                default:
                    // Ignore other types.
                    break;
            }
            type = parser.next();
        }
    }

    /**
     * Get the list of resources for each resource file, the marketplace file first and the
     * device specific file after it, so that device specific values take precedence.
     *
     * @param preferredMarketplace The name of the preferred marketplace.
     * @param defaultMarketplace The name of the default marketplace.
     * @param deviceName The name of the device type.
     *
     * @return List of resources with preference handled, least preferred first.
     */
    private List<Integer> getResources(final String preferredMarketplace, final String defaultMarketplace,
            final String deviceName) {
        List<Integer> result = new LinkedList<Integer>();
        String lowerCaseDeviceName = deviceName.toLowerCase(Locale.ENGLISH);

        for (String fileName : RESOURCE_FILES) {
            // Each pair falls back on its own. If "strings_fr" and "strings_us_<device>" exist but
            // "strings_fr_<device>" does not, those two files load in that order.
            addResource(result, fileName + "_" + preferredMarketplace, fileName + "_" + defaultMarketplace);
            // The device file is added after the marketplace file so its values overwrite the
            // marketplace file's.
            addResource(result, fileName + "_" + preferredMarketplace + "_" + lowerCaseDeviceName,
                    fileName + "_" + defaultMarketplace + "_" + lowerCaseDeviceName);
        }
        return result;
    }

    /**
     * Add the identifier of the named xml resource to the list if found, using the fallback
     * name if the first is not available.
     *
     * @param list The list of resources to add the specified name to.
     * @param name The name of a resource file to add.
     * @param fallbackName The name of a resource file to use if the first is not available.
     */
    private void addResource(final List<Integer> list, final String name, final String fallbackName) {
        int resourceId = getResourceIdentifier(name, "xml");
        if (resourceId == 0 && !TextUtils.isEmpty(fallbackName)) {
            resourceId = getResourceIdentifier(fallbackName, "xml");
        }
        // If neither file exists, nothing is added for the pair.
        if (resourceId != 0) {
            list.add(resourceId);
        }
    }

    /**
     * Override current localised resources with any device setting.
     *
     * @param deviceSettings Map with the keys to override and their corresponding values.
     */
    private void addDeviceSettingOverrides(final Map<String, String> deviceSettings) {
        for (Map.Entry<String, String> entry : deviceSettings.entrySet()) {
            // The warning is logged whenever the key already exists, even when the value below is
            // blank and nothing is replaced.
            if (localisedResources.containsKey(entry.getKey())) {
                Log.w(TAG, String.format("Overriding resource entry [%s] with device setting", entry.getKey()));
            }
            // A null or empty device setting never blanks out a loaded value. Keys not loaded from
            // the resource files are added as new entries.
            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue())) {
                localisedResources.put(entry.getKey(), entry.getValue());
            }
        }
    }
}

package com.amazon.csapp.resources;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.amazon.csapp.utils.UtilitiesImpl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Retrieves string and URL resources for the customer support application.
 * Values are first looked up in the localised XML resource files, then in the
 * app's string resources. If a URL can't be found either way, it is
 * constructed from the resource name itself, using the
 * &lt;name&gt;Protocol and &lt;name&gt;Host resources where present and
 * falling back to https and the default website host.<br>
 * <br>
 * Localised resources are read from XML files named after the device, the
 * marketplace and both, with later files overriding earlier ones. The
 * resource files have a simple XML format as follows:<br>
 * 
 * <pre>
 * {@code
 * <?xml version="1.0" encoding="utf-8"?>
 * <resources>
 *   <string name="AmazonDomain">...</string>
 *   <string name=...>...</string>
 * </resources>
 * }
 * </pre>
 */
public class ResourceManagerImpl implements ResourceManager {

    private static final String TAG = UtilitiesImpl
            .getTag(ResourceManagerImpl.class);

    /**
     * Each base name here expands into three XML files, which getResourceFiles lists in order.
     */
    private static final String[] RESOURCE_FILES = new String[] {
        "strings"
    };

    private static final String DEFAULT_ONLINE_PROTOCOL = "https";
    private static final String DEFAULT_OFFLINE_PROTOCOL = "file";
    private static final String DEFAULT_WEBSITE_HOST = "www.amazon.com";

    private static final String DEFAULT_WEBSITE_HOST_RESOURCE = "DefaultWebsiteHost";

    private static final String DEFAULT_URL_DEVICE_PREFIX = "UrlDevicePrefix";

    private static final String STRING_RESOURCE_TAG = "string";
    private static final String NAME_ATTRIBUTE = "name";

    private final Resources resources;
    private final String packageName;
    private final String defaultWebsiteHost;

    /**
     * Filled only in the constructor, and only read after that. When a name appears in more than
     * one file, the later file's value replaces the earlier one.
     */
    private final Map<String, String> localisedResources = new HashMap<String, String>();

    /**
     * Constructor
     *
     * @param marketplace Customer's preferred marketplace
     * @param deviceName Name of the device
     * @param context Application context
     */
    public ResourceManagerImpl(String marketplace, String deviceName, Context context) {
        // The device name becomes part of every resource file name, so a blank name is refused
        // here.
        if (deviceName == null || deviceName.trim().isEmpty()) {
            throw new IllegalArgumentException("device name");
        }
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        resources = context.getResources();
        packageName = context.getPackageName();
        // Android resource file names are lower case only. Using Locale.ENGLISH means the
        // lower-casing comes out the same whatever the device locale is.
        loadLocalisedResources(marketplace.toLowerCase(Locale.ENGLISH), deviceName);

        // Set the default website host
        if (localisedResources.containsKey(DEFAULT_WEBSITE_HOST_RESOURCE)) {
            defaultWebsiteHost = localisedResources.get(DEFAULT_WEBSITE_HOST_RESOURCE);
        } else {
            defaultWebsiteHost = DEFAULT_WEBSITE_HOST;
        }
    }

    /*
     * Builds a URL whose path is the resource name itself.
     */
    private URL getIntentBasedPath(String name) throws MalformedURLException {
        // Is a device-based path prefix configured?
        String deviceName = localisedResources.get(DEFAULT_URL_DEVICE_PREFIX);
        String path = name;
        if (deviceName != null) {
            path = deviceName + path;
        }
        String protocol = localisedResources.get(name + "Protocol");
        if (protocol == null) {
            protocol = DEFAULT_ONLINE_PROTOCOL;
        }
        String host = localisedResources.get(name + "Host");
        if (host == null) {
            host = defaultWebsiteHost;
        }
        return new URL(protocol, host, path);
    }

    /**
     * Lookup order is: a full URL in the localised files, then a Path in the localised files, then
     * a full URL string resource, then a Path string resource, then the name itself. With
     * pathOnly, the path is put under /android_asset/ with the file protocol.
     */
    public URL getUrl(String name, boolean pathOnly) throws Resources.NotFoundException,
            MalformedURLException {
        URL url = null;

        // See if the full URL is available locally
        String value = localisedResources.get(name);
        if (value != null) {
            url = new URL(value);
        } else {

            // See if just a path is available locally
            String path = localisedResources.get(name + "Path");
            if (path != null) {
                if (pathOnly) {
                    path = "/android_asset/" + path;
                }

                // Find the fallback protocol
                String protocol = localisedResources.get(name + "Protocol");
                if (protocol == null) {
                    protocol = pathOnly ? DEFAULT_OFFLINE_PROTOCOL : DEFAULT_ONLINE_PROTOCOL;
                }

                // Find the fallback host
                String host = localisedResources.get(name + "Host");
                if (host == null) {
                    // In this branch, an explicit Host or Port entry is still honoured when
                    // pathOnly is set.
                    host = pathOnly ? null : defaultWebsiteHost;
                }

                // Find the port to use
                String portValue = localisedResources.get(name + "Port");
                if (portValue != null) {
                    try {
                        int port = Integer.parseInt(portValue);
                        // A port that can't be parsed is logged, and the URL is built without a
                        // port, so it uses the protocol's default.
                        return new URL(protocol, host, port, path);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Malformed port resource: " + (name + "Port") + " ("
                                + portValue + ")");
                    }
                }
                url = new URL(protocol, host, path);

            } else {

                // Look into the string resources for the URL (or its path)
                int id = getResourceIdentifier(name, "string");
                // A zero id means no such string resource exists.
                if (id != 0) {
                    url = new URL(resources.getString(id));
                } else {
                    // Try the default path
                    id = getResourceIdentifier(name + "Path", "string");
                    if (id != 0) {
                        path = resources.getString(id);
                        if (pathOnly) {
                            path = "/android_asset/" + path;
                        }

                        // Find the fallback protocol
                        String protocol;
                        id = getResourceIdentifier(name + "Protocol", "string");
                        if (id != 0) {
                            protocol = resources.getString(id);
                        } else {
                            protocol = pathOnly ? DEFAULT_OFFLINE_PROTOCOL
                                    : DEFAULT_ONLINE_PROTOCOL;
                        }

                        // Find the fallback host
                        String host;
                        id = getResourceIdentifier(name + "Host", "string");
                        // In this branch, pathOnly always gives a URL with no host, and any Port
                        // resource is ignored.
                        if (pathOnly) {
                            host = null;
                        } else {
                            if (id != 0) {
                                host = resources.getString(id);
                            } else {
                                host = defaultWebsiteHost;
                            }
                        }

                        // Find the port to use
                        id = getResourceIdentifier(name + "Port", "string");
                        if (!pathOnly && id != 0) {
                            String portValue = resources.getString(id);
                            try {
                                int port = Integer.parseInt(portValue);
                                return new URL(protocol, host, port, path);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "Malformed port resource: " + (name + "Port") + " ("
                                        + portValue + ")");
                            }
                        }
                        url = new URL(protocol, host, path);
                    } else {
                        // With pathOnly and no path anywhere, there is no asset to point at, so
                        // the name is reported as missing.
                        if (pathOnly) {
                            // No local asset can be built without a path
                            throw new Resources.NotFoundException(name);
                        } else {
                            // Just use the "intent" information
                            url = getIntentBasedPath(name);
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Values from the localised files shadow string resources of the same name. If neither has the
     * name, Resources.NotFoundException is thrown rather than null returned.
     */
    public String getString(String name) throws Resources.NotFoundException {
        String value = localisedResources.get(name);
        if (value == null) {
            int id = getResourceIdentifier(name, "string");
            if (id != 0) {
                value = resources.getString(id);
            } else {
                throw new Resources.NotFoundException(name);
            }
        }
        return value;
    }

    public String getString(MarketplaceResource resource) throws Resources.NotFoundException {
        return getString(resource.getName());
    }

    /**
     * A lookup failure is swallowed, so callers only need to check for a zero result.
     */
    private int getResourceIdentifier(String name, String defType) {
        int id = 0;
        try {
            id = resources.getIdentifier(name, defType, packageName);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    private void loadLocalisedResources(String marketplace, String deviceName) {
        for (String resourceFileName : getResourceFiles(marketplace, deviceName)) {
            processResourceFile(resourceFileName);
        }
    }

    /**
     * A file that isn't in the app is skipped without any message. If parsing fails partway, the
     * entries stored before the error are kept.
     */
    private void processResourceFile(String resourceFileName) {
        int id = getResourceIdentifier(resourceFileName, "xml");
        if (id != 0) {
            XmlResourceParser parser = resources.getXml(id);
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
     * Only string elements whose sole attribute is "name" are recorded. The value is the first
     * non-blank text inside the element, trimmed. A blank value stores nothing, so it cannot
     * override a value from an earlier file.
     */
    private void parseResources(XmlResourceParser parser) throws XmlPullParserException,
            IOException {
        String resourceName = null;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals(STRING_RESOURCE_TAG)
                            && parser.getAttributeCount() == 1
                            && parser.getAttributeName(0).equals(NAME_ATTRIBUTE)) {
                        // Store the resource name
                        resourceName = parser.getAttributeValue(0);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Reset everything
                    resourceName = null;
                    break;

                case XmlPullParser.TEXT:
                    // Is this part of the text we're looking for?
                    if (resourceName != null && parser.getText() != null
                            && !parser.getText().trim().isEmpty()) {
                        localisedResources.put(resourceName, parser.getText().trim());
                        // Cleared so that later text in the same element can't overwrite the value
                        // just stored.
                        resourceName = null;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * For example, marketplace "abc" and platform "Foo" give strings_foo, then strings_abc, then
     * strings_abc_foo, so the most specific file is loaded last and wins.
     */
    private List<String> getResourceFiles(String marketplace, String platformName) {
        List<String> resources = new LinkedList<String>();
        String platform = platformName.toLowerCase(Locale.ENGLISH);
        for (String resourceFile : RESOURCE_FILES) {
            // Add more general resources first
            resources.add(resourceFile + "_" + platform);
            resources.add(resourceFile + "_" + marketplace);
            // Then the more specific ones
            resources.add(resourceFile + "_" + marketplace + "_" + platform);
        }
        return resources;
    }
}

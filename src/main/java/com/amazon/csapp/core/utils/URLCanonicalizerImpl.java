package com.amazon.csapp.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.csapp.core.resources.MarketplaceResource;
import com.amazon.csapp.core.resources.ResourceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Used to convert URL to Canonical URL
 */

public class URLCanonicalizerImpl implements URLCanonicalizer {

    // Variable to hold default marketplace website host
    private final String defaultWebsiteHost;

    // Map to hold the URL and its replaceable URL
    private final Map<String, String> replaceURL;

    // URLUtilities which will be used by this URL canonicalizer
    private final URLUtilities urlUtilities;

    // A set of whitelisted params which might exist when canonicalizing
    private static final Set<String> WHITELISTED_PARAMS = new HashSet<String>(Arrays.asList( "nodeId","language" ));

    // Constructor which takes the required parameters for initalization
    public URLCanonicalizerImpl(final ResourceManager resources, Map<String, String> replceURL, final URLUtilities urlUtilities) {
        // The host must equal this value, ignoring case. A host with an extra subdomain does not
        // match and is not canonicalized.
        this.defaultWebsiteHost = resources.getString(MarketplaceResource.DEFAULT_WEBSITE_HOST);
        // The map is copied, so later changes to the caller's map have no effect here. null means
        // no replacements.
        if (replceURL == null) {
            this.replaceURL = new HashMap<String, String>();
        } else {
            this.replaceURL = new HashMap<String, String>(replceURL);
        }
        this.urlUtilities = urlUtilities;
    }

    // Implemented interface method to convert the url into canonical form
    @Override
    public String canonicalize(String longOrDodgyURL) {

        String responseUrl = null; // Set response url to null by default

        // Check if the url passed is not empty, else return null since there is nothing to convert
        if (TextUtils.isEmpty(longOrDodgyURL)) {
            // Both null and "" give null.
            return responseUrl;
        }

        Uri uri;

        // Parse the longOrDodgyURL into a URI object
        try {
            uri = Uri.parse(longOrDodgyURL);
        } catch (Exception e) {
            return responseUrl; // Return a null since this is not valid URL
        }

        // We also check the host part of the url to make sure it is the same as default website host
        // We trying to load a URL from a different website/host, there is no need to convert it.
        // e.g. default website host: amazon.co.jp
        if (uri.getHost() != null &&  uri.getHost().equalsIgnoreCase(defaultWebsiteHost)) {
            // Only the path and the whitelisted query parameters survive. Scheme, host and
            // fragment are dropped, so the result is a relative URL.
            String path = uri.getPath();
            String shortenedURL = getReplacedOrValidURL(path);
            if (shortenedURL != null) {
                // Get required parameters in sorted order
                SortedMap<String, String> sortedParamMap = getParametersInSortedOrder(uri);
                // Reconstruct the URL in the parameters are in sorted order so the URL is in a valid canonical form
                responseUrl = rebuildURL(shortenedURL, sortedParamMap);
            }
        }
        return responseUrl; // Return the URL
    }

    /**
     * Returns if the URL has a replacement URL. If it is not URL that needs to be replaced, it determines if the URl is valid
     * @param longURL - The unsafe and potentially dodgy URL which we will attempt to extract the key parts of the URL
     * @return The validated/replaced URL, if not found null
     */
    private String getReplacedOrValidURL(String longURL) {

        String returnedURL;

        // First see if we can find a match by the longURL
        // Do some validation by removing once /switch-language/ if exist
        String canonicalURL = urlUtilities.canonicalisePath(longURL);

        // Get the position where the suffix may exist
        int endIndex = longURL.indexOf("/ref=");

        // If the suffix exist, just include the text before the suffix
        if (endIndex != -1) {
            // Example: "/gp/help/ref=nav_1" becomes "/gp/help". The returned value is this trimmed
            // path, and /switch-language/ is not removed from it.
            longURL = longURL.substring(0, endIndex);
        }

        // Get from the replacement url map
        String match = replaceURL.get(canonicalURL);

        // If a value could not be found, try to use the starts with function
        if (TextUtils.isEmpty(match)) {
            // This fallback checks the map's values, not its keys: any canonical path that starts
            // with a replacement value is accepted.
            for (Map.Entry<String, String> entry : replaceURL.entrySet()) {
                if (canonicalURL.startsWith(entry.getValue())) {
                    return longURL;
                }
            }
        } else {
            // On an exact key match the mapped value replaces the path.
            returnedURL = match;
            return returnedURL;
        }

        // We have not found a match
        returnedURL = null;
        return returnedURL;
    }

    /*
     * For caching, the order of query parameters cannot affect the result.
     * ie. input=""&input2=""&input3="" should be allowed to 
     * have any permutation of the query parameters, ie. input2=""&input=""input3=""
     * but should not affect the caching of the results. Thus, all query parameters should
     * be sorted, making them independently permutatable.
     */
    private SortedMap<String, String> getParametersInSortedOrder(Uri uri) {
        if (uri == null) {
            return null;
        }

        // TreeMap sorts keys alphabetically, so "language" always comes before "nodeId" whatever
        // order the input used.
        SortedMap<String, String> sortedParamMap = new TreeMap<String, String>();
        // Get the parameter names in the URI and add it to a set
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (!queryParameterNames.isEmpty()) {
            // Iterate through the collection of whitelisted parameters and check if a specific param exist
            // If so add to map holding all the required params sorted
            for (String aWhitelistedParam : WHITELISTED_PARAMS) {
                // Parameters outside the whitelist are dropped. For a repeated parameter,
                // getQueryParameter returns the first value.
                if (queryParameterNames.contains(aWhitelistedParam)) {
                    String paramValue = uri.getQueryParameter(aWhitelistedParam);
                    sortedParamMap.put(aWhitelistedParam, paramValue );
                }
            }
        }
        if (sortedParamMap.isEmpty()) {
            // null stands for "no parameters"; rebuildURL treats null and empty the same.
            sortedParamMap = null;
        }

        return sortedParamMap; // Return the required params in sorted order

    }

    /* Function will rebuild the URL, appending the shorterParamMap with the path. 
     * Since the shorterParamMap will be in sorted order, these should be appended
     * in order.
     */
    private String rebuildURL(final String shortURL, SortedMap<String, String> sortedParamMap) {
        // Use the Uri.Builder to build the URL for us
        Uri.Builder uriBuilder = new Uri.Builder();
        // Set the path to the URL
        uriBuilder.path(shortURL);
        String builtURL;

        if (sortedParamMap == null || sortedParamMap.isEmpty()) {
            builtURL = uriBuilder.toString();
        } else {
            // Iterate through all the required parameters and add then to the uriBuilder
            for (final Map.Entry<String, String> pair : sortedParamMap.entrySet()) {
                // Example: path "/gp/help" with nodeId=5 and language=en gives
                // "/gp/help?language=en&nodeId=5". Values are percent-encoded by the builder.
                uriBuilder.appendQueryParameter(pair.getKey(), pair.getValue());
            }
            builtURL = uriBuilder.toString(); // Finally return the build URL
        } return builtURL;
    }

}

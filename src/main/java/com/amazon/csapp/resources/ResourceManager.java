package com.amazon.csapp.resources;

import android.content.res.Resources;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Manager for URL and string resources.
 */
public interface ResourceManager {

    /**
     * Get a URL resource.
     *
     * @param name Name of the URL resource.
     * @param pathOnly True if the resource is to be resolved as a local asset
     *            path.
     * @return URL resource
     * @throws Resources.NotFoundException If the resource isn't present
     * @throws MalformedURLException If the resource contains a malformed URL
     */
    URL getUrl(String name, boolean pathOnly) throws Resources.NotFoundException, MalformedURLException;

    /**
     * Get a string resource.
     *
     * @param name Name of the string resource.
     * @return String resource
     * @throws Resources.NotFoundException If the resource isn't present
     */
    String getString(String name) throws Resources.NotFoundException;

    /**
     * Get a string resource.
     *
     * @param resource Type of the string resource.
     * @return String resource
     * @throws Resources.NotFoundException If the resource isn't present
     */
    String getString(MarketplaceResource resource) throws Resources.NotFoundException;
}

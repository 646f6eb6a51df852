package com.amazon.csapp.core.resources;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resources based on android resources with support for localization and URLs.
 */
public interface ResourceManager {
    /**
     * Returns an URL for an application resource, respecting localization.
     * <p>
     * Resources can be defined using the following forms;
     * <ul>
     * <li>resource - A complete URL.
     * e.g. https://www.amazon.com/index.html/LocalSearch/help</li>
     * <li>resourcePath - A partial path to a resource, to be used with protocol, host and port.
     * e.g. LocalSearch/help</li>
     * <ul>
     * <li>resourceProtocol has the protocol http/https</li>
     * <li>resourceHost has the host, www.amazon.com/example.com/www.example.com/production.example.com</li>
     * <li>resourcePort has the port</li>
     * </ul>
     * </ul>
     * Notice the path fragment itself is not localized, i.e. LocalSearch is always the same for resources
     * across marketplaces, but the whole may be localized to reflect changes in language
     * (e.g. joke in search in English is now helpful answers in French).
     * <p>
     * The protocol, host and port can be omitted, in which case the defaults are used.
     * When a local URL, resourcePath will always be "/android_asset/" + resourcePath.
     * If no path is defined for an online URL, a URL is built from the device URL prefix
     * and the resource name.
     *
     * @param resourceName The name of the resource to fetch the Url for.
     * @param offlineUrl True if it is an offline Url (i.e. File, or offline).
     *
     * @return The URL of the resource.
     */
    URL getUrl(String resourceName, boolean offlineUrl) throws Resources.NotFoundException,
                                                               MalformedURLException;

    /**
     * Obtains the {@code ResourceManager}'s string for the given name.
     *
     * @param name The name of the resource string.
     *
     * @return The resource string.
     *
     * @throws Resources.NotFoundException if the resource cannot be found.
     */
    String getString(String name) throws Resources.NotFoundException;

    /**
     * Obtains the {@code ResourceManager}'s string for the given localised resource.
     *
     * @param resource The resource string to find.
     *
     * @return The resource string.
     *
     * @throws Resources.NotFoundException if the resource cannot be found.
     */
    String getString(MarketplaceResource resource) throws Resources.NotFoundException;


    /**
     * Obtains the {@code ResourceManager}'s layout for the given resource.
     * This resource string provides the name of the layout resource file and is thus the same
     * for users in differing locales.
     *
     * @param name The name of the resource layout.
     *
     * @throws Resources.NotFoundException if the resource cannot be found.
     *
     * @return The layout resource Id.
     */
    int getLayoutId(String name) throws Resources.NotFoundException;

    /**
    * Obtains the {@code ResourceManager}'s drawable for the given name.
    *
    * @param name The name of the drawable.
    *
    * @throws Resources.NotFoundException if the resource cannot be found.
    *
    * @return The drawable.
    */
    Drawable getDrawable(String name) throws Resources.NotFoundException;

    /**
     * Obtains the {@code ResourceManager}'s model file parser for the given name.
     * This resource string provides the name of the model xml resource file.
     *
     * @param name The name of the resource string naming the model xml file.
     *
     * @throws Resources.NotFoundException if the resource cannot be found.
     *
     * @return The parser for the model file.
     */
    XmlResourceParser getModelFileParser(String name) throws Resources.NotFoundException;

}

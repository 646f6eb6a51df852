package com.amazon.csapp.core.settings;

import java.util.Map;

/**
 * Interface to retrieve device settings. This interface is to be implemented for a device specific settings
 * This provides complete list of device setting keys in order to be used by internal CSApp code
 */
public interface DeviceSettingManager {

    /**
     * Returns the whole list of Device settings
     * @return all of  the settings as key/value
     */
    Map<String, String> getAllDeviceSettings();

    /**
     * Returns device name
     * @return device name
     */
    String getDeviceName();

    /**
     * Returns device URL prefix
     * @return device URL prefix
     */
    String getDeviceUrlPrefix();

    /**
     * Returns page path for online help
     * @return online help page path
     */
    String getOnlineHelpPagePath();

    /**
     * Returns page path for contact us
     * @return contact us page path
     */
    String getContactUsPagePath();

    /**
     * Returns page path for feedback/beta
     * @return feedback/beta page path
     */
    String getFeedbackPagePath();

    /**
     * Returns file name of feedback page URL
     * @return file name of feedback page URL
     */
    String getFeedbackPage();

    /**
     * Return if KindleConnect is supported
     * @return if kindle connect is supported
     */
    boolean isKindleConnectSupported();

    /**
     * Return DYK max pages
     * @return DYK max pages
     */
    int getDYKMaxPages();

    /**
     * Returns whether the given marketplace is supported by DYK
     * @param  marketplace     marketplace id
     * @return boolean         a boolean represents marketplace is supported by dyk
     */
    boolean isDYKSupportedMarketplace(String marketplace);

    /**
     * Returns if Homework Assignment is enabled
     * @return  if Homework Assignment is enabled
     */
    boolean isHomeWorkAssignmentEnabled();

    /**
     * Returns domain for Homework Assignment
     * @return domain for Homework Assignment
     */
    public String getHomeWorkDomain();

    /**
     * Returns base Survery URL for products
     * @return base URL for surveys
     */
    public String getBaseSurveyUrl(String parameterPassed);

}

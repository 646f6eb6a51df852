package com.amazon.csapp.core.kindleconnect;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.csapp.core.identity.AmazonAccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to check if Mayday is supported for the device. This checks that office hours are configured
 * for the current marketplace, that the Country of Residence is supported, AND that
 * the device supports mayday.
 */
@Singleton
public class KindleConnectMaydayCheckerImpl extends AbstractKindleConnectChecker {
  /**
   * Key prefix in SecureSettings that is used to fetch office hours.
   * The actual key is the prefix with the user's marketplace ID appended to it.
   */
  private static final String KINDLE_CONNECT_OFFICE_HOURS_SECURE_KEY_PREFIX = "KindleConnect_officeHours_";

  /**
   * Key prefix in SecureSettings that is used to fetch supported CoRs.
   * The actual key is the prefix with the user's marketplace ID appended to it.
   */
  private static final String KINDLE_CONNECT_COR_SECURE_KEY_PREFIX = "KindleConnect_supportedCountries_";

  /**
   * Key prefix in SecureSettings that that is used fetch if Kindle Connect is not supported on a specific Device.
   * The actual key is the prefix with the device name appended to it.
   */
  private static final String KINDLE_CONNECT_DEVICE_TYPE_NOT_SUPPORTED_SECURE_KEY_PREFIX = "KindleConnect_deviceTypeNotSupported_";

  /**
   * Array to list Devices which do not support Kindle Connect.
   */
  private static final String[] permanentlyUnsupportedDevices = { "KFSOWI" };

  private AmazonAccountManager accountManager = null;
  private ContentResolver contentResolver = null;

  /**
   * Constructor.
   *
   * @param contentResolver Content resolver for the application
   * @param accountManager  Account manager for getting current marketplace and Country of Residence
   */
  @Inject
  public KindleConnectMaydayCheckerImpl(final ContentResolver contentResolver,
                                        final AmazonAccountManager accountManager) {
    super(KindleConnectCheck.MAYDAY);
    this.contentResolver = contentResolver;
    this.accountManager = accountManager;
  }

  @Override
  public boolean check() {
    // All three checks run on every call, even when an earlier one already fails, so every secure
    // setting is read each time.
    boolean supportedByHoursSetting = checkSupportViaHoursSecureSetting();
    boolean supportedCoR = checkCoRSecureSetting();
    boolean unsupportedDevice = checkDeviceNotSupported();
    // Mayday is available only when office hours exist, the Country of Residence is allowed, and
    // the device is not listed as unsupported.
    return supportedByHoursSetting && supportedCoR && !unsupportedDevice;
  }

  /**
   * Check to see if an office hours entry exists for the current PFM.
   * If an office hours entry does not exist for the current PFM, this most likely
   * means that Mayday is either not supported for the user's preferred marketplace,
   * or it is not supported on this Device.
   * <p/>
   * If however an office hours entry does exist for the current PFM, it may not
   * have an intended usage, it only verifies that Mayday support settings exist for this user.
   *
   * @return true if no PFM is set or an office hours entry exists for current PFM
   *         (indicating Mayday support exists for user),
   *         false otherwise (indicating Mayday support does not exist for user).
   */
  private boolean checkSupportViaHoursSecureSetting() {
    boolean result = true;
    String marketPlaceId = accountManager.getAmazonAccountPFM();
    // With no preferred marketplace there is no key to look up, so this check passes.
    if (marketPlaceId != null) {
      String officeHoursConfig = getSecureSettingByKey(KINDLE_CONNECT_OFFICE_HOURS_SECURE_KEY_PREFIX
          + marketPlaceId);
      // A missing setting and an empty value both count as unsupported.
      result = !TextUtils.isEmpty(officeHoursConfig);
    }
    return result;
  }

  /**
   * Secure Setting entries to determine KindleConnect COR support take the form
   * KindleConnect_supportedCountries_<PFM>
   * <p/>
   * If an entry exists, the value of the entry is a comma separated string of COR,
   * to indicate which CoRs are allowed for special call in the marketplace
   * <p/>
   * For example, we might have
   * KindleConnect_supportedCountries_ATVPDKIKX0DER = "US,UK,GB,JP,FR"
   *
   * @return true if Country of Residence was not set, or supported Kindle Connect for the current COR,
   *         false otherwise
   */
  private boolean checkCoRSecureSetting() {
    boolean result = true;
    String activeCoR = accountManager.getAmazonAccountCOR();
    // A null Country of Residence passes, but once one is set it must appear in the marketplace's
    // list.
    if (activeCoR != null) {
      // From here a missing list means the Country of Residence is not supported.
      result = false;
      String marketPlaceId = accountManager.getAmazonAccountPFM();
      String supportCountriesStr = getSecureSettingByKey(KINDLE_CONNECT_COR_SECURE_KEY_PREFIX
          + marketPlaceId);
      if (supportCountriesStr != null) {
        // Entries are neither trimmed nor case-folded, so "US, UK" matches "US" but not "UK".
        String[] allowedCoR = supportCountriesStr.split(",");
        for (String cor : allowedCoR) {
          if (cor.equals(activeCoR)) {
            result = true;
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Checks the secure setting for the current device model and the list of permanently
   * unsupported devices.
   *
   * @return true if Kindle Connect is not supported on the current device.
   */
  private boolean checkDeviceNotSupported() {
    String currentDevice = Build.MODEL;
    boolean result     = false;
    String  secureSettingContent = getSecureSettingByKey(KINDLE_CONNECT_DEVICE_TYPE_NOT_SUPPORTED_SECURE_KEY_PREFIX
        + currentDevice);
    // Only a value of "true", in any case, marks the device as unsupported; any other text is
    // treated as false.
    if (!TextUtils.isEmpty(secureSettingContent)) {
      result = Boolean.parseBoolean(secureSettingContent);
    }
    // The permanent list wins over the secure setting, so a listed model stays unsupported even if
    // the setting says "false".
    for (String device : permanentlyUnsupportedDevices) {
      if (device.equals(Build.MODEL)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the content of a secure setting when given a key.
   *
   * @param key String representing the key for the secure setting
   * @return The value of the secure setting
   */
  private String getSecureSettingByKey(String key) {
    // Returns null when the key is not present.
    return Settings.Secure.getString(contentResolver, key);
  }

}

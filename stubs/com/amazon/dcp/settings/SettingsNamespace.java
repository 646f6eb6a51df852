// Stand-in for the device's settings namespaces: a small working replacement, not the real platform.
// A setting made without a namespace is in the app's own one.
package com.amazon.dcp.settings;

public enum SettingsNamespace {
    DeviceGlobal
}

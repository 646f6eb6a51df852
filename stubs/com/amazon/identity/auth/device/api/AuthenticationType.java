// Stand-in for the sign-in SDK's authentication types: a small working replacement, not the real library.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    ADPAuthenticator
}

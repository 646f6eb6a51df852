// Stand-in for the sign-in SDK's sign-in options: a small working replacement, not the real library.
package com.amazon.identity.auth.device.api;

public enum SigninOption {
    MyAccountSignin
}

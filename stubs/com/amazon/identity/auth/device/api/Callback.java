// Stand-in for the sign-in SDK's result callback: a small working replacement, not the real library.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle result);
}

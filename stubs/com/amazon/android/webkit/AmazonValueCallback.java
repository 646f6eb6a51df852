// Stand-in for the device web engine's value callback (as android.webkit.ValueCallback), not the
// real library.
package com.amazon.android.webkit;

public interface AmazonValueCallback<T> {
    void onReceiveValue(T value);
}

// Stand-in for the device web engine's factory access: a small working replacement over
// android.webkit, not the real library.
package com.amazon.android.webkit;

public final class AmazonWebKitFactories {
    private static final AmazonWebKitFactory DEFAULT = new AmazonWebKitFactory();

    private AmazonWebKitFactories() {
    }

    public static AmazonWebKitFactory getDefaultFactory() {
        return DEFAULT;
    }
}

// Stand-in for the device's soft-key bar service (getSystemService("softkeybar"), which is null on
// stock Android): a small replacement, not the real library.
package com.amazon.android.softkey;

public class SoftkeyBarManager {
    private final SoftkeyBar bar = new SoftkeyBar();

    public SoftkeyBar getSoftkeyBar() {
        return bar;
    }

    /** Applies queued changes; there is no device bar to draw them on. */
    public void update() {
    }
}

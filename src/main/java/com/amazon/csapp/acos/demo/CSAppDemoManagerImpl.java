package com.amazon.csapp.acos.demo;

import android.content.Context;
import android.util.Log;

import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.kor.demo.lib.DemoManager;

/**
 * A wrapper implementation of the <code>CSAppDemoManager</code> interface that delegates to the
 * underlying <code>com.amazon.kor.demo.lib.DemoManager</code> class.
 */
public class CSAppDemoManagerImpl implements CSAppDemoManager {

    private static final String TAG = LogUtilities.getTag(CSAppDemoManagerImpl.class);
    private final boolean isDemo;

    /**
     * The demo flag is read from DemoManager once, here. Later calls to isDemo() return this
     * cached value, so a change in demo state is not seen by this instance.
     */
    public CSAppDemoManagerImpl(Context context) {
        final DemoManager demoManager = new DemoManager(context);

        // the value is read once and cached
        this.isDemo = demoManager.isDemo();

        Log.d(TAG, String.format("Demo manager reports [%s] for isDemo()", isDemo ? "true" : "false"));
    }

    @Override
    public boolean isDemo() {
        return this.isDemo;
    }

}

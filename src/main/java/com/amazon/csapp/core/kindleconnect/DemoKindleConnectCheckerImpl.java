/*
 * Fails the DEMO check while the app runs in demo mode and passes otherwise, asking the demo
 * manager again on each call.
 */
package com.amazon.csapp.core.kindleconnect;

import com.amazon.csapp.core.demo.CSAppDemoManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DemoKindleConnectCheckerImpl extends AbstractKindleConnectChecker  {

    private final CSAppDemoManager demoManager;

    @Inject
    public DemoKindleConnectCheckerImpl(CSAppDemoManager demoManager) {

        super(KindleConnectCheck.DEMO);
        this.demoManager = demoManager;
    }

    @Override
    public boolean check() {
        return !demoManager.isDemo();
    }
}

package com.amazon.csapp.core.state;

/**
 * The ActivityStateListener interface will be used by objects that need to know
 * when an activity is paused, resumed, stopped etc.
 */
public interface ActivityStateListener {

    /**
     * Called when Activity is paused
     */
    void onActivityPause();

    /**
     * Called when Activity is resumed
     */
    void onActivityResume();

    /**
     * Called when Activity is destroyed
     */
    void onActivityDestroy();

    /**
     * Called when Activity is started
     */
    void onActivityStart();

    /**
     * Called when Activity is stopped
     */
    void onActivityStop();
}

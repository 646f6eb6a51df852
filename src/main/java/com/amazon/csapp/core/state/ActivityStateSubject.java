package com.amazon.csapp.core.state;

import android.util.Log;

import com.amazon.csapp.core.utils.LogUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is injectable and manages a set of listeners which will be notified of certain
 * Activity life-cycle events like onPause, onResume etc.
 * All listeners need to implement {@link ActivityStateListener} interface and they would need to
 * register themselves using addListener() method.
 */
@Singleton
public class ActivityStateSubject {

    /**
     * The TAG associated with logs from this class
     */
    private static final String TAG = LogUtilities.getTag(ActivityStateSubject.class);

    /**
     * A set of listeners to be notified when Activity life-cycle events occur.
     */
    private final Set<ActivityStateListener> listeners = new HashSet<ActivityStateListener>();

    @Inject
    public ActivityStateSubject() {
    }

    /**
     * Add a listener to be notified when Activity life-cycle events occur.
     *
     * @param listener   The listener that needs to be notified.
     */
    public void addListener(final ActivityStateListener listener) {
        // All access to the set is synchronized on the set itself. There is no removal, so
        // listeners stay registered for the life of this singleton. Adding the same listener twice
        // has no effect.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Notify all the currently registered listeners of pause event.
     */
    public void notifyListenersOfPause() {
        synchronized (listeners) {
            // The lock is held while callbacks run, so addListener on another thread waits until
            // every listener has been notified. HashSet gives no notification order.
            for (ActivityStateListener listener : listeners) {
                // Each listener is isolated: an Exception is logged and the rest still receive the
                // event. Errors are not caught.
                try {
                    listener.onActivityPause();
                } catch(Exception e) {
                    Log.w(TAG, "Failed pause notification: ", e);
                }
            }
        }
    }

    /**
     * Notify all the currently registered listeners of resume event.
     */
    public void notifyListenersOfResume() {
        synchronized (listeners) {
            for (ActivityStateListener listener : listeners) {
                try {
                    listener.onActivityResume();
                } catch (Exception e) {
                    Log.w(TAG, "Failed resume notification: ", e);
                }
            }
        }
    }

    /**
     * Notify all the currently registered listeners of activity destroy event.
     */
    public void notifyListenersOfDestroy() {
        synchronized (listeners) {
            for (ActivityStateListener listener : listeners) {
                try {
                    listener.onActivityDestroy();
                } catch (Exception e) {
                    Log.w(TAG, "Failed destory notification: ", e);
                }
            }
        }
    }

    /**
     * Notify all the currently registered listeners of activity start event.
     */
    public void notifyListenersOfStart() {
        synchronized (listeners) {
            for (ActivityStateListener listener : listeners) {
                try {
                    listener.onActivityStart();
                } catch (Exception e) {
                    Log.w(TAG, "Failed start notification: ", e);
                }
            }
        }
    }

    /**
     * Notify all the currently registered listeners of activity stop event.
     */
    public void notifyListenersOfStop() {
        synchronized (listeners) {
            for (ActivityStateListener listener : listeners) {
                try {
                    listener.onActivityStop();
                } catch (Exception e) {
                    Log.w(TAG, "Failed stop notification: ", e);
                }
            }
        }
    }
}

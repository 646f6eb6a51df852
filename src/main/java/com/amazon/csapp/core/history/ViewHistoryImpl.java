/*
 * Keeps a list of views as a back stack, with the newest view at the end, and notifies registered
 * listeners after every change. Every read and change of the list locks on the list itself.
 * Listeners are called while that lock is held, and each receives the view that get() now returns
 * along with the direction of the move. Listeners live in a copy-on-write set, so adding or
 * removing one during a notification does not disturb the loop in progress.
 */
package com.amazon.csapp.core.history;

import android.util.Log;

import com.amazon.csapp.core.customviews.CSView;
import com.amazon.csapp.core.utils.LogUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Singleton;

@Singleton
public class ViewHistoryImpl implements ViewHistory {
    private static final String TAG = LogUtilities.getTag(ViewHistoryImpl.class);

    private final List<CSView> history = new ArrayList<CSView>();
    private final Set<ViewHistoryListener> listeners = new CopyOnWriteArraySet<ViewHistoryListener>();

    @Override
    public void clear() {
        synchronized (history) {
            history.clear();
            // Clearing reports BACK with a null current view, because get() returns null on an
            // empty list.
            notifyListeners(ViewHistoryListener.Direction.BACK);
        }
    }

    @Override
    public void add(CSView activeView) {
        synchronized (history) {
            history.add(activeView);
            notifyListeners(ViewHistoryListener.Direction.FORWARD);
        }
    }

    @Override
    public CSView get() {
        synchronized (history) {
            return (history.isEmpty()) ? null : history.get(history.size() - 1);
        }
    }

    @Override
    public CSView getPrevious() {
        synchronized (history) {
            return (history.size() < 2) ? null : history.get(history.size() - 2);
        }
    }

    @Override
    public void back() {
        synchronized (history) {
            // Popping needs at least two entries, since the last view cannot be removed; for
            // example, [A, B] becomes [A] and listeners receive A.
            if (history.size() <= 1) {
                throw new IllegalStateException("No previous view available");
            }
            history.remove(history.size() - 1);
            notifyListeners(ViewHistoryListener.Direction.BACK);
        }
    }

    @Override
    public void insertHead(CSView newView) {
        synchronized (history) {
            // Inserting at index 0 changes the current view only when the list was empty, yet
            // listeners are still told FORWARD with the unchanged last view.
            history.add(0, newView);
            notifyListeners(ViewHistoryListener.Direction.FORWARD);
        }
    }

    @Override
    public void addHistoryListener(ViewHistoryListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeHistoryListener(ViewHistoryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all of the listeners of changes to this history. If any
     * listeners throw an exception, it will log and ignore it and continue to
     * notify the other listeners.
     *
     * @param motion the direction of motion through the back stack
     */
    private void notifyListeners(final ViewHistoryListener.Direction motion) {
        // This runs inside the callers' synchronized blocks, and calling get() here is allowed
        // because Java monitors are reentrant.
        final CSView activeView = get();
        for (ViewHistoryListener listener : listeners) {
            try {
                listener.currentViewChanged(activeView, motion);
            }
            catch (Exception e) {
                Log.w(TAG, "Error notifying view history listener: ", e);
            }
        }
    }
}

package com.amazon.csapp.core.history;

import com.amazon.csapp.core.customviews.CSView;

/**
 * Represents a interested party in a view history.
 *
 */
public interface ViewHistoryListener {

    /**
     * FORWARD is sent by add and insertHead; BACK is sent by back and clear.
     */
    enum Direction {
        FORWARD,
        BACK
    }

    /**
     * Notifies the listener of a change in the value of the current view.
     * this listener will be called on the same thread notifying changes, so
     * if the view is being accessed, it must be on the main thread.
     *
     * @param currentView the new current view
     * @param direction the direction in history to determine if the current
     *            view is moving forward (current views pushed further into the
     *            history list) or backwards (moved backwards toward the head of
     *            the history list)
     */
    void currentViewChanged(CSView currentView, Direction direction);
}

package com.amazon.alta.h2shared.utils;

/**
 * A value handed from one thread to another: get blocks until notify has given the value.
 */
public final class NotifyFuture<T> {

    private T mValue;
    private boolean mDone;

    /**
     * Stores the value and wakes every thread waiting in get. Only the first value counts.
     */
    public synchronized void notify(final T value) {
        if (!mDone) {
            mValue = value;
            mDone = true;
            notifyAll();
        }
    }

    /**
     * Blocks until a value has been given. An interrupt does not end the wait; the thread's
     * interrupt flag is set again before returning.
     */
    public synchronized T get() {
        boolean interrupted = false;
        while (!mDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return mValue;
    }
}

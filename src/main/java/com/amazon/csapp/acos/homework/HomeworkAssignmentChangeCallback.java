package com.amazon.csapp.acos.homework;

/**
 * Callback used to inform the caller when the pending homework assignment count on the cloud
 * has been retrieved and has changed.
 */
public interface HomeworkAssignmentChangeCallback {
    /**
     * Changes the pending homework assignment count on the cloud.
     * @param newPendingAssignmentCount Number of pending homework assignments on the cloud.
     */
    void changeHomeworkAssignmentCount(final int newPendingAssignmentCount);
}

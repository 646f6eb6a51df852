package com.amazon.csapp.acos.homework;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This class is responsible for connecting to the cloud, retrieving and managing Homework Assignments
 * information.
 */
public interface HomeworkAssignmentManager {
    /**
     * Used to identify the shared preference used to store homework assignment preferences
     */
    public final static String HOMEWORK_SHARED_PREF = "HomeworkSharedPref";

    /**
     * Indicates that number of pending homework assignments for the user is not known.
     */
    public final static int PENDING_SURVEY_COUNT_NOT_KNOWN = -1;

    /**
     * Retrieves URL for downloading the list of homework assignments for the current account
     * @return URL for list of Homework Assignments.
     */
    public String getHomeworkAssignmentsUrl();

    /**
     * Used to identify if the url provided points to homework assignment content
     * @param url to identify
     * @return true if specified url is for Homework assignments, else return false.
     */
    public boolean isHomeworkAssignmentUrl(String url);

    /**
     * Used to configure the connection to the cloud using authentication and device
     * information.
     *
     * @param url to get the http connection object
     * @return an initialized {@link HttpURLConnection} instance.
     * @throws IOException if it was not possible to create the connection
     */
    public HttpURLConnection getAuthenticatedHttpURLConnection(final String url) throws IOException;

    /**
     * Used to reset authentication information such as ADP parameters and primary account.
     */
    public void resetAuthMethod();

    /**
     * Used to record successful registration of ADM IDs
     * @param id Successful registration ID
     */
    public void recordADMRegistration(final String id);

    /**
     * Used to deregister the ADM message IDs
     * @param id Registration ID to be deregistered.
     */
    public void recordADMDeregistration(final String id);

    /**
     * Checks the cloud for all pending homework assignments for the current account.
     * @param caller Used when cloud response is received.
     * @return A positive value indicating the number of pending assignments, 0 if homework
     *         assignments are disabled or there is no network connection, or -1 if the
     *         information is not yet available.
     */
    public int checkForPendingHomeworkAssignments(final HomeworkAssignmentChangeCallback caller);

    /**
     * Resets the homework assignment count to PENDING_SURVEY_COUNT_NOT_KNOWN
     */
    public void resetPendingHomeworkAssignmentCount();

    /**
     * Check whether homework assignment is enabled or disabled.
     * @return true if homework assignment is disabled, false otherwise
     */
    public boolean isHomeWorkAssignmentDisabled();
}

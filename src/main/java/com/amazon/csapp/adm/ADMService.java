package com.amazon.csapp.adm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.R;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.dagger.ADMServiceModule;
import com.amazon.csapp.dagger.CoreModule;
import com.amazon.device.messaging.ADMMessageHandlerBase;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * This class receives the ADM messages and processes them.
 */

public class ADMService extends ADMMessageHandlerBase {

    private static final String TAG = LogUtilities.getTag(ADMMessageHandlerBase.class);
    private static final String SURVEY_NAME_KEY = "SurveyName";

    @Inject
    HomeworkAssignmentManager mManager;

    public ADMService() {
        super(ADMService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection is done here so that mManager is set before any registration callback uses it.
        ObjectGraph graph = ObjectGraph.create(
                new CoreModule(getApplicationContext()),
                new ADMServiceModule(getApplicationContext()));
        graph.inject(this);
    }

    @Override
    protected void onMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        // Extract the survey name and survey url from the message bundle and post notification
        final String surveyName = extras.getString("name");
        String surveyUrl = extras.getString("url");

        // If survey name or survey url is empty, its response from the update request
        if (!TextUtils.isEmpty(surveyName) && !TextUtils.isEmpty(surveyUrl)) {
            postNotification(surveyName, surveyUrl);
        } else {
            // Log the adm update status in response to update request
            String updateStatus = extras.getString("UpdateStatus");
            Log.d(TAG, "Response received : " + updateStatus);
        }
    }

    /**
     * Posts a HW notification on the device.
     */
    private void postNotification(final String surveyName, final String surveyUrl) {
        // The survey name is filled into the localized message with String.format.
        Notification.Builder notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.homework_assignment)
                .setContentTitle(ADMService.this.getString(R.string.NewHomeworkAssignment))
                .setContentText(String
                        .format(ADMService.this.getString(R.string.NewHomeworkAssignmentMessage),
                                surveyName));

        final Intent newIntent = new Intent(this, CSActivity.class);

        // Marks the intent as a survey request and carries the survey name and URL with it.
        newIntent.putExtra(ADMConstants.DISPLAY_SURVEY_SCREEN, true);
        newIntent.putExtra(SURVEY_NAME_KEY, surveyName);
        newIntent.putExtra(ADMConstants.SURVEY_URL_KEY, surveyUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by the latest survey's.
        PendingIntent pendingIndent = PendingIntent.getActivity(this, 0, newIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(pendingIndent);
        // The notification is removed when the user taps it.
        notification.setAutoCancel(true);

        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // With the fixed id 0, a new survey notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, notification.build());
    }

    @Override
    protected void onRegistered(final String newRegistrationId) {
        // Called when your app is successfully registered with ADM.
        mManager.recordADMRegistration(newRegistrationId);
    }

    @Override
    protected void onRegistrationError(final String error) {
        // An error has occurred during registration with ADM. You cannot receive messages
        // until the app can successfully register.
        Log.w(TAG, "ADM Registration Error: " + error);
    }

    @Override
    protected void onUnregistered(final String registrationId) {
        mManager.recordADMDeregistration(registrationId);
    }
}

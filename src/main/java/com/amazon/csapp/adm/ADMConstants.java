package com.amazon.csapp.adm;

/**
 *  Constants class for ADM components
 */
public class ADMConstants {

    /**
     * Intent extra keys that ADMService puts on the notification intent it builds for CSActivity.
     */
    public static final String DISPLAY_SURVEY_SCREEN = "IsSurveyRequest";

    public static final String SURVEY_URL_KEY = "SurveyURL";

    private ADMConstants() {
        //Do not instantiate
    }
}

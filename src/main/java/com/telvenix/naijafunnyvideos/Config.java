/*
 * Holds the app's fixed settings as static values: contact addresses, ad placement counts,
 * broadcast action names, notification ids and the shared-preferences name. The private fields
 * have no setters, so each getter returns the field's initial value. The backend URL has two
 * sources: an empty static field, and a string resource read through a Context.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Context;

public class Config {
    private static String backendUrl = "";
    private static String email = "contact@mail.example";
    /**
     * Returned as the array itself by getEmails, so a caller that writes into it changes what
     * every later caller sees.
     */
    private static String[] emails = {"contact@mail.example"};
    //AdMOB
    private static int admobVideosFirst = 3;
    private static int admobVideosInterval = 10;
    private static int admobSimilarFirst = 2;
    private static int admobSimilarInterval = 6;


    /**
     * Getters
     */
    public static String getEmail() {
        return email;
    }
    public static String[] getEmails() {
        return emails;
    }
    public static String getBackendUrl() { return backendUrl; }
    /**
     * Reads the URL from string resources, so it needs a live Context. The no-argument overload
     * above returns the static field instead, which is empty.
     */
    public static String getBackendUrl(Context context) {
        return context.getString(R.string.config_backend_url);
    }
    public static int getAdmobVideosFirst () { return admobVideosFirst; }
    public static int getAdmobVideosInterval() { return admobVideosInterval; }
    public static int getAdmobSimilarFirst() { return admobSimilarFirst; }
    public static int getAdmobSimilarInterval() { return admobSimilarInterval; }

    //api key
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";



    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Name of the shared-preferences store; readers and writers must use this same name to see the
     * same values.
     */
    public static final String SHARED_PREF = "nfv_firebase";
    public static final String TOPIC_GLOBAL = "global";


}

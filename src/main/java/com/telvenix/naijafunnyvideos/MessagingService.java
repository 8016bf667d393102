/*
 * Runs when the messaging library issues a new push token. It stores the token in the settings,
 * then sends REGISTRATION_COMPLETE as a local broadcast so that listening screens can react.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Saves a new push token as the setting "firebase" and tells the screens that registration is
 * complete.
 */
public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        new DataBaseHelper(this).setSettings("firebase", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Config.REGISTRATION_COMPLETE));
    }
}

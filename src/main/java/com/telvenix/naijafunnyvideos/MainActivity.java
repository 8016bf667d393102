/*
 * Runs once at launch: stores a random UUID under the setting deviceId if none is stored yet, then
 * opens the list screen with section all. It finishes itself so that Back from the list leaves the
 * app.
 */
package com.telvenix.naijafunnyvideos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The launcher: makes sure a device id is stored, then opens the list of all videos.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        String deviceId = dataBaseHelper.myDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            dataBaseHelper.setSettings("deviceId", UUID.randomUUID().toString());
        }
        Intent intent = new Intent(this, VideosActivity.class);
        intent.putExtra("section", "all");
        startActivity(intent);
        finish();
    }
}

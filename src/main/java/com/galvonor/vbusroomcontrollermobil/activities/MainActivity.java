/*
 * Main screen that places SmartHomeFragment in frameContainer2 and marks the smart-home button as
 * the selected one of two buttons. On API 23 and above it first asks for the storage read and
 * write permissions that are not yet granted. Both buttons share one click listener, but only the
 * smart-home button has a case there, so a click on the alarm button changes nothing.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.fragments.SmartHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    FragmentManager manager;
    FragmentTransaction transaction ;
    SharedPreferences sp;
    /**
     * Identifies the storage permission request passed to requestPermissions.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    Button alarm;
    Button smarthome;
    SmartHomeFragment smarthomeFragment;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        manager = getFragmentManager();

        // checkSelfPermission and requestPermissions exist only from API 23 on; this guard is what
        // makes the NewApi suppression on onCreate hold.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.e("version of phone",""+ Build.VERSION.SDK_INT);
            requestStoragePermissions();
        }

        findViewById(R.id.btn_alarm).setOnClickListener(this);
        findViewById(R.id.btn_smarthome).setOnClickListener(this);
        alarm = findViewById(R.id.btn_alarm);
        smarthome = findViewById(R.id.btn_smarthome);
        smarthomeFragment = new SmartHomeFragment();
        transaction=manager.beginTransaction();
        sp = getSharedPreferences("notification_id", Context.MODE_PRIVATE);
        // replace removes whatever fragment the container already holds before adding the new one.
        transaction.replace(R.id.frameContainer2, smarthomeFragment );
        // Kept off the back stack, so Back leaves the activity instead of emptying the container.
        transaction.commit();

        alarm.setSelected(false);
        smarthome.setSelected(true);

    }


    /**
     * Runs when an intent reaches the existing instance instead of creating a new one. It only
     * restores the smart-home selection and leaves the fragment already in place untouched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        alarm.setSelected(false);
        smarthome.setSelected(true);

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smarthome:

                alarm.setSelected(false);
                smarthome.setSelected(true);

                break;
        }
    }


    /**
     * Collects only the permissions still missing and requests them in a single call. When both
     * are already granted the list is empty and no dialog is shown.
     */
    private void requestStoragePermissions() {
        int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<String>();

        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

}

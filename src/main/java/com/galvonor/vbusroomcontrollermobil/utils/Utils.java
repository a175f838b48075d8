/*
 * Holds the app's shared constants: where the server is, the query strings sent to it, alarm
 * codes, numeric device kinds, thermostat kinds and the storage paths. Nothing here changes after
 * class load, so any class can read these fields at any time.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.os.Environment;

import java.io.File;

public class Utils {

    public static final String SERVER_URL = "http://203.0.113.10";
    public static final String SERVER_IP = "203.0.113.10";
    public static final String HTTP_PORT = ":8080/";
    /**
     * A separate number from the 8080 in HTTP_PORT, used alongside SERVER_IP rather than
     * SERVER_URL.
     */
    public static final int SERVER_PORT = 8181;

    /**
     * Each request string ends in "&", so parameters can be appended straight after it.
     */
    public static final String REQUEST_CHECK_IP = "?request_check_ip&tablet&";
    public static final String REQUEST_VALIDATION = "?request_code_validation&";
    public static final String REQUEST_SEND_SCENE = "?request_send_scene&";
    public static final String REQUEST_RECEIVE_KNX = "?request_receive_knx&";

    /**
     * Alarm codes are kept as strings, not ints, so they compare with equals().
     */
    public static final String ALARM_CALLING = "1001";
    public static final String ALARM_CANCEL = "1002";
    public static final String ALARM_SET = "1003";
    public static final String ALARM_MUTE = "1004";

    public static final int DEVICE_ONOFF_LIGHT = 1;
    public static final int DEVICE_REGULABLE_LIGHT = 2;
    public static final int DEVICE_UPDOWN_BLIND = 3;
    public static final int DEVICE_TEMPERATURE_INDICATOR = 9;
    public static final int DEVICE_TEMPERATURE_INDICATOR_SET = 10;
    public static final int DEVICE_HUMIDITY_INDICATOR_1B = 47;
    /**
     * Has the same value, 10, as DEVICE_TEMPERATURE_INDICATOR_SET, so both can't appear as
     * separate case labels in one switch.
     */
    public static final int DEVICE_TEMPERATURE_INDICATOR_SET_05 = 10;
    public static final int DEVICE_TEMPERATURE_INDICATOR_SET_1 = 46;
    public static final int DEVICE_TEMPERATURE_INDICATOR_VDC = 200;
    public static final int DEVICE_TEMPERATURE_INDICATOR_SET_VDC = 201;
    public static final int DEVICE_AIRQUALITY_INDICATOR = 37;
    public static final int DEVICE_3_STEP_VENT_CONTROL = 13;
    public static final int DEVICE_KLIMA_CONTROL = 17;
    public static final int DEVICE_MITSUBISHI_AC_VANE_CONTROL = 18;
    public static final int DEVICE_ONOFF_GENERIC = 20;
    public static final int DEVICE_SCENE = 7;
    public static final int DEVICE_AUDIO_CONTROLLER = 101;
    public static final int DEVICE_MAGIC_COLOR = 102;
    public static final int DEVICE_AIRCONDITIONER = 103;
    public static final int DEVICE_ELEVATOR = 104;
    public static final int DEVICE_RDF30150 = 105;
    public static final int DEVICE_VALVE = 106;

    /**
     * Thermostat kinds are the strings "0" to "3", not the int device kinds above.
     */
    public static final String TERMOSTAT_TOUCHPANEL = "0";
    public static final String TERMOSTAT_KNX = "1";
    public static final String TERMOSTAT_VALVE = "2";
    public static final String TERMOSTAT_AIRCONDITIONER = "3";

    /**
     * Resolved once when the class first loads; the paths below all build on it, ending in
     * ".../Galvonor/SmartHome/scene.txt".
     */
    public static final String projectDirectoryPath = Environment.getExternalStorageDirectory() + File.separator + "Galvonor";
    public static final String smartHomePath = projectDirectoryPath + File.separator + "SmartHome";
    public static final String sceneFilePath = smartHomePath + File.separator + "scene.txt";
    /**
     * Sits in the same SmartHome folder as scene.txt.
     */
    public static final String knxFilePath = smartHomePath + File.separator + "galvonor.vbus";
}

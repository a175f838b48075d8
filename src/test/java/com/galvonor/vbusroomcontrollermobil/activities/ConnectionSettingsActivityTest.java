/*
 * Checks the connection-settings screen against a preset "settings" preferences file. The tests
 * cover the fields it shows on opening, what Save writes back, and how a scanned QR result fills
 * the fields. Each test starts from the values stored in open(), then drives the screen with
 * clicks and a faked scan result.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.galvonor.vbusroomcontrollermobil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSettingsActivityTest {

    SharedPreferences settings;
    ConnectionSettingsActivity activity;

    @Before
    public void open() {
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before setupActivity makes the
        // screen read them.
        settings.edit().putString("local_ip", "127.0.0.1").putString("port", "6666").putString("username", "user").commit();
        activity = Robolectric.setupActivity(ConnectionSettingsActivity.class);
    }

    @Test
    public void showsTheStoredFieldsAsAQrCodeAndSavesTheNonEmptyOnes() {
        assertEquals("127.0.0.1", field(R.id.edtLocalIP));
        // port2 was never stored, so 6680 is what the screen shows when that key is absent.
        assertEquals("6680", field(R.id.edtPort2));
        assertNotNull(((Button) activity.findViewById(R.id.btnQRCode)).getCompoundDrawables()[0]);

        ((EditText) activity.findViewById(R.id.edtUserName)).setText("");
        ((EditText) activity.findViewById(R.id.edtPort)).setText("7000");
        // The asserts below expect the cleared user name to leave the stored "user" in place. They
        // expect 7000 to replace 6666 and the untouched 6680 to be written as port2.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("user", settings.getString("username", null));
        assertEquals("7000", settings.getString("port", null));
        assertEquals("6680", settings.getString("port2", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFivePartScanFillsTheFieldsAndAnyOtherIsIgnored() {
        activity.findViewById(R.id.btnQRCode).performClick();
        // The intent the button started is reused below as the request whose result is delivered.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // Underscore-separated parts, read by the asserts as local IP, remote IP, port, user name
        // and password, in that order.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "127.0.0.2_127.0.0.3_7000_admin_secret"));
        assertEquals("127.0.0.2", field(R.id.edtLocalIP));
        assertEquals("127.0.0.3", field(R.id.edtRemoteIP));
        assertEquals("secret", field(R.id.edtPassword));
        // an empty password leaves four parts
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "127.0.0.4_127.0.0.5_7001_guest_"));
        // The local IP still holds the first scan's value, so this malformed result was dropped
        // whole rather than partly applied.
        assertEquals("127.0.0.2", field(R.id.edtLocalIP));
    }

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the vbus rows of MainActivity, built from the installed galvonor.vbus: taps and slider
 * releases send FE frames through "LanSender" broadcasts, and store the light state, the dimmer
 * level and state, and the curtain's last move. Taps in this file follow each other without waits
 * between them, and each frame is read back by its position in the sent list. The static frame
 * helpers are tested directly for checksum and padding rules. F3 status frames are written through
 * Phone.status to check which frames update the icons and the slider, and which change nothing.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;
import com.galvonor.vbusroomcontrollermobil.model.Channel;
import com.galvonor.vbusroomcontrollermobil.model.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The vbus rows of stubs/galvonor.vbus: Ceiling (light, id 3, channels 1 and 2), Dimmer (id 5),
 * Curtain (id 7, 20 seconds).
 */
@RunWith(RobolectricTestRunner.class)
public class VbusUtilsTest {

    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void startApp() throws Exception {
        Phone.install("galvonor.vbus");
        activity = Robolectric.setupActivity(MainActivity.class);
        // The light and dimmer state is stored in default preferences under the device name; the
        // curtain's last move goes to the separate "Status" file.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void aLightTapTogglesItsStateAndIconAndSendsTheSwitchFrame() throws Exception {
        View light = Phone.row(activity, 0, 0).findViewById(R.id.img_onoff_light);
        light.performClick();
        // Ceiling has id 3 and channels 1 and 2, and each tap sends the switch frame for both
        // channels.
        assertEquals("fe130302000003030102010100000101012326", Phone.sent("LanSender", 1).get(0));
        assertEquals(R.drawable.onlight, Phone.icon(light));
        assertTrue(prefs.getBoolean("Ceiling", false));

        // A second tap flips the stored true back to false and sends the off frame.
        light.performClick();
        assertEquals("fe130302000003030102000000000101012126", Phone.sent("LanSender", 2).get(1));
        assertEquals(R.drawable.offlight, Phone.icon(light));
        assertFalse(prefs.getBoolean("Ceiling", true));
    }

    @Test
    public void theDimmerSendsSwitchAndLevelFramesAndStoresLevelAndState() throws Exception {
        View row = Phone.row(activity, 0, 1);
        row.findViewById(R.id.imgRegulableLight_on).performClick();
        assertEquals("fe0e0501f1f50501010006030526", Phone.sent("LanSender", 1).get(0));

        SeekBar slider = (SeekBar) row.findViewById(R.id.seekBar_Regulable_Light);
        slider.setProgress(50);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // 50 of 100 is 36 of 72, sent inverted: 72 - 36 = 36
        assertEquals("fe0e0501000B0501013606016026", Phone.sent("LanSender", 2).get(1));
        // The stored level is the slider value of 50, not the 36 that was sent.
        assertEquals(50, prefs.getInt("Dimmerdim", 0));
        assertTrue(prefs.getBoolean("Dimmerstatus", false));

        row.findViewById(R.id.imgRegulableLight_off).performClick();
        // Off sends the switch frame with 00 and moves the slider to 0, but keeps the stored level
        // at 50.
        assertEquals("fe0e0501f1f50501000006030426", Phone.sent("LanSender", 3).get(2));
        assertEquals(0, slider.getProgress());
        assertFalse(prefs.getBoolean("Dimmerstatus", true));
        assertEquals(50, prefs.getInt("Dimmerdim", 0));
    }

    @Test
    public void theCurtainSendsUpStopAndDownWithItsSecondsAndStoresTheLast() throws Exception {
        View row = Phone.row(activity, 0, 2);
        SharedPreferences status = activity.getSharedPreferences("Status", Context.MODE_PRIVATE);
        row.findViewById(R.id.img_up_blind).performClick();
        // up sets the high bit of the seconds: 128 + 20 = 0x94
        assertEquals("fe0e07010800070101940801c126", Phone.sent("LanSender", 1).get(0));
        // updownblind7 is keyed by curtain id 7 and stores the last move: up 0, stop 1, down 2.
        assertEquals(0, status.getInt("updownblind7", -1));
        row.findViewById(R.id.img_stop_blind).performClick();
        assertEquals("fe0e0701080b0701001408014b26", Phone.sent("LanSender", 2).get(1));
        assertEquals(1, status.getInt("updownblind7", -1));
        row.findViewById(R.id.img_down_blind).performClick();
        assertEquals("fe0e070108000701011408014126", Phone.sent("LanSender", 3).get(2));
        assertEquals(2, status.getInt("updownblind7", -1));
        // After the last move, down, the down icon is fully opaque and up is dimmed to half.
        assertEquals(1f, row.findViewById(R.id.img_down_blind).getAlpha(), 0f);
        assertEquals(0.5f, row.findViewById(R.id.img_up_blind).getAlpha(), 0f);
    }

    @Test
    public void checksumsAndPaddingFollowTheFrameRules() throws Exception {
        // the checksum is the byte sum with one zero put in front of a short one
        assertEquals("0108", VbusUtils.setCheckbit("fe0a"));
        assertEquals("0ff", VbusUtils.setCheckbit("ff"));
        // a full dim level inverts to 0, padded to "00"
        Device dimmer = new Device("5", "Dimmer", 2, 1);
        dimmer.addChannel(new Channel(1));
        // 72 - 72 = 0 is padded to "00" in the level byte.
        assertEquals("fe0e0501000B0501010006012a26", VbusUtils.prepareDataDimDimingVbus(dimmer, 72));
    }

    @Test
    public void f3FramesSetLightsAndDimmersAndBadFramesChangeNothing() throws Exception {
        View light = Phone.row(activity, 0, 0).findViewById(R.id.img_onoff_light);
        SeekBar slider = (SeekBar) Phone.row(activity, 0, 1).findViewById(R.id.seekBar_Regulable_Light);
        // Compared with the accepted frame below, the first is too short, the second has non-hex
        // "zz" where the length belongs, and the third declares 02 where 0x11 = 17 is the frame's
        // real byte count.
        Phone.status(activity, "f311");
        Phone.status(activity, "f3zz0304000003030303010000000000026");
        Phone.status(activity, "f302030400000303030301000000000026");
        assertEquals(R.drawable.offlight, Phone.icon(light));
        assertFalse(prefs.contains("Ceiling"));

        // Light id 03 with channel 1 set to 01 turns the Ceiling icon on.
        Phone.status(activity, "f311030400000303030301000000000026");
        assertEquals(R.drawable.onlight, Phone.icon(light));
        // dimmer 05 at level 0x38 of 0x70, shown inverted: 50
        Phone.status(activity, "f311050100380501000000000000000026");
        assertEquals(50, slider.getProgress());
        Phone.status(activity, "f311050100ff0501000000000000000026");
        // A level of 0xff shows as the full 100.
        assertEquals(100, slider.getProgress());
        Phone.status(activity, "f311050100380500000000000000000026");
        // Changing the byte after the id from 01 to 00 drops the slider to 0, even though the
        // level is still 0x38.
        assertEquals(0, slider.getProgress());
    }
}

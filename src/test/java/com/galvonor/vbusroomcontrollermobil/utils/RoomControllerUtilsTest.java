/*
 * Loads a room-controller project (its first line starts with "#rc_") into MainActivity and checks
 * how its channel rows are built, the F1 frames that taps and the slider send, and how F2 status
 * frames update those rows. The frames go out as "LanSender" broadcasts, collected through
 * Phone.sent. Taps within 600 ms of the previous command are dropped, so the tests advance the
 * main looper by 600 ms between commands. The static frame builders are also called directly, to
 * check id padding and how channel numbers are counted.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A room-controller project, one room whose name keeps its "_": controller 2 with a light on channel 03, the dimmer 0c, a blind on
 * channel 05, an unused channel and a blind on channel 08.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomControllerUtilsTest {

    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        File smartHome = Phone.smartHome();
        // Each "$" line is controller, name, channel and type; types 1 and 2 become light or
        // dimmer rows and blind rows, and the type 9 spare still gets a row.
        Files.write(new File(smartHome, "office.vbus").toPath(),
                "#rc_Office\n@Main_office\n$2_Desk lamp_03_1\n$2_Ceiling dimmer_0c_1\n$2_Window blind_05_2\n$2_spare_07_9\n$2_Door blind_08_2\n".getBytes());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void letTheLastCommandPass() {
        // Advancing the main looper by the 600 ms command window after each test lets any delayed
        // work queued by the last command run before teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void loadsRoomsAndChannelsAsLightDimmerAndBlindRows() {
        ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.lvRoom);
        assertEquals(1, rooms.getChildCount());
        assertEquals("Main_office", ((TextView) rooms.getChildAt(0).findViewById(R.id.txtRoom)).getText().toString());
        assertEquals("Desk lamp", text(Phone.row(activity, 0, 0), R.id.txt_device_onoff_light));
        assertEquals("Ceiling dimmer", text(Phone.row(activity, 0, 1), R.id.txtDeviceRegulable));
        assertEquals("Window blind", text(Phone.row(activity, 0, 2), R.id.txtUpDownBlind));
        // All five "$" lines become rows, the spare included, so the Door blind ends up at row
        // index 4.
        assertEquals(5, ((ViewGroup) Phone.row(activity, 0, 0).getParent()).getChildCount());
    }

    @Test
    public void controlsSendTheirF1FramesAtMostOneIn600Ms() throws Exception {
        Phone.row(activity, 0, 0).findViewById(R.id.img_onoff_light).performClick();
        // The light tap sends one frame for controller 02, channel 03.
        assertEquals("f10e0201ffff0203010001030726", Phone.sent("LanSender", 1).get(0));
        Phone.row(activity, 0, 2).findViewById(R.id.img_up_blind).performClick();
        // The blind tap comes within the 600 ms window, so it is dropped and the count stays at
        // one.
        Thread.sleep(100);
        assertEquals(1, Phone.sent("LanSender", 1).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Phone.row(activity, 0, 2).findViewById(R.id.img_up_blind).performClick();
        // Going up drives the blind's own channel 05; going down uses channel 06, as
        // prepareDataCurtain below shows.
        assertEquals("f10e0201ffff0205010001030926", Phone.sent("LanSender", 2).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The dimmer row is 0c, and its on button sends the current slider level.
        Phone.row(activity, 0, 1).findViewById(R.id.imgRegulableLight_on).performClick();
        // progress 0 is sent as 200 - 2 * 0 = 0xc8
        assertEquals("F10E0201FFFF020C02c80203da26", Phone.sent("LanSender", 3).get(2));
    }

    @Test
    public void dimmerOnSendsTheLevelLastReleased() throws Exception {
        SeekBar dimmer = (SeekBar) Phone.row(activity, 0, 1).findViewById(R.id.seekBar_Regulable_Light);
        // Progress 30 is sent as 200 - 2 * 30 = 140, which is 0x8c.
        dimmer.setProgress(30);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        assertEquals("F10E0201FFFF020C028c02039e26", Phone.sent("LanSender", 1).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Phone.row(activity, 0, 1).findViewById(R.id.imgRegulableLight_off).performClick();
        // The off tap changes the icon, but the level released on the slider stays remembered.
        assertEquals(R.drawable.offlight, Phone.icon(Phone.row(activity, 0, 1).findViewById(R.id.imgRegulableLight_on)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Phone.row(activity, 0, 1).findViewById(R.id.imgRegulableLight_on).performClick();
        // On again sends 8c, the level of the last release, not the 0 that the off state shows.
        assertEquals("F10E0201FFFF020C028c02039e26", Phone.sent("LanSender", 3).get(2));
    }

    @Test
    public void eachBlindStopsTheChannelItsOwnLastMoveDrove() throws Exception {
        // The Window blind's down move drives channel 06.
        Phone.row(activity, 0, 2).findViewById(R.id.img_down_blind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Phone.row(activity, 0, 4).findViewById(R.id.img_stop_blind).performClick();
        // The Door blind has no move of its own yet, so its stop targets 08, its own channel, not
        // the 06 that the other blind's move drove.
        assertEquals("f10e0201ffff0208000001030b26", Phone.sent("LanSender", 2).get(1));
    }

    @Test
    public void framesPadIdsAndDriveABlindDownOnTheNextChannel() {
        // Controller "2" is padded to "02", and going down uses the next channel, 05 + 1 = 06.
        assertEquals("f10e0201ffff0206010001030a26", RoomControllerUtils.prepareDataCurtain("2", "05", false));
        assertEquals("f10e0201ffff0206000001030926", RoomControllerUtils.prepareDataCurtainStop("2", "05", false));
        // channel numbers are hex: after 09 comes 0a
        assertEquals("f10e0201ffff020a010001030e26", RoomControllerUtils.prepareDataCurtain("2", "09", false));
        assertEquals("f10e0201ffff020a000001030d26", RoomControllerUtils.prepareDataCurtainStop("2", "09", false));
        assertEquals("f10e0201ffff020b010001030f26", RoomControllerUtils.prepareDataCurtain("2", "0a", false));
        // Dimmer level "0" inverts to 200 - 0 = 200, which is 0xc8 in the on frame, while the
        // switch frame here carries 00.
        assertEquals("F10E0201FFFF020C000002031026", RoomControllerUtils.prepareDataDimSwitch("2", "0", false));
        // the channel count is sent in hex: 12 is 0c
        assertEquals("f10e020cffff0203000001031126", RoomControllerUtils.prepareDataSwitch("02", "12", "03", false));
    }

    @Test
    public void f2FramesSetLightsAndTheDimmerAndBadFramesChangeNothing() throws Exception {
        View lamp = Phone.row(activity, 0, 0).findViewById(R.id.img_onoff_light);
        SeekBar dimmer = (SeekBar) Phone.row(activity, 0, 1).findViewById(R.id.seekBar_Regulable_Light);
        // 0x36 bytes: 16 channel values from character 44; channel 03 on, channel 0c at 0x8c
        String values = "00000001" + "0000000000000000" + "8c000000";
        // "f236" alone is too short to hold the channel values, so it must change nothing.
        Phone.status(activity, "f236");
        // Dropping the first two value characters and the closing "000026" shifts the channel
        // values out of place, and this frame must also leave the stored state untouched.
        Phone.status(activity, "f23602" + "0".repeat(38) + values.substring(2));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("Desk lamp"));

        // The full frame puts channel 03 at 01, which is on, and channel 0c at 0x8c, which is 140;
        // (200 - 140) / 2 gives progress 30.
        Phone.status(activity, "f23602" + "0".repeat(38) + values + "000026");
        assertEquals(R.drawable.onlight, Phone.icon(lamp));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Desk lamp", false));
        assertEquals(30, dimmer.getProgress());
        // A valid status frame also marks the connect button as selected.
        assertTrue(activity.findViewById(R.id.btnConnect).isSelected());

        // the next tap follows the state the frame stored, so it switches the lamp off
        lamp.performClick();
        // Because the stored state is on, the tap sends 00 (off) for channel 03.
        assertEquals("f10e0201ffff0203000001030626", Phone.sent("LanSender", 1).get(0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Desk lamp", true));
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}

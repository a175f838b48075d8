/*
 * Drives the smart-home screen of MainActivity over files placed in Galvonor/SmartHome. Scenario
 * cards are tapped, long-pressed and deleted against scene.txt, and the Connect button rereads
 * scenarios and restarts LANService. The settings menu opens other screens and switches between
 * LAN and WAN, and lifecycle changes stop and restart the service. Project parsing is checked for
 * skipped rooms, a project that arrives after start, and an empty file.
 */
package com.galvonor.vbusroomcontrollermobil.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.ConnectionSettingsActivity;
import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;
import com.galvonor.vbusroomcontrollermobil.activities.MultimediaActivity;
import com.galvonor.vbusroomcontrollermobil.services.LANService;
import com.galvonor.vbusroomcontrollermobil.utils.FileOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeFragmentTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScenarioTapSendsItsCommandsAndALongPressRemovesItWithItsCommands() throws Exception {
        // The file's lines are read before the app starts, so later asserts compare against the
        // untouched original.
        File scenes = new File(Phone.install("galvonor.vbus", "scene.txt"), "scene.txt");
        List<String> lines = FileOperations.read(scenes);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.ll_scenario);

        cards.getChildAt(0).performClick();
        assertEquals(lines.subList(1, 3), Phone.sent("LanSender", 2));

        assertTrue(cards.getChildAt(0).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(lines.subList(3, 6), FileOperations.read(scenes));
        // the next deletion finds its scenario where the file now has it
        assertTrue(cards.getChildAt(1).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // No lines remain, so the second scenario's removal took the last three lines.
        assertEquals(0, FileOperations.read(scenes).size());
    }

    @Test
    public void connectRereadsTheScenariosAndRestartsTheService() throws Exception {
        File smartHome = Phone.install("galvonor.vbus", "scene.txt");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The line is added after start, so the card count below changes only if Connect rereads
        // the file.
        FileOperations.addLine(new File(smartHome, "scene.txt"), "***Night");
        activity.findViewById(R.id.btnConnect).performClick();
        // The "***Night" line adds a third card to the stub's two.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_scenario)).getChildCount());
        // getNextStartedService consumes the start, so each later check sees only newer starts.
        assertEquals(LANService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theSettingsMenuOpensMultimediaConnectionSettingsAndSwitchesLanAndWan() throws Exception {
        Phone.install("galvonor.vbus");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The settings button opens a menu dialog. Its btn_remove_scene button starts
        // MultimediaActivity, and btn_modify_scene opens a second dialog.
        activity.findViewById(R.id.btnSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove_scene).performClick();
        assertEquals(MultimediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify_scene).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.btnConnectionSettings).performClick();
        assertEquals(ConnectionSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // These switches use the default shared preferences, not the "settings" file that
        // ConnectionSettingsActivity reads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Choosing WAN sets wan true and lan false, deselects the LAN button and starts LANService
        // again.
        settings.findViewById(R.id.btn_wan_service).performClick();
        assertTrue(prefs.getBoolean("wan", false));
        assertFalse(prefs.getBoolean("lan", true));
        assertFalse(settings.findViewById(R.id.btn_lan_service).isSelected());
        assertEquals(LANService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        settings.findViewById(R.id.btn_lan_service).performClick();
        assertTrue(prefs.getBoolean("lan", false));
        assertFalse(prefs.getBoolean("wan", true));
        assertTrue(settings.findViewById(R.id.btn_lan_service).isSelected());

        // leaving the screen stops the service; coming back starts it again
        controller.pause().stop();
        // Cleared so that the check below can only see a start made by coming back to the screen.
        shadowOf(app).clearStartedServices();
        controller.restart().start().resume();
        assertEquals(LANService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void vbusProjectsSkipParkingRoomsAndDevicesBeforeTheFirstRoom() throws Exception {
        // The "$" device line before the first "@" room is dropped. The "@9_Favs_parking_" line
        // adds no room, so the rooms are Hall and Bath. Hall has one device.
        Files.write(new File(Phone.smartHome(), "home.vbus").toPath(),
                "#Flat_1\n$0_Stray_1_2_1:_\n@1_Hall\n$1_Hall light_1_2_1:_\n@9_Favs_parking_\n@2_Bath\n".getBytes());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.lvRoom);
        assertEquals(2, rooms.getChildCount());
        assertEquals("Bath", ((TextView) rooms.getChildAt(1).findViewById(R.id.txtRoom)).getText().toString());
        // Page 0, Hall's, holds exactly one row.
        assertEquals(1, ((ViewGroup) Phone.row(activity, 0, 0).getParent()).getChildCount());
        assertEquals("Hall light", ((TextView) Phone.row(activity, 0, 0).findViewById(R.id.txt_device_onoff_light)).getText().toString());
    }

    @Test
    public void aProjectDownloadedAfterAStartWithoutOneCanBeBrowsed() throws Exception {
        // The folder is empty at start, so MainActivity begins without a project.
        File smartHome = Phone.smartHome();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Files.copy(new File("stubs/galvonor.vbus").toPath(), new File(smartHome, "galvonor.vbus").toPath());
        // The "getprojecttxt_ok" reply makes the screen load the project file copied in after
        // start.
        activity.sendBroadcast(new Intent("tcp_connection_lan").putExtra("data_lan", "getprojecttxt_ok"));
        Phone.idle();
        ((ViewGroup) activity.findViewById(R.id.lvRoom)).getChildAt(1).performClick();
        // Room 1's page can be shown, so the late project was fully loaded.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.deviceFlipper)).getDisplayedChild());
    }

    @Test
    public void anEmptyProjectShowsNoRooms() throws Exception {
        new File(Phone.smartHome(), "home.vbus").createNewFile();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An empty project file yields no rooms and no device pages.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.lvRoom)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.deviceFlipper)).getChildCount());
    }
}

package com.galvonor.vbusroomcontrollermobil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvonor.vbusroomcontrollermobil.ControllerServer;
import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;
import com.galvonor.vbusroomcontrollermobil.utils.FileOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * LANService in LAN mode against a controller that each test opens on 127.0.0.1: status link on
 * 6666, commands and download on 6680.
 */
@RunWith(RobolectricTestRunner.class)
public class LANServiceTest {

    /**
     * Shared by every test: the preferences written in setup and the broadcasts sent by the tests
     * both go through this Application.
     */
    Application app = RuntimeEnvironment.getApplication();
    File smartHome;
    MainActivity activity;
    ServiceController<LANService> service;

    @Before
    public void startApp() throws Exception {
        // Phone.install returns the folder that holds galvonor.vbus and scene.txt, which the
        // download tests later read back.
        smartHome = Phone.install("galvonor.vbus", "scene.txt");
        // commit() rather than apply() makes these values stored before setupActivity below reads
        // them.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("local_ip", "127.0.0.1").putString("username", "user").putString("password", "secret").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lan", true).commit();
        // With "lan" set to true, starting the activity must request LANService, and the next line
        // checks that request.
        activity = Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LANService.class.getName(), started.getComponent().getClassName());
    }

    @After
    public void stopService() {
        // Every test assigns service, either directly or through login, so this destroy call
        // always has a service to act on.
        service.destroy();
    }

    @Test
    public void aLanSenderBroadcastReachesTheControllerAsAGet() throws Exception {
        // Opened before the service is created so that the command port is already listening when
        // the first broadcast arrives.
        try (ControllerServer controller = new ControllerServer(6680, "")) {
            service = Robolectric.buildService(LANService.class).create();
            app.sendBroadcast(new Intent("LanSender").putExtra("data", "fe0e040100000401010001011826"));
            // The data extra is carried unchanged as the param query value of a GET on the command
            // port.
            assertEquals("GET /?param=fe0e040100000401010001011826 ", controller.next());
            // commands are taken from this app's own broadcasts only
            for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                // Only the receiver for the LanSender action is checked; any other receivers the
                // app registers may carry any flags.
                if (receiver.intentFilter.hasAction("LanSender")) {
                    assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags);
                }
            }
        }
    }

    @Test
    public void logsInOnceAndAnF3FrameTurnsAVbusLightOn() throws Exception {
        try (ServerSocket controller = new ServerSocket(6666, 0, InetAddress.getByName("127.0.0.1"))) {
            // login returns the one connection the service opened, after its credentials have
            // arrived.
            Socket link = login(controller);
            // The shorter 500 ms timeout makes the second accept end quickly: a timeout means no
            // second connection was made.
            controller.setSoTimeout(500);
            try {
                controller.accept();
                fail("a second login");
            } catch (SocketTimeoutException expected) {
            }

            // device 03, four channels, channel 1 on
            link.getOutputStream().write("f311030400000303030301000000000026".getBytes(StandardCharsets.US_ASCII));
            // Row 0 of room 0 is the Ceiling light, and the frame written above switches on its
            // channel 1.
            View ceiling = Phone.row(activity, 0, 0).findViewById(R.id.img_onoff_light);
            Phone.waitFor(() -> Phone.icon(ceiling) == R.drawable.onlight);
            // The F3 frame updates the stored state under the device name as well as the icon.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Ceiling", false));
            // Reaching this point shows the link is up, and the connect button's selected state
            // reflects that.
            assertTrue(activity.findViewById(R.id.btnConnect).isSelected());
            link.close();
        }
    }

    @Test
    public void aReplyWithScenariosIsWrittenToSceneTxt() throws Exception {
        try (ServerSocket controller = new ServerSocket(6666, 0, InetAddress.getByName("127.0.0.1"))) {
            Socket link = login(controller);
            // A reply that starts with "***" is taken as scenario text: each newline-separated
            // line becomes one line of scene.txt.
            link.getOutputStream().write("***Night\nfe0e040100000401000001011726".getBytes(StandardCharsets.US_ASCII));
            File scenes = new File(smartHome, "scene.txt");
            // The service writes the file asynchronously, so the test polls until both lines
            // appear in order.
            Phone.waitFor(() -> FileOperations.read(scenes).equals(Arrays.asList("***Night", "fe0e040100000401000001011726")));
            link.close();
        }
    }

    @Test
    public void downloadWritesTheProjectAndScenesAndShowsTheNewRooms() throws Exception {
        String project = "#New_house\n@1_Kitchen\n$1_Spot_1_8_1:_\n$2_Hood light_1_9_1:_\n@2_Garage\n$3_Door light_1_11_1:2:_";
        String scenes = "***Leave\nfe0e080100000801000001011b26";
        // The download body is the project text, then the literal "vbusscene", then the scene
        // text; the service splits the body at that marker.
        try (ControllerServer controller = new ControllerServer(6680, project + "vbusscene" + scenes)) {
            service = Robolectric.buildService(LANService.class).create();
            // Settings, then modify scene, then download: each click opens the next dialog, so
            // this order is required.
            activity.findViewById(R.id.btnSettings).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify_scene).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
            // A download is a GET without a param query, unlike the command GET in the first test.
            assertEquals("GET / ", controller.next());

            ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.lvRoom);
            // Two rooms come from the two "@" lines of the project; index 1 is "Garage", the
            // second room listed.
            Phone.waitFor(() -> rooms.getChildCount() == 2
                    && "Garage".equals(((TextView) rooms.getChildAt(1).findViewById(R.id.txtRoom)).getText().toString()));
            assertEquals(Arrays.asList(project.split("\n")), FileOperations.read(new File(smartHome, "galvonor.vbus")));
            assertEquals(Arrays.asList(scenes.split("\n")), FileOperations.read(new File(smartHome, "scene.txt")));
            // Clicking Garage flips deviceFlipper to that room's page, whose first row is the
            // "$3_Door light" entry.
            rooms.getChildAt(1).performClick();
            ViewGroup shown = (ViewGroup) ((ViewGroup) ((ViewFlipper) activity.findViewById(R.id.deviceFlipper)).getCurrentView()).getChildAt(0);
            assertEquals("Door light", ((TextView) shown.getChildAt(0).findViewById(R.id.txt_device_onoff_light)).getText().toString());
        }
    }

    @Test
    public void aShortProjectWithAnEmptySceneListIsWrittenAndShown() throws Exception {
        // Nothing follows "vbusscene", so the scene part of the download is empty, while the
        // project still has to be written and shown.
        try (ControllerServer controller = new ControllerServer(6680, "#Flat\n@1_Hall\n$1_Spot_1_8_1:_vbusscene")) {
            service = Robolectric.buildService(LANService.class).create();
            // Sending "getprojecttxt" as the data starts the same download that the settings
            // dialog starts.
            app.sendBroadcast(new Intent("LanSender").putExtra("data", "getprojecttxt"));
            ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.lvRoom);
            Phone.waitFor(() -> rooms.getChildCount() == 1);
            assertEquals(Arrays.asList("#Flat", "@1_Hall", "$1_Spot_1_8_1:_"), FileOperations.read(new File(smartHome, "galvonor.vbus")));
        }
    }

    private Socket login(ServerSocket controller) throws Exception {
        // A 5 second timeout makes accept throw instead of blocking the test forever if the
        // service never connects.
        controller.setSoTimeout(5000);
        service = Robolectric.buildService(LANService.class).create();
        Socket link = controller.accept();
        // The service first sends username@password followed by "_CONNECTED", built from the
        // settings saved in setup: "user" and "secret" give "user@secret_CONNECTED".
        assertEquals("user@secret_CONNECTED", Phone.read(link, "user@secret_CONNECTED".length()));
        return link;
    }
}

package com.galvonor.vbusroomcontrollermobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's side of a run: its external storage, with the app's Galvonor/SmartHome folder, and
 * its main looper.
 */
public class Phone {

    /**
     * One storage folder for the whole run, since Utils keeps the paths it first resolved. Starts
     * it empty but for the project folder and returns Galvonor/SmartHome.
     */
    public static File smartHome() throws Exception {
        File storage = new File("target/external-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File galvonor = new File(storage, "Galvonor");
        delete(galvonor);
        File smartHome = new File(galvonor, "SmartHome");
        smartHome.mkdirs();
        return smartHome;
    }

    /** Copies files of stubs/ into Galvonor/SmartHome, as a user would. */
    public static File install(String... stubFiles) throws Exception {
        File smartHome = smartHome();
        for (String name : stubFiles) {
            Files.copy(Paths.get("stubs", name), new File(smartHome, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return smartHome;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for count broadcasts with this action and returns the "data" of each, in order. */
    public static List<String> sent(String action, int count) throws Exception {
        List<String> data = new ArrayList<String>();
        waitFor(() -> {
            data.clear();
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    data.add(intent.getStringExtra("data"));
                }
            }
            return data.size() >= count;
        });
        return data;
    }

    /** A controller reply or status frame, as LANService hands it to the screens. */
    public static void status(Activity activity, String frame) {
        activity.sendBroadcast(new Intent("tcp_connection_lan").putExtra("data_lan", frame));
        idle();
    }

    /** A device row of a room's page on the smart-home screen. */
    public static View row(Activity activity, int page, int row) {
        ViewFlipper pages = (ViewFlipper) activity.findViewById(R.id.deviceFlipper);
        return ((ViewGroup) ((ViewGroup) pages.getChildAt(page)).getChildAt(0)).getChildAt(row);
    }

    public static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Reads length bytes from the socket, waiting five seconds at most. */
    public static String read(Socket socket, int length) throws Exception {
        socket.setSoTimeout(5000);
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[length];
        int n = 0;
        while (n < length) {
            n += in.read(buffer, n, length - n);
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

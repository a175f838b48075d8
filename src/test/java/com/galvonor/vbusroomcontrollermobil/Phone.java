package com.galvonor.vbusroomcontrollermobil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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

package com.galvonor.vbusroomcontrollermobil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine, not a test: copies stubs/galvonor.vbus and stubs/scene.txt into
 * the phone's Galvonor/SmartHome folder, starts MainActivity under Robolectric as the phone would
 * and prints what the screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.install("galvonor.vbus", "scene.txt");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Rooms:      " + texts(activity.findViewById(R.id.lvRoom)));
        System.out.println("Scenarios:  " + texts(activity.findViewById(R.id.ll_scenario)));
        ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.lvRoom);
        ViewFlipper pages = (ViewFlipper) activity.findViewById(R.id.deviceFlipper);
        for (int i = 0; i < pages.getChildCount(); i++) {
            System.out.println("Room " + texts(rooms.getChildAt(i)) + (i == pages.getDisplayedChild() ? ", shown:" : ":"));
            ViewGroup rows = (ViewGroup) ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
            for (int j = 0; j < rows.getChildCount(); j++) {
                System.out.println("  " + texts(rows.getChildAt(j)));
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            line.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return line.toString();
    }
}

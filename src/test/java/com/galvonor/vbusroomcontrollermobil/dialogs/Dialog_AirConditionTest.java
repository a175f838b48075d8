/*
 * Opens the Bedroom air-conditioner dialogs from a started MainActivity and checks the frames they
 * broadcast. It also checks how they follow status frames delivered as LANService would, and the
 * state each unit keeps between openings. Frames from the bus unit go out on both serialPortSender
 * and LanSender; the IR unit's codes go only to LanSender. The last test builds a
 * Dialog_AirCondition directly to check its frame builders.
 */
package com.galvonor.vbusroomcontrollermobil.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;

import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The Bedroom of stubs/galvonor.vbus: a bus air conditioner (type 4, id 9) and an IR one (type 6).
 */
@RunWith(RobolectricTestRunner.class)
public class Dialog_AirConditionTest {

    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        Phone.install("galvonor.vbus");
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void theBusUnitSendsFramesOnBothChannelsFollowsRepliesAndKeepsItsState() throws Exception {
        // Row 1 of page 1 is the bus unit, and row 2 is the IR unit.
        Dialog dialog = open(1);
        dialog.findViewById(R.id.btnTurnOn).performClick();
        // The same frame must appear on both broadcast actions.
        assertEquals("fe0e09010005090105010c013726", Phone.sent("serialPortSender", 1).get(0));
        assertEquals("fe0e09010005090105010c013726", Phone.sent("LanSender", 1).get(0));
        dialog.findViewById(R.id.btnTempUp).performClick();
        // sent waits until at least two frames exist and returns all of them in order, so index 1
        // is this click's frame.
        assertEquals("fe0e09010003090103130c014526", Phone.sent("serialPortSender", 2).get(1));
        // The unit starts at 18 ℃, as the IR unit still shows below, so one step up gives 19.
        assertEquals("19 ℃", temperature(dialog));
        // fan down from the lowest step wraps to step 3
        dialog.findViewById(R.id.btnFanDegreeDown).performClick();
        assertEquals("fe0e09010002090102030c013326", Phone.sent("serialPortSender", 3).get(2));

        // A status frame for this unit replaces the shown temperature with the one it carries.
        Phone.status(activity, "fe0e090100030901031a0c014c26");
        assertEquals("26 ℃", temperature(dialog));
        dialog.dismiss();
        // a closed dialog takes no more replies
        Phone.status(activity, "fe0e09010003090103130c014526");
        assertEquals("26 ℃", temperature(dialog));
        Dialog reopened = open(1);
        assertEquals("26 ℃", temperature(reopened));
        // Full alpha on the turn-on button shows the on state survived closing the dialog.
        assertEquals(1f, reopened.findViewById(R.id.btnTurnOn).getAlpha(), 0f);
        // the other unit keeps its own state
        assertEquals("18 ℃", temperature(open(2)));
    }

    @Test
    public void theIrUnitSendsIrCodesAndStopsAtTheLowestTemperature() throws Exception {
        Dialog dialog = open(2);
        dialog.findViewById(R.id.btnTurnOn).performClick();
        dialog.findViewById(R.id.btnFanDegreeUp).performClick();
        dialog.findViewById(R.id.btnTempDown).performClick();
        dialog.findViewById(R.id.btnTempUp).performClick();
        // One code per click, in click order: on, fan up, then temperature down and up.
        assertEquals(Arrays.asList("IR1", "IR6", "IR17"), Phone.sent("LanSender", 3));
        // A count of 0 is met at once, so this returns every serialPortSender broadcast so far and
        // expects none.
        assertEquals(0, Phone.sent("serialPortSender", 0).size());
    }

    @Test
    public void repliesThatAreShortForAnotherUnitOrOutOfRangeAreIgnored() {
        Dialog dialog = open(1);
        // The frames are, in order, too short, addressed to another unit, not hex, and out of
        // range, as the test name lists. None may move the 18 ℃ shown.
        Phone.status(activity, "fe0e090100030901031a0c01");
        Phone.status(activity, "fe0e080100030801031a0c014a26");
        Phone.status(activity, "fe0e09010003090103zz0c014c26");
        Phone.status(activity, "fe0e09010003090103280c015a26");
        assertEquals("18 ℃", temperature(dialog));
    }

    @Test
    public void framesPadTheIdAndSendTheLowestFanStepAs4() throws Exception {
        // The dialog's own id is 9, but each builder below takes the id as an argument.
        Dialog_AirCondition unit = new Dialog_AirCondition(activity, "9", "AC");
        // The test name has the one-digit id "1" padded to two digits in the frame.
        assertEquals("fe0e01010000010100000c011c26", unit.prepareDataCool("1"));
        assertEquals("fe0e09010001090101010c012f26", unit.prepareDataDry("09"));
        // The test name has fan step "0", the lowest, sent as 4.
        assertEquals("fe0e09010002090102040c013426", unit.prepareDataFan("09", "0"));
    }

    /**
     * Taps the Bedroom row and returns the dialog it opened.
     */
    private Dialog open(int row) {
        Phone.row(activity, 1, row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String temperature(Dialog dialog) {
        return ((Button) dialog.findViewById(R.id.btnTemp)).getText().toString();
    }
}

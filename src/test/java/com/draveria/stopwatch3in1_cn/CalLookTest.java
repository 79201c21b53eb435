/*
 * Robolectric tests for the records screen, which is the app's launcher activity. Each test writes
 * record_cal.txt in the app's private files or leaves it as is, then starts the activity through
 * start. It then drives the image buttons with synthetic touches and checks the list adapter, the
 * button images, the confirmation dialog and whether the activity finishes.
 */
package com.draveria.stopwatch3in1_cn;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalLookTest {
    /**
     * %-39s pads each record with trailing spaces to 39 characters, so FIRST plus SECOND is 78
     * characters and a whole record can be compared with an adapter item as is.
     */
    private static final String FIRST = String.format("%-39s", "1. 00:01:23.45");
    private static final String SECOND = String.format("%-39s", "2. 01:02:03.04");
    private static final String NONE = "< 无任何储存之记录 >";

    private final Context context = RuntimeEnvironment.getApplication();
    private final File file = context.getFileStreamPath("record_cal.txt");

    /** Writes records to record_cal.txt, then starts the manifest's launcher activity. */
    private Activity start(String records) throws Exception {
        // Null writes nothing, so a file left by an earlier step stays; callers delete it first
        // when they need the placeholder.
        if (records != null) {
            try (OutputStream out = context.openFileOutput(file.getName(), Context.MODE_PRIVATE)) {
                out.write(records.getBytes("ISO-8859-1"));
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() carries the activity through create, start, resume and visible, so the list and
        // buttons exist before any touch.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Returns the image that the button shows after the touch actions. */
    private static int touch(View button, int... actions) {
        for (int action : actions) {
            // Each event has zero times and lies at (0,0), so only its action differs between
            // calls.
            button.dispatchTouchEvent(obtain(0, 0, action, 0, 0, 0));
        }
        // Reads the resource id that the current background drawable was created from, which tells
        // the down image from the up image.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static Adapter rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listViewCalLook)).getAdapter();
    }

    @Test
    public void recordsScreenShowsEachWholeRecordOrThePlaceholder() throws Exception {
        Activity activity = start(FIRST + SECOND + "short");
        // The trailing five characters "short" fall short of a whole 39-character record, so only
        // two rows appear.
        assertEquals(2, rows(activity).getCount());
        assertEquals(SECOND, rows(activity).getItem(1));
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without this delete, start(null) would read the file written above again.
        file.delete();
        assertEquals(NONE, rows(start(null)).getItem(0));
    }

    @Test
    public void clearAllAsksThenDeletesOrKeeps() throws Exception {
        Activity activity = start(FIRST + SECOND);
        View clear = activity.findViewById(R.id.imageButton_clear_callook);
        assertEquals(R.drawable.button_clear_down, touch(clear, ACTION_DOWN));
        assertEquals(R.drawable.button_clear_up, touch(clear, ACTION_CANCEL));
        assertEquals(R.drawable.button_clear_up, touch(clear, ACTION_DOWN, ACTION_UP));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("清除所有记录", shadowOf(dialog).getTitle().toString());
        assertEquals("是否确定?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main thread so the dialog's click handling has finished
        // before the file and list are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(file.exists());
        assertEquals(2, rows(activity).getCount());

        touch(clear, ACTION_DOWN, ACTION_UP);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertEquals(1, rows(activity).getCount());
        assertEquals(NONE, rows(activity).getItem(0));

        // Neither after a clear nor on a screen started with no file is there anything to clear.
        touch(clear, ACTION_DOWN, ACTION_UP);
        touch(start(null).findViewById(R.id.imageButton_clear_callook), ACTION_DOWN, ACTION_UP);
        // getShownDialogs counts every dialog shown in this test, so two means the two prompts
        // above and no new one from these last two taps.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitClosesTheScreenOnRelease() throws Exception {
        Activity activity = start(null);
        View exit = activity.findViewById(R.id.imageButton_exit_callook);
        assertEquals(R.drawable.button_exit_down, touch(exit, ACTION_DOWN));
        assertEquals(R.drawable.button_exit_up, touch(exit, ACTION_CANCEL));
        // A cancel restores the up image but leaves the screen open; only a release closes it.
        assertFalse(activity.isFinishing());
        assertEquals(R.drawable.button_exit_up, touch(exit, ACTION_DOWN, ACTION_UP));
        assertTrue(activity.isFinishing());
    }
}

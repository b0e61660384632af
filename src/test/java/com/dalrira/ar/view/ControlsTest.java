/*
 * Exercises three reusable controls outside the AR screen: VerticalSeekBar's mapping of touch
 * height to progress and its listener calls, MyToast's single window and its hide timer, and
 * DropdownListAdapter's rows. The touch helper always presses at x = 30, the middle of the 60 px
 * wide bar, and feeds events straight to onTouchEvent. The idle helper advances the main looper's
 * clock, which is what lets the toast's delayed removal run.
 */
package com.dalrira.ar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ar.followme.R;
import com.dalrira.ar.Phone;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.gui.MyToast;
import com.dalrira.ar.lib.gui.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 16: the controls offered to other code. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /** Job 16: a touch on VerticalSeekBar sets progress from 0 at the bottom to max at the top, clamped outside. */
    @Test
    public void verticalSeekBarRunsBottomToTop() {
        VerticalSeekBar bar = new VerticalSeekBar(Robolectric.setupActivity(Activity.class));
        // With 220 px height and 10 px padding top and bottom, the track runs 200 px from y = 10
        // at the top to y = 210 at the bottom.
        bar.setPadding(0, 10, 0, 10);
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 220);
        List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                calls.add(progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                calls.add("start");
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                calls.add("stop");
            }
        });
        // y = 60 is 150 px above the bottom of the track: 150/200 of 100 gives 75, reported on the
        // press itself after the start call.
        touch(bar, MotionEvent.ACTION_DOWN, 60);
        // y = 5 lies above the track and clamps to 100; y = 215 below it clamps to 0.
        touch(bar, MotionEvent.ACTION_MOVE, 5);
        touch(bar, MotionEvent.ACTION_UP, 215);
        assertEquals(Arrays.asList("start", "75 true", "100 true", "0 true", "stop"), calls);
        assertEquals(0, bar.getProgress());

        bar.setEnabled(false);
        // A disabled bar does not take the touch and leaves the progress at 0.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 60));
        assertEquals(0, bar.getProgress());
    }

    /** Job 16: MyToast shows its message in a window of its own and takes it away 500 ms after the last message. */
    @Test
    public void myToastHidesItself() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        int before = windows.getViews().size();
        MyToast toast = new MyToast(activity);
        toast.show("已到达");
        // 400 ms after the first message the window is still up, so the second message reuses it
        // instead of adding one.
        idle(400);
        toast.show("前方右转");
        assertEquals(before + 1, windows.getViews().size());
        LinearLayout window = (LinearLayout) windows.getViews().get(before);
        // The text is padded with two spaces on each side and drawn white.
        assertEquals("  前方右转  ", ((TextView) window.getChildAt(0)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) window.getChildAt(0)).getCurrentTextColor());
        // 800 ms after the first show but only 400 ms after the second, the window is still there,
        // so each message restarts the 500 ms timer.
        idle(400);
        assertEquals(before + 1, windows.getViews().size());
        // 550 ms after the last message the window has been removed.
        idle(150);
        assertEquals(before, windows.getViews().size());
    }

    /** Job 16: DropdownListAdapter gives a row per string, refilling a recycled row; no list gives no rows. */
    @Test
    public void dropdownListAdapterRowsOfStrings() {
        // The adapter is built on the AR context of a started app rather than a bare activity.
        ArContext context = new Phone().start().layer().getArViewHelper().getContext();
        FrameLayout parent = new FrameLayout(context);
        DropdownListAdapter adapter = new DropdownListAdapter(context, R.layout.ar_layout_dropdown_list_item,
                Arrays.asList("王府井", "天安门"));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        TextView text = row.findViewById(R.id.ar_layout_dropdown_list_item_container);
        assertEquals("王府井", text.getText().toString());
        // Passing the first row back as the recycled view returns that same row with its text
        // replaced by the second string.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("天安门", text.getText().toString());
        // A null list is treated as empty.
        assertEquals(0, new DropdownListAdapter(context, R.layout.ar_layout_dropdown_list_item, null).getCount());
    }

    private static boolean touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 30, y, 0);
        boolean handled = view.onTouchEvent(event);
        // Events are recycled once the view has handled them, since each is obtained fresh.
        event.recycle();
        return handled;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}

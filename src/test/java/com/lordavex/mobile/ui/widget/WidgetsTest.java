package com.lordavex.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordavex.mobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wheels, the switch, the pressed-look button and label, the ring menu (README "Library parts"). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity screen;
    private FrameLayout root;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(screen);
        screen.setContentView(root, new ViewGroup.LayoutParams(480, 800));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theDateWheelsStandInTheLocalesOrderAndDraggingTheMonthWheelChangesTheDate() {
        UIDatePicker picker = new UIDatePicker(screen);
        final List<String> dates = new ArrayList<>();
        picker.init(2024, Calendar.MARCH, 15, (view, year, month, day) -> dates.add(year + "-" + (month + 1) + "-" + day));
        show(picker, 480, 300);

        LinearLayout wheels = picker.findViewById(R.id.pickers);
        assertEquals(R.id.year, wheels.getChildAt(0).getId());
        assertEquals(R.id.month, wheels.getChildAt(1).getId());
        assertEquals(R.id.day, wheels.getChildAt(2).getId());

        NumberPicker month = picker.findViewById(R.id.month);
        drag(month, -screen.getResources().getDimensionPixelSize(R.dimen.default_uidatepicker_picker_item_height));
        assertEquals(4, month.getValue());
        assertEquals(Calendar.APRIL, picker.getMonth());
        assertEquals("2024-4-15", dates.get(dates.size() - 1));
    }

    @Test
    public void theSecondNumberWheelWrapsPastItsFirstValue() {
        CopyOfNumberPicker wheel = new CopyOfNumberPicker(screen, null);
        wheel.setMinValue(1);
        wheel.setMaxValue(12);
        wheel.setValue(1);
        final List<Integer> values = new ArrayList<>();
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> values.add(newValue));
        show(wheel, 160, 400);
        values.clear();

        drag(wheel, 60);                       // one row (60 px) down: the value before 1 is 12
        assertEquals(12, wheel.getValue());
        assertEquals(Arrays.asList(12), values);
    }

    @Test
    public void aSwitchTurnsOnWhenDraggedPastHalfWayAndOffWhenTapped() {
        UISwitch toggle = new UISwitch(screen);
        final List<Boolean> states = new ArrayList<>();
        toggle.setOnStateChangeListener(states::add);
        show(toggle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals("as wide as its pictures", 52, toggle.getWidth());

        // the switch animates by re-posting itself at once; the events carry their own times, and
        // the main looper is not run (its clock would not move while it runs the animation)
        long t = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 14, 0));
        for (int x = 12; x <= 42; x += 10) {       // the handle slowly to the right, past half way
            toggle.dispatchTouchEvent(MotionEvent.obtain(t, t += 200, MotionEvent.ACTION_MOVE, x, 14, 0));
        }
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_UP, 42, 14, 0));
        assertEquals(Arrays.asList(true), states);

        toggle.dispatchTouchEvent(MotionEvent.obtain(t += 500, t, MotionEvent.ACTION_DOWN, 26, 14, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_UP, 26, 14, 0));
        assertEquals(Arrays.asList(true, false), states);
    }

    @Test
    public void aPressedButtonOrLabelDarkensUntilReleasedAndStillClicks() {
        UIImageButton button = new UIImageButton(screen);
        button.setImageResource(R.drawable.icon_share);
        button.setEffectType(UIImageButton.ButtonEffect.DARKEN);
        UILabel label = new UILabel(screen);
        label.setText("更多");
        label.setBackground(new ColorDrawable(0xFF2E86DE));
        label.setEffectType(UILabel.ButtonEffect.DARKEN);
        final List<String> clicks = new ArrayList<>();
        button.setOnClickListener(v -> clicks.add("button"));
        label.setOnClickListener(v -> clicks.add("label"));
        LinearLayout row = new LinearLayout(screen);
        row.addView(button, 100, 100);
        row.addView(label, 100, 100);
        show(row, 480, 100);

        press(button);
        assertEquals(0.8f, scale(button.getColorFilter()), 0.001f);
        release(button);
        assertEquals(1f, scale(button.getColorFilter()), 0.001f);
        press(label);
        assertEquals(0.8f, scale(label.getBackground().getColorFilter()), 0.001f);
        release(label);
        assertEquals(1f, scale(label.getBackground().getColorFilter()), 0.001f);
        assertEquals(Arrays.asList("button", "label"), clicks);
    }

    @Test
    public void aTapOnARingChoosesThatEntryAndTheMenuReportsItAsItCloses() {
        SelectView menu = new SelectView(screen, null);
        final Map<String, List<String>> rings = new LinkedHashMap<>();
        rings.put("尺码", Arrays.asList("S", "M", "L"));
        rings.put("颜色", Arrays.asList("红", "蓝"));
        menu.setAdapter(new SelectView.SelectViewAdapter(screen) {
            public Map<String, Integer> setSelectMap() { return new HashMap<>(); }
            public List<String> getKeyList() { return new ArrayList<>(rings.keySet()); }
            public Map<String, List<String>> getDataSource() { return rings; }
        });
        final List<Map<String, Integer>> chosen = new ArrayList<>();
        menu.setSelectViewResultListener(chosen::add);
        show(menu, 480, 480);
        menu.show();
        settle();

        // the middle of the inner ring (inner radius 480 / 4, ring 480 / 9), straight up: "M"
        float radius = 120 + 53 * 0.5f;
        press(menu, 240, 480 - radius);
        release(menu, 240, 480 - radius);
        settle();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, chosen.size());
        assertEquals(Integer.valueOf(1), chosen.get(0).get("尺码"));
    }

    private void show(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        settle();
    }

    /** Lets layout and animations run (drawing runs computeScroll and view animations). */
    private void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    private static float scale(ColorFilter filter) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        return matrix.getArray()[0];
    }

    private long downTime;

    private void press(View view) {
        press(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private void press(View view, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void release(View view) {
        release(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private void release(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moves down the view by dy (up when negative), slowly, and lets go. */
    private void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        press(view, x, y);
        if (dy != 0) {
            int sign = dy > 0 ? 1 : -1;
            move(view, x, y + sign * 30);      // past the touch slop: the wheel starts to follow
            move(view, x, y + dy);             // and scrolls by dy from where the finger came down
            y += dy;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        release(view, x, y);
        settle();
    }

    private void move(View view, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
    }
}

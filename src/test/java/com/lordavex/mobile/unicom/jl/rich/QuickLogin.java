package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordavex.mobile.ui.widget.PatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the user does around the other ways in: logs in once with the password, opens a screen and
 * gets its result back, draws on the gesture grid, starts the app again.
 */
final class QuickLogin {

    private QuickLogin() {
    }

    /** Logs in as zhangsan through the login screen; the main screen opens. */
    static void logInToMain() throws Exception {
        PasswordLogin.logIn("zhangsan", "123456").pause().stop();
        assertMain(Launch.nextActivity(15000));
    }

    static void assertMain(Intent intent) {
        assertNotNull("the main screen did not open", intent);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qm_main_class_name), intent.getComponent().getClassName());
    }

    /**
     * The screen the app opened on the way in: the main screen, or the advertisement that the
     * server has, which goes on to the main screen by itself.
     */
    static void assertReachesMain(Intent next) throws Exception {
        String main = RuntimeEnvironment.getApplication().getString(R.string.qm_main_class_name);
        for (int screen = 0; next != null && !main.equals(next.getComponent().getClassName()) && screen < 2; screen++) {
            next = PasswordLogin.nextScreen(next);
        }
        assertMain(next);
    }

    /** Creates, starts and resumes the screen that the intent names. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The screen that {@code caller} opened for a result has finished: its result goes back to the
     * caller, which comes to the front again.
     */
    static void returnResult(ActivityController<? extends Activity> caller, Intent opened, Activity finished) {
        assertTrue("the screen is still open", finished.isFinishing());
        shadowOf(caller.get()).receiveResult(opened, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app again with the stored token; returns the auto-login screen's intent. */
    static Intent startAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        assertNotNull("the start opened no screen", next);
        assertEquals(app.getString(R.string.qm_auto_login_class_name), next.getComponent().getClassName());
        return next;
    }

    /**
     * Draws a pattern on the grid with one finger: down on the first dot, through the others, up
     * on the last. Dots are numbered 1-9 row by row, as the app stores them.
     */
    static void draw(PatternView grid, int... dots) {
        assertTrue("the gesture grid is not laid out", grid.getWidth() > 0 && grid.getHeight() > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(grid, down, action, dots[i]);
        }
        touch(grid, down, MotionEvent.ACTION_UP, dots[dots.length - 1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View grid, long down, int action, int dot) {
        float cellW = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
        float cellH = (grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        int row = (dot - 1) / 3;
        int column = (dot - 1) % 3;
        float x = grid.getPaddingLeft() + column * cellW + cellW / 2;
        float y = grid.getPaddingTop() + row * cellH + cellH / 2;
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}

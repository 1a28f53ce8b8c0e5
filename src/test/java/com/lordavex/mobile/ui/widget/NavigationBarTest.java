package com.lordavex.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavex.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title bar: the first actions as icons, the rest in the "more" popup. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    @Test
    public void actionsPastTheLimitGoToTheMorePopup() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the system's task list: this screen is on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        NavigationBar bar = new NavigationBar(screen, null);
        screen.setContentView(bar);
        final List<String> clicked = new ArrayList<>();
        bar.addAction(new NavigationBar.ActionView(1, R.drawable.icon_share, "分享", v -> clicked.add("分享"), screen));
        bar.addAction(new NavigationBar.ActionView(2, R.drawable.icon_default, "搜索", v -> clicked.add("搜索"), screen));
        bar.addAction(new NavigationBar.ActionView(3, R.drawable.icon_about_us, "关于", v -> clicked.add("关于"), screen));

        LinearLayout icons = bar.findViewById(R.id.icon_layout);
        assertEquals("two icons and the more button", 3, icons.getChildCount());
        assertEquals(2, bar.getShowActionCount());
        icons.getChildAt(0).performClick();
        assertEquals("分享", clicked.get(0));

        icons.getChildAt(2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout row = popup.getContentView().findViewById(3);
        assertEquals("关于", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        assertEquals("关于", clicked.get(1));
        assertFalse(popup.isShowing());
    }
}

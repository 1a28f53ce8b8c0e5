package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SkinDetailActivity;
import com.lordavex.mobile.normal.skin.activity.setting.ThemePackageActivity;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import portal.stub.BackendServer;

/**
 * Skins. The theme list shows the server's packages and the built-in one; a package is
 * downloaded with progress, unpacked and applied, and the screens take its colours by name, at once
 * and after a new start. Both copies: normal.skin (from the settings tab) and unicom AccountManage
 * (nothing in the app opens its list, so the test opens it with its intent).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    private static final int LAKE = 0xFF00897B;
    private static final int SUNSET = 0xFFE8590C;
    private static final int DEFAULT_NAVIGATION = 0xFF1E6FD9;

    private Application app;
    /** The download progress broadcasts: [proportion, state]. */
    private final List<int[]> progress = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Launch.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(new int[]{intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion, -1),
                        intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 2)});
            }
        }, new IntentFilter(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey));
    }

    private static int navigationColour(Activity screen) {
        Drawable bg = screen.findViewById(R.id.header).getBackground();
        return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
    }

    private static RecyclerView list(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.theme_package_recycleview);
        Settings.until("the server's skins are not listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Settings.row(list, "默认主题");
        return list;
    }

    private static Button button(View row) {
        return row.findViewById(R.id.theme_package_recycleview_state_button);
    }

    /** Taps "下载" and runs until the button comes back as "设置"; the progress reached 100. */
    private void download(Button button, View progressBar) throws Exception {
        progress.clear();
        assertEquals("下载", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        Settings.until("the download does not finish", () -> button.getVisibility() == View.VISIBLE
                && "设置".equals(button.getText().toString()));
        assertEquals(View.GONE, progressBar.getVisibility());
        assertTrue("no progress was shown", progress.size() > 2);
        assertEquals(100, progress.get(progress.size() - 2)[0]);
        assertEquals("the last broadcast is not 'finished'", 0, progress.get(progress.size() - 1)[1]);
    }

    @Test
    public void aSkinFromTheSettingsTabIsDownloadedAppliedAndKeptAfterANewStart() throws Exception {
        Settings.logIn();
        RecyclerView rows = Settings.settingsTab().findViewById(R.id.setting_recyclerview);
        Settings.row(rows, "主题包").findViewById(R.id.setting_recycle_rl).performClick();
        Intent listIntent = Settings.started();
        assertEquals(ThemePackageActivity.class.getName(), listIntent.getComponent().getClassName());
        ActivityController<? extends Activity> themes = Settings.open(listIntent);
        RecyclerView list = list(themes.get());
        View lake = Settings.row(list, "湖水青");
        assertEquals("NEW", ((TextView) lake.findViewById(R.id.theme_package_recycle_new_text)).getText().toString());
        assertEquals("下载", button(lake).getText().toString());
        assertEquals("下载", button(Settings.row(list, "晚霞橙")).getText().toString());
        assertEquals("已设置", button(Settings.row(list, "默认主题")).getText().toString());

        lake.findViewById(R.id.theme_package_recycle_icon).performClick();
        ShadowActivity.IntentForResult detailStep = Settings.startedForResult(themes.get());
        assertEquals(SkinDetailActivity.class.getName(), detailStep.intent.getComponent().getClassName());
        Activity detail = Settings.open(detailStep.intent).get();
        TextView name = detail.findViewById(R.id.skin_detail_theme_text);
        Settings.until("the skin's details are not shown", () -> "湖水青".equals(name.getText().toString()));
        String info = Settings.text(Settings.row(detail.findViewById(R.id.skin_detail_describe_recyclerview), "设计师"));
        assertTrue(info, info.contains("门户设计组"));
        assertTrue(Settings.text(Settings.row(detail.findViewById(R.id.skin_detail_describe_recyclerview), "主题包大小")).matches(".*\\d+\\.\\dKB.*"));

        Button apply = detail.findViewById(R.id.skin_detail_download_button);
        download(apply, detail.findViewById(R.id.skin_detail_progressbar));
        assertTrue(new File(SkinUtils.getSkinPackagePathInExternalStorage("skin_lake.apk")).isFile());
        assertEquals(DEFAULT_NAVIGATION, navigationColour(detail));
        apply.performClick();
        assertEquals("已设置", apply.getText().toString());
        Settings.until("the skin is not applied", () -> navigationColour(detail) == LAKE);
        assertEquals("com.lordavex.mobile.skin.lake", SkinConfig.skinPackageName);

        Settings.result(themes, detailStep, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已设置", button(Settings.row(list, "湖水青")).getText().toString());
        assertEquals("设置", button(Settings.row(list, "默认主题")).getText().toString());

        // the next screen takes its colours from the skin by name
        Activity profile = Settings.open(new Intent(app, SettingUserActivity.class)).get();
        assertEquals(LAKE, navigationColour(profile));
        assertEquals(0xFF004D40, ((TextView) profile.findViewById(R.id.setting_second_password_text)).getCurrentTextColor());

        // a new process: the skin is loaded again from the user's stored choice
        SkinConfig.mResources = null;
        SkinConfig.skinPackageName = null;
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        for (int i = 0; next != null && !MainActivityxJL.class.getName().equals(next.getComponent().getClassName()) && i < 3; i++) {
            next = PasswordLogin.nextScreen(next);
        }
        assertNotNull("the new start reached no main screen", next);
        assertEquals(LAKE, navigationColour(Settings.open(new Intent(app, SettingUserActivity.class)).get()));
    }

    @Test
    public void theAccountManagementCopyDownloadsFromTheListAndFromTheDetail() throws Exception {
        Settings.logIn();
        Intent listIntent = new Intent(app, com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ThemePackageActivity.class);
        ActivityController<? extends Activity> themes = Settings.open(listIntent);
        RecyclerView list = list(themes.get());

        View sunset = Settings.row(list, "晚霞橙");
        download(button(sunset), sunset.findViewById(R.id.theme_package_recycle_progressbar));
        button(sunset).performClick();
        Settings.until("the skin is not applied to the list", () -> navigationColour(themes.get()) == SUNSET);
        assertEquals("已设置", button(Settings.row(list, "晚霞橙")).getText().toString());
        assertEquals(SUNSET, navigationColour(Settings.open(new Intent(app, SettingUserActivity.class)).get()));

        Settings.row(list, "湖水青").findViewById(R.id.theme_package_recycle_icon).performClick();
        ShadowActivity.IntentForResult detailStep = Settings.startedForResult(themes.get());
        assertEquals(com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.SkinDetailActivity.class.getName(),
                detailStep.intent.getComponent().getClassName());
        Activity detail = Settings.open(detailStep.intent).get();
        TextView name = detail.findViewById(R.id.skin_detail_theme_text);
        Settings.until("the skin's details are not shown", () -> "湖水青".equals(name.getText().toString()));
        Button apply = detail.findViewById(R.id.skin_detail_download_button);
        download(apply, detail.findViewById(R.id.skin_detail_progressbar));
        apply.performClick();
        Settings.until("the skin is not applied", () -> navigationColour(detail) == LAKE);
        assertEquals(LAKE, navigationColour(Settings.open(new Intent(app, SettingUserActivity.class)).get()));
    }
}

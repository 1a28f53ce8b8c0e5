package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.activity.setting.UpdatePhoneActivity;
import com.lordavex.mobile.normal.skin.activity.setting.UserInfoPermissActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.view.CommomDialog;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.AccountManageActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.stub.Account;
import portal.stub.BackendServer;

/** The profile screens show the user's data; the avatar is picked, cropped, uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSettingsTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        Launch.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        // the host's part: the device's storage is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The host's picture apps: a JPEG of the given size and colour, written where the app asked. */
    private static void writePicture(File file, int size, Color colour) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, size, size);
        g.dispose();
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** The bitmap an image view shows (through Glide's wrappers), or null. */
    private static Bitmap shownBitmap(ImageView view) {
        Drawable d = view.getDrawable();
        d = d == null ? null : d.getCurrent();
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        if (d instanceof GlideBitmapDrawable) return ((GlideBitmapDrawable) d).getBitmap();
        return null;
    }

    /** The middle of the picture has the (JPEG-rounded) green of the host's cropped picture. */
    private static boolean isGreen(Bitmap b) {
        if (b == null) return false;
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(((c >> 16) & 0xff) - 0x27) < 16 && Math.abs(((c >> 8) & 0xff) - 0xAE) < 16 && Math.abs((c & 0xff) - 0x60) < 16;
    }

    @Test
    public void theAvatarPickedFromTheGalleryIsCroppedUploadedAndShownAtOnceAndAfterARestart() throws Exception {
        Settings.logIn();
        ActivityController<? extends Activity> centre = Settings.open(Settings.personalCentreIntent());
        Activity screen = centre.get();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.personsetting_name)).getText().toString());
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.personsetting_phone)).getText().toString());
        ListView rows = screen.findViewById(R.id.setting_listview);
        Settings.until("the personal centre shows the server's rows", () -> rows.getCount() == 2);

        screen.findViewById(R.id.setting_head_image).performClick();
        Launch.run(200);
        shadowOf(Settings.alert()).clickOnItem(0);     // 选择本地图片
        ShadowActivity.IntentForResult pick = Settings.startedForResult(screen);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the gallery hands back a picture on the device
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "holiday.jpg");
        writePicture(picture, 800, new Color(0x2E, 0x86, 0xDE));
        Settings.result(centre, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = Settings.startedForResult(screen);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        assertEquals(320, crop.intent.getIntExtra("outputX", 0));
        // the crop app writes the 320 x 320 square where the app asked
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(output.getPath());
        writePicture(cropped, 320, new Color(0x27, 0xAE, 0x60));
        byte[] sent = Files.readAllBytes(cropped.toPath());
        Settings.result(centre, crop, Activity.RESULT_OK, new Intent());

        Map<String, Object> user = Account.user("zhangsan");
        Settings.until("the avatar was not uploaded", () -> String.valueOf(user.get("HEADIMGURL")).contains("avatar/"));
        String url = String.valueOf(user.get("HEADIMGURL")).replace("{base}", BackendServer.baseUrl());
        assertArrayEquals("the server keeps the cropped picture", sent, Account.avatar(url));
        Settings.until("the new avatar's address is not kept", () -> url.equals(SharedEncryptUtils.getString("HEADIMGURL")));
        Bitmap shown = shownBitmap(screen.findViewById(R.id.setting_head_image));
        assertEquals("the cropped picture is shown at once", 320, shown.getWidth());
        assertTrue(isGreen(shown));

        // a new start of the app logs in again with the stored token and shows the new avatar
        centre.pause().stop().destroy();
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        for (int i = 0; next != null && !MainActivityxJL.class.getName().equals(next.getComponent().getClassName()) && i < 3; i++) {
            next = PasswordLogin.nextScreen(next);
        }
        assertNotNull("the new start reached no main screen", next);
        assertEquals(url, SharedEncryptUtils.getString("HEADIMGURL"));
        Activity again = Settings.open(Settings.personalCentreIntent()).get();
        ImageView avatar = again.findViewById(R.id.setting_head_image);
        Settings.until("the uploaded avatar is not loaded from the server", () -> isGreen(shownBitmap(avatar)));
    }

    /** From the settings tab's user row: a photo from the camera, cropped and uploaded, on the profile screen. */
    @Test
    public void aPhotoFromTheCameraBecomesTheAvatarOfTheProfileScreen() throws Exception {
        // the host's media store indexes files by path for an app of target SDK 28 (legacy storage)
        Robolectric.buildContentProvider(DeviceMediaStore.class).create("media");
        Settings.logIn();
        Activity tab = Settings.settingsTab();
        tab.findViewById(R.id.setting_user_rl).performClick();
        Intent profileIntent = Settings.started();
        assertEquals(SettingUserActivity.class.getName(), profileIntent.getComponent().getClassName());
        ActivityController<? extends Activity> profile = Settings.open(profileIntent);
        Activity screen = profile.get();
        assertEquals("138******01", ((TextView) screen.findViewById(R.id.phoneNum)).getText().toString());

        screen.findViewById(R.id.setting_second_user_icon_rl).performClick();
        Launch.run(200);
        shadowOf(Settings.alert()).clickOnItem(1);     // 拍照
        ShadowActivity.IntentForResult camera = Settings.startedForResult(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo to the file behind the app's FileProvider address
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals(app.getPackageName() + ".provider", photo.getAuthority());
        writePicture(new File(app.getExternalFilesDir("image"), photo.getLastPathSegment()), 1200, new Color(0x27, 0xAE, 0x60));
        Settings.result(profile, camera, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = Settings.startedForResult(screen);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/media/1", String.valueOf(crop.intent.getData()));
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(cropped, 320, new Color(0x27, 0xAE, 0x60));
        Settings.result(profile, crop, Activity.RESULT_OK, new Intent());

        Map<String, Object> user = Account.user("zhangsan");
        Settings.until("the photo was not uploaded", () -> String.valueOf(user.get("HEADIMGURL")).contains("avatar/"));
        String url = String.valueOf(user.get("HEADIMGURL")).replace("{base}", BackendServer.baseUrl());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Account.avatar(url));
        Settings.until("the new avatar's address is not kept", () -> url.equals(SharedEncryptUtils.getString("HEADIMGURL")));
        Bitmap shown = shownBitmap(screen.findViewById(R.id.setting_second_user_icon));
        assertEquals(320, shown.getWidth());
        assertTrue(isGreen(shown));
    }

    /** QQ and WeChat on the profile screen: checked, stored by the server, shown masked. */
    @Test
    public void qqAndWechatAreCheckedStoredAndShownMasked() throws Exception {
        Settings.logIn();
        Intent intent = new Intent(app, SettingUserActivity.class);
        Activity screen = Settings.open(intent).get();
        TextView qq = screen.findViewById(R.id.qqNum);
        assertEquals("未绑定", qq.getText().toString());

        for (String[] refused : new String[][]{{"0123456", "QQ号不能以0开头"}, {"1234", "QQ号不能少于5位"}, {"12a45", "QQ号必须是数字"}}) {
            screen.findViewById(R.id.setting_qq_rl).performClick();
            Launch.run(200);
            Dialog input = Settings.dialog(CommomDialog.class);
            ((EditText) input.findViewById(R.id.content)).setText(refused[0]);
            input.findViewById(R.id.submit).performClick();
            Launch.run(300);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            assertTrue("a refused number closes the input", input.isShowing());
            input.dismiss();
        }
        assertEquals("", String.valueOf(Account.user("zhangsan").get("QQ")));

        screen.findViewById(R.id.setting_qq_rl).performClick();
        Launch.run(200);
        Dialog input = Settings.dialog(CommomDialog.class);
        ((EditText) input.findViewById(R.id.content)).setText("12345678");
        input.findViewById(R.id.submit).performClick();
        Settings.until("the QQ number is not shown", () -> "12***78".equals(qq.getText().toString()));
        assertEquals("12345678", Account.user("zhangsan").get("QQ"));

        screen.findViewById(R.id.setting_wx_rl).performClick();
        Launch.run(200);
        input = Settings.dialog(CommomDialog.class);
        ((EditText) input.findViewById(R.id.content)).setText("zhang san01");
        input.findViewById(R.id.submit).performClick();
        TextView wechat = screen.findViewById(R.id.wxNum);
        Settings.until("the WeChat id is not shown", () -> "z***1".equals(wechat.getText().toString()));
        assertEquals("zhangsan01", Account.user("zhangsan").get("WECHAT"));
        assertEquals("12345678", Account.user("zhangsan").get("QQ"));
    }

    /** Who may see the profile: chosen on UserInfoPermissActivity, stored, shown on the phone screen. */
    @Test
    public void theProfilesVisibilityIsChosenAndKept() throws Exception {
        Settings.logIn();
        Intent intent = new Intent(app, UpdatePhoneActivity.class).putExtra("LOGINPHONE", "13800000001");
        ActivityController<? extends Activity> phone = Settings.open(intent);
        TextView level = phone.get().findViewById(R.id.permission_tv);
        assertEquals("信息公开", level.getText().toString());

        phone.get().findViewById(R.id.setting_visible_rl).performClick();
        ShadowActivity.IntentForResult choose = Settings.startedForResult(phone.get());
        assertEquals(UserInfoPermissActivity.class.getName(), choose.intent.getComponent().getClassName());
        Activity permission = Settings.open(choose.intent).get();
        ListView options = permission.findViewById(R.id.permission_lv);
        View selfOnly = Settings.row(options, "仅自己可见");
        selfOnly.findViewById(R.id.check_btn).performClick();
        permission.findViewById(R.id.iv_friend_clear).performClick();
        Settings.until("the choice is not confirmed", permission::isFinishing);

        assertEquals("3", Account.user("zhangsan").get("SECURITYLEVEL"));
        assertEquals("3", SharedEncryptUtils.getString("SECURITYLEVEL"));
        Settings.result(phone, choose, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        assertEquals("仅自己可见", level.getText().toString());
    }

    /**
     * The device's media store as an app of target SDK 28 sees it (legacy storage): pictures are
     * indexed by their file path (_data) and get a content://media/external/images/media/<id> address.
     */
    public static class DeviceMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("images", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("images", values, selection, selectionArgs);
        }
    }
}

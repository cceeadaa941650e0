/*
 * Robolectric tests of single parts, each run on its own: the edit screen and the result it hands
 * back, the screen of MainActivity2, the receiver for the WeChat refresh broadcast, the two image
 * loaders fed from the test server's goods images, and the database manager's open and upgrade
 * path. The screens are started through Phone and the looper is stepped with Phone.waitFor and
 * idle. These tests do not call Phone.fresh.
 */
package com.dorlarix.ryxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorlarix.ryxb.activity.ModifyInfoActivity;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tool.libirary.db.Config;
import com.tool.libirary.db.DBException;
import com.tool.libirary.db.DBManager;
import com.tool.libirary.downloadimage.ImageLoaderDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Jobs 26-28 and 30-32: the edit screen, the drawing screen, the WeChat receiver, the image loaders, the database. */
@RunWith(RobolectricTestRunner.class)
public class PartsJobsTest {

    /**
     * Reading Phone.SERVER here starts the server when this class loads, before any test runs.
     */
    private static final String IMG = Phone.SERVER.host() + "/images/goods/";

    private static boolean shows(Activity a, String text) {
        // Only the first view whose text matches is checked for being shown.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    private static ImageView imageView(Activity a) {
        ImageView iv = new ImageView(a);
        // Fixed 100 by 100 layout params give the loaders a size, though these views are never
        // attached to a window.
        iv.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return iv;
    }

    /** The bitmap Glide loaded into the view (its placeholders are plain BitmapDrawables). */
    private static Bitmap glided(ImageView iv) {
        Drawable d = iv.getDrawable();
        // Placeholders are answered as null, so a wait goes on until Glide's own drawable arrives.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void modifyInfoTitlesFillsAndHandsBackTheText() {
        ModifyInfoActivity name = Phone.start(ModifyInfoActivity.class,
                new Intent().putExtra("type", "name").putExtra("content", "小明"));
        // The "name" type titles the screen "昵称" and fills the field with the "content" extra.
        assertTrue(shows(name, "昵称"));
        EditText field = (EditText) name.findViewById(R.id.mEtcontent);
        assertEquals("小明", field.getText().toString());
        field.setText("小红");
        Phone.click(name.findViewById(R.id.mBtnsubmit));
        ShadowActivity shadow = shadowOf(name);
        assertTrue(name.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The edited text comes back in the "result" extra with RESULT_OK.
        assertEquals("小红", shadow.getResultIntent().getStringExtra("result"));

        ModifyInfoActivity phone = Phone.start(ModifyInfoActivity.class,
                new Intent().putExtra("type", "phone").putExtra("content", "13800000001"));
        // The "phone" type uses the "手机号" title instead.
        assertTrue(shows(phone, "手机号"));
        assertEquals("13800000001", ((EditText) phone.findViewById(R.id.mEtcontent)).getText().toString());
    }

    @Test
    public void drawScreenShowsItsLayout() {
        assertTrue(shows(Phone.start(MainActivity2.class, null), "开奖"));
    }

    @Test
    public void weChatRefreshBroadcastRegistersTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The first receiver registered for the refresh action must be AppRegister.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        Phone.idle(100);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked: the register broadcast carrying the app id.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(WXAPIFactory.ACTION_REGISTER, last.getAction());
        assertEquals("YOUR_WECHAT_APP_ID", last.getStringExtra("appId"));
    }

    @Test
    public void imageLoaderShowsPausesResumesAndIsRemadeAfterDestroy() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoaderDownloader loader = ImageLoaderDownloader.getInstance(a);
        ImageView first = imageView(a);
        loader.displayImage(IMG + "g1.png", first);
        Phone.waitFor(() -> first.getDrawable() != null);

        loader.onPause();
        ImageView second = imageView(a);
        loader.displayImage(IMG + "g2.png", second);
        // While paused, the loader shows nothing for 700 ms; the same request completes only after
        // onResume.
        Phone.idle(700);
        assertNull(second.getDrawable());
        loader.onResume();
        Phone.waitFor(() -> second.getDrawable() != null);

        loader.onDestroy();
        ImageLoaderDownloader again = ImageLoaderDownloader.getInstance(a);
        // onDestroy drops the instance, so getInstance makes a new loader, which must still work.
        assertNotSame(loader, again);
        ImageView third = imageView(a);
        again.displayImage(IMG + "g3.png", third);
        Phone.waitFor(() -> third.getDrawable() != null);
    }

    @Test
    public void glideHelperLoadsPlainRoundAndWidthSizedImages() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView plain = imageView(a), avatar = imageView(a), sized = imageView(a);
        GlideHelper.showImage(a, IMG + "g4.png", plain);
        GlideHelper.showAvatar(a, IMG + "g5.png", avatar);
        GlideHelper.showImage2(a, IMG + "g6.png", sized, 200);
        Phone.waitFor(() -> glided(plain) != null && glided(avatar) != null
                && glided(sized) != null);
        Bitmap round = glided(avatar);
        // Shifting right by 24 gives the alpha: a corner of 0 and an opaque centre of 0xff mean
        // the avatar was cut round.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xff, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);
    }

    @Test
    public void databaseOpensAndUpgradesThroughItsListener() {
        Application app = RuntimeEnvironment.getApplication();
        // Calls the app's own DBManager.getInstance before the library's.
        com.dorlarix.ryxb.db.DBManager.getInstance();
        // A Config with no name still gives an open database.
        assertTrue(DBManager.getInstance(new Config(app, null, 1, null, null)).getDatabase().isOpen());

        // The nanoTime name is new on each run, so version 1 always starts from an empty file.
        String name = "i8-" + System.nanoTime() + ".db";
        DBManager.getInstance(new Config(app, name, 1, null, null));
        List<DBManager> called = new ArrayList<>();
        DBManager v2 = DBManager.getInstance(new Config(app, name, 2, m -> {
            called.add(m);
            m.getDatabase().execSQL("CREATE TABLE goods (id INTEGER)");
        }, null));
        // Going from 1 to 2 calls the listener once, with the manager that getInstance returns.
        assertEquals(1, called.size());
        assertSame(v2, called.get(0));
        assertEquals(2, v2.getDatabase().getVersion());

        try {
            DBManager.getInstance(new Config(app, name, 3, m -> {
                // A listener that throws turns into an SQLiteException that has the DBException as
                // its cause.
                throw new DBException("no");
            }, null));
            fail("the failed upgrade was not reported");
        } catch (SQLiteException e) {
            assertTrue(e.getCause() instanceof DBException);
        }
        DBManager back = DBManager.getInstance(new Config(app, name, 2, null, null));
        // The failed upgrade leaves the file at version 2, and the table made by the version 2
        // listener still takes rows.
        assertEquals(2, back.getDatabase().getVersion());
        back.getDatabase().execSQL("INSERT INTO goods VALUES (?)", new Object[] {1});
    }
}

/*
 * Robolectric tests that drive the Mine tab of a user logged in through the login screen, and each
 * screen it opens, against the server that Phone starts. Each test registers a fresh user with
 * Phone.newUser and logs in through mine(), which keeps the MainActivity controller so a test can
 * pause and resume the tab to make it reload. Server state is set up from a second session through
 * Phone.post, buy, recharge and token, while the app's own requests run only as the main looper is
 * stepped. Pictures reach the app through content Uris registered on the shadow resolver, or
 * through files written to the camera's output Uri. A test that changes the server's draw delay
 * relies on tearDown setting it back.
 */
package com.dorlarix.ryxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorlarix.ryxb.Phone.buy;
import static com.dorlarix.ryxb.Phone.find;
import static com.dorlarix.ryxb.Phone.pull;
import static com.dorlarix.ryxb.Phone.recharge;
import static com.dorlarix.ryxb.Phone.text;
import static com.dorlarix.ryxb.Phone.token;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.dorlarix.ryxb.activity.AddressActivity;
import com.dorlarix.ryxb.activity.LinkKefuActivity;
import com.dorlarix.ryxb.activity.LoginActivity;
import com.dorlarix.ryxb.activity.MineErweiCode;
import com.dorlarix.ryxb.activity.MineRedActivity;
import com.dorlarix.ryxb.activity.PersionInfoActivity;
import com.dorlarix.ryxb.activity.PsdModifyActivity;
import com.dorlarix.ryxb.activity.ShareOrderActivity;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.activity.SunRecordActivity;
import com.dorlarix.ryxb.activity.SunRecordDetailActivity;
import com.dorlarix.ryxb.activity.WishMoneyRechargeActivity;
import com.dorlarix.ryxb.activity.XunBaoRecordActivity;
import com.dorlarix.ryxb.activity.ZJRecordActivity;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;
import com.dorlarix.ryxb.tool.Utils;
import com.google.zxing.BinaryBitmap;
import net.simonvt.numberpicker.DatePicker;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-17 and 19-23: the Mine tab and the screens it opens, after a login. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Set only by mine(); a test that logs in through Phone.login leaves it null, so
     * main.pause().resume() works only after mine().
     */
    private ActivityController<MainActivity> main;
    private Application app;

    @Before
    public void setUp() {
        // Must run before any activity is built, because it clears the request singletons that
        // would otherwise keep an earlier test's Application and any Volley requests still queued
        // in it.
        Phone.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // SERVER is a static shared by every test, so a draw delay that a test set (-1000 or 8000)
        // would otherwise carry over into the next test.
        Phone.SERVER.setDrawDelayMillis(5000);
    }

    /** Logs the phone in and opens the Mine tab once its greeting is there. */
    private MainActivity mine(String phone) {
        // Repeats Phone.login, but builds MainActivity itself so the controller is kept in main.
        Activity login = Phone.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.mEtphone)).setText(phone);
        ((EditText) login.findViewById(R.id.mEtpsd)).setText("123456");
        Phone.click(login.findViewById(R.id.mBtnlog));
        // Once the login screen finishes, the MainActivity intent is waiting in the started queue
        // for nextStarted.
        Phone.waitFor(login::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class, Phone.nextStarted(MainActivity.class)).setup();
        MainActivity m = main.get();
        // Child 3 of the bottom bar is the entry the Mine tab opens from.
        Phone.click(m.bottonBar.getChildAt(3));
        // The greeting only ends with ",您好" once the profile has been answered, so later reads see
        // server data, not the layout's defaults.
        Phone.waitFor(() -> text(m, R.id.mTvAccount).endsWith(",您好"));
        return m;
    }

    /** Opens a Mine entry and its screen. */
    private <T extends Activity> T open(MainActivity m, int entry, Class<T> screen) {
        // Phone.click asserts that the entry is shown and that performClick handled it, then steps
        // the looper once.
        Phone.click(m.findViewById(entry));
        // Fails if the next started intent targets another class; otherwise builds and sets up
        // that screen.
        return Phone.follow(screen);
    }

    static AbsListView list(Activity a) {
        // The records and shares screens all keep their rows under this id.
        return (AbsListView) a.findViewById(R.id.content_view);
    }

    /** A finger drags the wheel down, entry by entry, until it shows the value. */
    static void turn(View wheel, int value) {
        // Every event shares the down time t; each move is stamped 10 ms after the one before, so
        // the drag has a steady pace.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move sits 5 px lower than the last, measured from the same down point, so the wheel
        // scrolls one small step at a time until it shows the value.
        for (int i = 1; ((NumberPicker) wheel).getValue() != value; i++) {
            // Caps the drag at 9999 moves, so a value that dragging down never reaches fails the
            // test instead of looping forever.
            assertTrue(i < 10000);
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 5, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60000, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the looper for 50 ms so that work posted after the release runs before the next
        // wheel is turned.
        Phone.idle(50);
    }

    /** Runs the main looper with its clock no faster than real time, until the condition holds. */
    static void waitReal(BooleanSupplier condition) throws InterruptedException {
        // Keeps both clocks at the start: wall time for the timeout and looper uptime for pacing.
        long start = System.currentTimeMillis(), up = SystemClock.uptimeMillis();
        while (!condition.getAsBoolean()) {
            long real = System.currentTimeMillis() - start;
            // Allows 20 s of wall time, 5 s more than Phone.waitFor.
            assertTrue("timed out", real < 20000);
            // Moves the looper only by the gap between real elapsed time and looper elapsed time:
            // with up = 1000 and 300 ms real, an uptime of 1200 gives 100 ms, while an uptime of
            // 1400 gives max(0, -100) = 0, so the looper never runs ahead of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, up + real - SystemClock.uptimeMillis())));
            // Without the sleep, no real time passes between turns and the loop would keep idling
            // for 0 ms.
            Thread.sleep(10);
        }
    }

    /**
     * One ARGB_8888 square of a single color, shared by png() and by the crop result.
     */
    static Bitmap bitmap(int color, int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * A 64 by 64 PNG of one color, used for album pictures and camera shots.
     */
    static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(color, 64).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The media store's Uri of a picture in the album. */
    Uri album(int color) {
        // The last path segment is the color's RGB bits, so each color gets its own Uri:
        // Color.BLUE gives 0x0000ff = 255, which makes ".../media/255".
        Uri uri = Uri.parse("content://media/external/images/media/" + (color & 0xffffff));
        byte[] data = png(color);
        // The supplier makes a new stream on each open, so the app can read the same picture more
        // than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
        return uri;
    }

    /** The camera writes the picture to the file the app named. */
    static void shoot(Intent camera, int color) throws Exception {
        // The app names the file in EXTRA_OUTPUT, and its path is written as a local file, so the
        // Uri must carry a writable file path.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(png(color));
        }
    }

    Intent started(String action) {
        // Takes the next started intent off the queue, so each call consumes one start.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(action, i.getAction());
        return i;
    }

    View popup(int button) {
        // Finds the button in the popup most recently shown, such as the chooser with
        // takePhotoAlbum and pickPhotoBtn.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button);
    }

    /** Whether the image view shows mostly red in its middle. */
    static boolean red(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        // Before layout (width 0), or with no drawable yet, answers false, so a waitFor on it
        // keeps stepping.
        if (d == null || v.getWidth() == 0) {
            return false;
        }
        // Draws the drawable at the view's size into a fresh bitmap and reads only the centre
        // pixel.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Pure red (255, 0, 0) passes; the blue album picture (0, 0, 255) fails on both red and
        // blue.
        return Color.red(px) > 200 && Color.green(px) < 60 && Color.blue(px) < 60;
    }

    @Test
    public void mineTabShowsTheUserOpensEveryScreenAndLogsOut() {
        String phone = Phone.newUser();
        MainActivity m = mine(phone);
        // Phone.newUser makes 11-digit numbers, so substring(7) is the last 4 digits: 13912345678
        // gives "用户5678,您好".
        assertEquals("用户" + phone.substring(7) + ",您好", text(m, R.id.mTvAccount));
        assertEquals("夺宝新手", text(m, R.id.mTvLevel));
        assertEquals("0", text(m, R.id.mTvyue));
        // These are the values the server gives a new user: level, a balance of 0 and 2 red
        // packets.
        assertEquals("2", text(m, R.id.mTvRed));
        assertTrue(new File(Utils.getfile_path(0), "logo.png").length() > 0);

        // entries and screens are parallel arrays: the i-th entry must start the i-th screen.
        int[] entries = {R.id.mllpersion, R.id.mTvPersionInfo, R.id.mLlred, R.id.mLlxuyuanbi, R.id.mTvXunbaorecord,
                R.id.mTvzhongjiangrecord, R.id.mTvshaidanrecord, R.id.mTvaddress, R.id.mTvkefu, R.id.mTvsmodifypsd};
        Class<?>[] screens = {PersionInfoActivity.class, MineErweiCode.class, MineRedActivity.class,
                WishMoneyRechargeActivity.class, XunBaoRecordActivity.class, ZJRecordActivity.class,
                SunRecordActivity.class, AddressActivity.class, LinkKefuActivity.class, PsdModifyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Phone.click(m.findViewById(entries[i]));
            // Only the started intent is checked and consumed; the screens are never built, so the
            // queue stays in step for the next entry.
            Phone.nextStarted(screens[i].asSubclass(Activity.class));
        }

        // Coins arrive while another screen is open: the tab shows them on return.
        recharge(token(phone), 30);
        // Pausing and resuming the controller plays the return to the tab, which reloads the
        // balance.
        main.pause().resume();
        Phone.waitFor(() -> text(m, R.id.mTvyue).equals("30"));

        // Read before logout, since the logout empties the stored token.
        String token = SharedPreferencesHelper.getInstance(m).getString("token");
        Phone.click(m.findViewById(R.id.mBtnlogout));
        Phone.follow(LoginActivity.class);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesHelper.getInstance(m).getString("token"));
        Phone.idle(100);
        // The old MainActivity finishes after logout; the 100 ms idle lets that happen.
        assertTrue(m.isFinishing());
        // Polls because the logout request may still be in flight; once it is done, the server
        // answers the old token with "登录失效".
        Phone.waitFor(() -> Phone.post("findCustomerById.act", "token", token).optString("msg").contains("登录失效"));
    }

    @Test
    public void personalInfoSavesNicknameBirthdayGenderAndACroppedAvatar() throws Exception {
        String phone = Phone.newUser();
        MainActivity m = mine(phone);
        // Save before the profile has come saves nothing and keeps the screen.
        PersionInfoActivity early = Robolectric.buildActivity(PersionInfoActivity.class).create().get();
        // Called directly, not through Phone.click, because an activity that is only created is
        // not shown and click would fail its isShown check.
        early.findViewById(R.id.mBtnsave).performClick();
        assertTrue(!early.isFinishing());
        // Opened for real after the unshown screen above, which only checks that saving early does
        // nothing.
        PersionInfoActivity p = open(m, R.id.mllpersion, PersionInfoActivity.class);
        Phone.waitFor(() -> text(p, R.id.mEtnickName).equals("用户" + phone.substring(7)));
        // A new user starts as female on the server, so the male click below is a real change.
        assertTrue(((RadioButton) p.findViewById(R.id.female)).isChecked());
        ((EditText) p.findViewById(R.id.mEtnickName)).setText("寻宝人");
        p.findViewById(R.id.male).performClick();

        // The birthday row opens the date dialog; its wheels are found in the decor view of the
        // latest dialog.
        Phone.click(p.findViewById(R.id.mLlbirth));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels open on today, as the date the dialog would hand over.
        assertEquals(LocalDate.now().getYear(), ((NumberPicker) dialog.findViewById(R.id.numberpicker_year)).getValue());
        turn(dialog.findViewById(R.id.numberpicker_year), 1990);
        turn(dialog.findViewById(R.id.numberpicker_month), 5);
        turn(dialog.findViewById(R.id.numberpicker_day), 8);
        // find walks the dialog's view tree for a shown TextView whose text is exactly "确定".
        Phone.click(find(dialog, "确定"));
        // Month 5 and day 8 are shown zero-padded in the saved text.
        assertEquals("1990-05-08", text(p, R.id.mTVbirth));
        // Opened on the last day of a long month, the wheel moves to a short month's last day.
        DatePicker picker = new DatePicker(p);
        picker.init(2023, 4, 31, 0, 0);
        assertEquals(30, picker.getValue(DatePicker.DAY));

        Phone.click(p.findViewById(R.id.mLlhead));
        Phone.click(popup(R.id.takePhotoAlbum));
        // The album entry starts ACTION_PICK; its intent is kept so the result matches its
        // request.
        Intent pick = started(Intent.ACTION_PICK);
        Uri photo = album(Color.BLUE);
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = started("com.android.camera.action.CROP");
        // The crop is asked for on the picked Uri itself.
        assertEquals(photo, crop.getData());
        Bitmap cropped = bitmap(Color.RED, 300);
        // The crop's picture comes back as a Bitmap in the "data" extra.
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView head = (ImageView) p.findViewById(R.id.headimg);
        // Checks for the same Bitmap object, not an equal one.
        Phone.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap() == cropped);

        Phone.click(p.findViewById(R.id.mBtnsave));
        Phone.waitFor(p::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        // After the reload, the tab shows both the new nickname and the red cropped avatar, both
        // read back from the server.
        Phone.waitFor(() -> text(m, R.id.mTvAccount).equals("寻宝人,您好") && red(m.findViewById(R.id.mIvhead)));

        PersionInfoActivity again = open(m, R.id.mllpersion, PersionInfoActivity.class);
        // A new screen loads everything from the server, so this proves that the nickname, avatar,
        // birthday and gender were all saved.
        Phone.waitFor(() -> text(again, R.id.mEtnickName).equals("寻宝人") && red(again.findViewById(R.id.headimg)));
        assertEquals("1990-05-08", text(again, R.id.mTVbirth));
        assertTrue(((RadioButton) again.findViewById(R.id.male)).isChecked());
    }

    @Test
    public void qrCodeHoldsTheSharePageAndEachShareCompletes() throws Exception {
        MineErweiCode q = open(mine(Phone.newUser()), R.id.mTvPersionInfo, MineErweiCode.class);
        // The QR code is read from the image view's bitmap, as ARGB pixels that ZXing decodes.
        Bitmap qr = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.mIverweima)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
                .getText();
        // ryxb.host is the same property Phone uses to start its server, so the code points at the
        // test server.
        assertEquals(System.getProperty("ryxb.host") + "/shareDownload.act", text);
        // Fetching the encoded address returns the download page.
        assertTrue(new String(new URL(text).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("扫码下载"));

        for (int id : new int[]{R.id.mTVQQ, R.id.mTVzone, R.id.mTVWX, R.id.mTVcircle}) {
            // The toast is cleared before each click, so the wait sees this share's toast and not
            // the one before.
            ShadowToast.reset();
            Phone.click(q.findViewById(id));
            Phone.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void recordsPageCountDownToTheWinnerAndOpenGoodsUnlessWaiting() throws Exception {
        String phone = Phone.newUser();
        String t = token(phone);
        Phone.SERVER.setDrawDelayMillis(-1000);
        // A quantity of 0 makes buy pay for every entry left; buy waits until the goods are back
        // at status 1, so each pass buys a new issue.
        for (int i = 0; i < 20; i++) {
            buy(t, "6", 0);
        }
        MainActivity m = mine(phone);
        // One entry of goods 2 leaves that issue running.
        buy(t, "2", 1);
        Phone.SERVER.setDrawDelayMillis(8000);
        // All of goods 6 is bought under the 8000 delay; this issue becomes the waiting row 0,
        // with the running goods 2 as row 1.
        buy(t, "6", 0);
        Phone.SERVER.setDrawDelayMillis(5000);
        XunBaoRecordActivity r = open(m, R.id.mTvXunbaorecord, XunBaoRecordActivity.class);
        // The first page holds 20 of the 22 records; more than one child is needed because rows 0
        // and 1 are both used below.
        Phone.waitFor(() -> list(r).getCount() == 20 && list(r).getChildCount() > 1);
        // A row bound again counts on from the time left, not from its first length.
        int left = Integer.parseInt(text(list(r).getChildAt(0), R.id.mTVlefttimeM));
        long later = SystemClock.uptimeMillis() + 2000;
        // Two seconds of real time, with the looper clock kept in pace, so the row's countdown
        // really moves on.
        waitReal(() -> SystemClock.uptimeMillis() >= later);
        ((BaseAdapter) list(r).getAdapter()).notifyDataSetChanged();
        Phone.idle(50);
        // After the rebind the number is at least 2 below its earlier value.
        assertTrue(Integer.parseInt(text(list(r).getChildAt(0), R.id.mTVlefttimeM)) <= left - 2);
        View waiting = list(r).getChildAt(0), running = list(r).getChildAt(1);
        assertTrue(waiting.findViewById(R.id.mLLwillOpen).isShown());
        Phone.click(waiting.findViewById(R.id.mLlroot));
        // A row still waiting for its draw starts nothing when clicked.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The countdown asks for the winner in its last second and again at its end.
        waitReal(() -> text(waiting, R.id.mTVwinner).endsWith("用户" + phone.substring(7)));
        assertTrue(waiting.findViewById(R.id.mLLOpened).isShown());
        assertTrue(!waiting.findViewById(R.id.mLLwillOpen).isShown() && waiting.findViewById(R.id.mIvopenflag).isShown());
        Phone.click(waiting.findViewById(R.id.mLlroot));
        // Once drawn, the same row opens the goods detail with goods 6.
        assertEquals("6", ((ShopInfo) Phone.nextStarted(ShopDetailActivity.class).getParcelableExtra("info")).getGoodsId());
        Phone.click(running.findViewById(R.id.mLlroot));
        assertEquals("2", ((ShopInfo) Phone.nextStarted(ShopDetailActivity.class).getParcelableExtra("info")).getGoodsId());
        pull(r.findViewById(R.id.refresh_view), true);
        // Pulling up loads the last 2 records: 20 + 2 = 22.
        Phone.waitFor(() -> list(r).getCount() == 22);
        pull(r.findViewById(R.id.refresh_view), true);
        // A second pull with nothing left only shows the last-page toast.
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWinIsSharedWithAlbumAndCameraPictures() throws Exception {
        String phone = Phone.newUser();
        String t = token(phone);
        Phone.SERVER.setDrawDelayMillis(-1000);
        // All entries of one issue make this user's single win.
        buy(t, "6", 0);
        MainActivity m = mine(phone);
        ZJRecordActivity zj = open(m, R.id.mTvzhongjiangrecord, ZJRecordActivity.class);
        Phone.waitFor(() -> list(zj).getChildCount() == 1);
        View row = list(zj).getChildAt(0);
        String goods = text(row, R.id.mTVtitle);
        Phone.click(row.findViewById(R.id.mTVsunrecord));
        Intent share = Phone.nextStarted(ShareOrderActivity.class);
        // The share intent is kept so its result can be handed back to the records screen with the
        // same request.
        ShareOrderActivity s = Robolectric.buildActivity(ShareOrderActivity.class, share).setup().get();
        assertEquals(goods, text(s, R.id.mTvtitle));

        GridView grid = (GridView) s.findViewById(R.id.mGvimg);
        // Before any picture, the grid holds one empty item; after each picture, the last item is
        // "+".
        assertEquals("", grid.getAdapter().getItem(0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Phone.click(popup(R.id.takePhotoAlbum));
        shadowOf(s).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(album(Color.BLUE)));
        Phone.waitFor(() -> grid.getAdapter().getCount() == 2);
        // Lets the grid lay out its new child, so getChildAt(1) exists for the click.
        Phone.idle(50);
        assertEquals("+", grid.getAdapter().getItem(1));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Phone.click(popup(R.id.pickPhotoBtn));
        Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot(camera, Color.GREEN);
        // The camera returns no data; the app reads the picture from the output file it named.
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
        Phone.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("+", grid.getAdapter().getItem(2));

        Phone.click(s.findViewById(R.id.submit));
        // Without text the submit only toasts and keeps the screen.
        Phone.waitFor(() -> "请填写晒单内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!s.isFinishing());
        ((EditText) s.findViewById(R.id.metcontent)).setText("中了！");
        Phone.click(s.findViewById(R.id.submit));
        Phone.waitFor(s::isFinishing);
        assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
        // Delivers the share screen's result code and intent as the answer to the original
        // request.
        shadowOf(zj).receiveResult(share, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Phone.idle(50);
        // After a share, the win row no longer offers sharing.
        assertTrue(!list(zj).getChildAt(0).findViewById(R.id.mLLShare).isShown());
        // A records screen made anew, its list still loading, takes the same result.
        ZJRecordActivity anew = Robolectric.buildActivity(ZJRecordActivity.class).create().get();
        shadowOf(anew).callOnActivityResult(16, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        JSONObject mine = Phone.post("getOrderCommentList.act", "token", t, "searchType", "2").getJSONArray("items")
                .getJSONObject(0);
        // The server's newest comment of this user has two stored picture names, joined by one
        // comma.
        assertTrue(mine.getString("commentImage").matches("comment\\w+\\.\\w+,comment\\w+\\.\\w+"));

        // My shares, from the Mine tab: the new one with both pictures, and its detail.
        SunRecordActivity sun = open(m, R.id.mTvshaidanrecord, SunRecordActivity.class);
        Phone.waitFor(() -> list(sun).getChildCount() == 1);
        View shared = list(sun).getChildAt(0);
        assertEquals("中了！", text(shared, R.id.mTVtitle));
        // Two pictures: the second slot is shown and the third is not.
        assertTrue(shared.findViewById(R.id.mIvimg2).isShown() && !shared.findViewById(R.id.mIvimg3).isShown());
        Phone.click(shared.findViewById(R.id.mLLroot));
        SunRecordDetailActivity d = Phone.follow(SunRecordDetailActivity.class);
        // The detail shows one view per picture.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.mllcontainer)).getChildCount());
    }

    @Test
    public void sharesOfAGoodsOpenFromItsDetailWithEveryPicture() {
        // Logs in with Phone.login, so main stays null in this test.
        MainActivity m = Phone.login(Phone.newUser());
        View home = m.getSupportFragmentManager().findFragmentById(R.id.home_layout).getView();
        AbsListView goods = (AbsListView) home.findViewById(R.id.content_view);
        // Waits for the home list's 6 goods rows.
        Phone.waitFor(() -> goods.getChildCount() == 6);
        Phone.click(goods.getChildAt(0).findViewById(R.id.mllroot));
        ShopDetailActivity detail = Phone.follow(ShopDetailActivity.class);
        // The detail's bottom bar appears once the goods has loaded.
        Phone.waitFor(() -> detail.findViewById(R.id.mllbottom).isShown());
        Phone.click(detail.findViewById(R.id.mTvwqsd));
        SunRecordActivity sun = Phone.follow(SunRecordActivity.class);
        Phone.waitFor(() -> list(sun).getChildCount() > 0);
        // The last row is the share the test expects for this goods.
        View row = list(sun).getChildAt(list(sun).getChildCount() - 1);
        assertEquals("第一次中奖，东西收到了，很满意！", text(row, R.id.mTVtitle));
        assertTrue(row.findViewById(R.id.mIvimg2).isShown() && !row.findViewById(R.id.mIvimg3).isShown());
        Phone.click(row.findViewById(R.id.mLLroot));
        SunRecordDetailActivity d = Phone.follow(SunRecordDetailActivity.class);
        assertEquals("第1期", text(d, R.id.mTVqi));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.mllcontainer)).getChildCount());
    }

    @Test
    public void addressChecksItsFieldsInOrderThenSavesAndComesBack() {
        MainActivity m = mine(Phone.newUser());
        AddressActivity a = open(m, R.id.mTvaddress, AddressActivity.class);
        int[] fields = {R.id.mEtname, R.id.mEtphone, R.id.mEtArea, R.id.mEtaddress};
        String[] values = {"张三", "13912345678", "310012", "文三路 90 号"};
        String[] checks = {"收货人不能为空", "手机号码不能为空", "邮政编码不能为空", "详细地址不能为空"};
        // Each empty submit must toast the first empty field's message, in order; that field is
        // then filled, so the next submit moves on to the next one.
        for (int i = 0; i < fields.length; i++) {
            Phone.click(a.findViewById(R.id.mBtnsubmit));
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        Phone.click(a.findViewById(R.id.mBtnsubmit));
        Phone.waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        AddressActivity again = open(m, R.id.mTvaddress, AddressActivity.class);
        // The saved address is loaded by a new screen; the first field ends the wait, and the loop
        // checks the rest.
        Phone.waitFor(() -> text(again, R.id.mEtname).equals(values[0]));
        for (int i = 1; i < fields.length; i++) {
            assertEquals(values[i], text(again, fields[i]));
        }
    }

    @Test
    public void serviceListsTheQqNumbersAndChatsOnlyWithQqInstalled() {
        LinkKefuActivity k = open(mine(Phone.newUser()), R.id.mTvkefu, LinkKefuActivity.class);
        AbsListView rows = (AbsListView) k.findViewById(R.id.mList);
        Phone.waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("客服QQ1：800012345", text(row, R.id.mTVmobile));
        assertEquals("客服QQ2：800054321", text(row, R.id.mTVQQ));
        Phone.click(row.findViewById(R.id.mTVmobile));
        // With no QQ package installed, clicking a number starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Adding the package to the shadow package manager counts as QQ being installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        Phone.click(row.findViewById(R.id.mTVQQ));
        // The chat Uri carries the number of the clicked field, QQ2.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800054321", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void cancelledPicturesLeaveTheAvatarAndACameraPhotoGoesToTheCrop() throws Exception {
        String phone = Phone.newUser();
        PersionInfoActivity p = open(mine(phone), R.id.mllpersion, PersionInfoActivity.class);
        Phone.click(p.findViewById(R.id.mLlhead));
        Phone.click(popup(R.id.takePhotoAlbum));
        // A cancelled pick starts no crop and leaves the avatar as it was.
        shadowOf(p).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
        Phone.click(p.findViewById(R.id.mLlhead));
        Phone.click(popup(R.id.pickPhotoBtn));
        Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot(camera, Color.RED);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started("com.android.camera.action.CROP");
        // The crop is asked for on the very file the camera wrote.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        shadowOf(p).receiveResult(crop, Activity.RESULT_CANCELED, null);
        Phone.click(p.findViewById(R.id.mBtnsave));
        Phone.waitFor(p::isFinishing);
        // With the crop cancelled too, saving leaves the server's userImage at avatar1.png.
        assertEquals("avatar1.png", Phone.post("findCustomerById.act", "token", token(phone)).getJSONObject("record")
                .getString("userImage"));
    }
}

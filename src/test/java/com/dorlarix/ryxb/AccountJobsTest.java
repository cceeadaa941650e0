/*
 * Drives the account screens end to end under Robolectric: each test launches the app or opens a
 * screen, types into its fields and taps, then checks toasts, started activities and the values
 * stored through sp. The screens talk to the server behind Phone, and Phone.fresh runs before
 * every test. Delays are checked by idling the main looper for set spans of virtual time, so the
 * splash delay and the code countdown do not depend on wall time. The helpers launch, type and
 * loginWith keep the steps short, and loginWith also serves as the check that a password works.
 */
package com.dorlarix.ryxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorlarix.ryxb.Phone.text;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorlarix.ryxb.activity.ForgetPsdActivity;
import com.dorlarix.ryxb.activity.LoginActivity;
import com.dorlarix.ryxb.activity.PsdModifyActivity;
import com.dorlarix.ryxb.activity.RegActivity;
import com.dorlarix.ryxb.activity.SplashActivity;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;
import com.dorlarix.ryxb.view.BottomBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4 and 24: splash, login and its expiry, register, reset and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The test relies on sp reading what the screens store: token, phone, customerId and
     * splashPath are asserted through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(app);

    @Before
    public void fresh() {
        Phone.fresh();
    }

    @Test
    public void splashShowsServerImageAsksShortcutOnceThenRoutesByToken() {
        Activity splash = launch();
        // Nothing starts within 1900 ms, and LoginActivity starts after 200 ms more, so the splash
        // routes somewhere between 1.9 s and 2.1 s; with no token stored it routes to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
        ImageView logo = splash.findViewById(R.id.logo);
        // The server image loads asynchronously, so this polls; once it has loaded, its path is
        // stored under splashPath.
        Phone.waitFor(() -> logo.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals("/images/boot/boot.png", sp.getString("splashPath"));

        // With a token stored, the second launch shows the image right after setup without
        // waiting, and it routes to MainActivity instead of login.
        sp.putString("token", "t");
        ImageView cached = launch().findViewById(R.id.logo);
        assertTrue(cached.getDrawable() instanceof GlideBitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Phone.nextStarted(MainActivity.class);
        // This counts shortcut broadcasts across both launches; exactly one means only the first
        // launch asked for the shortcut.
        long shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
    }

    @Test
    public void loginButtonNeedsBothFieldsWrongPasswordStaysRightOneStoresAccount() {
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Activity login = Phone.follow(LoginActivity.class);
        Button button = login.findViewById(R.id.mBtnlog);
        // The button stays disabled until both phone and password have text; the phone alone is
        // not enough.
        assertFalse(button.isEnabled());
        type(login, R.id.mEtphone, "13800000001");
        assertFalse(button.isEnabled());
        type(login, R.id.mEtpsd, "654321");
        assertTrue(button.isEnabled());
        Phone.click(button);
        // The login answer arrives asynchronously; a wrong password shows this toast and leaves
        // the screen open.
        Phone.waitFor(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        type(login, R.id.mEtpsd, "123456");
        Phone.click(button);
        Phone.waitFor(login::isFinishing);
        Phone.nextStarted(MainActivity.class);
        // A successful login stores a 32-character token, the phone and the customer id, and the
        // stored phone prefills the next login screen.
        assertEquals(32, sp.getString("token").length());
        assertEquals("13800000001", sp.getString("phone"));
        assertEquals("1", sp.getString("customerId"));
        Activity again = Phone.start(LoginActivity.class, null);
        assertEquals("13800000001", text(again, R.id.mEtphone));
    }

    @Test
    public void expiredTokenReopensLoginWithMessageAndClosesScreens() {
        MainActivity main = Phone.login("13800000002");
        // Overwriting the token makes the next request made by the Mine tab fail as expired.
        sp.putString("token", "stale");
        Phone.click(((BottomBar) main.findViewById(R.id.cl_bar_botton)).getChildAt(3));
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity login = Phone.follow(LoginActivity.class);
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The 100 ms idle gives main time to finish after login has opened.
        Phone.idle(100);
        assertTrue(main.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerAsksCodeCountsDownAndCreatesAccount() {
        Activity login = Phone.start(LoginActivity.class, null);
        Phone.click(login.findViewById(R.id.mTVreg));
        Activity reg = Phone.follow(RegActivity.class);
        // Appends the last eight digits of nanoTime, zero-padded, to "137", giving a fresh number
        // for each run; for example, 12345678901234 gives 78901234 and so 13778901234.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        type(reg, R.id.mEtphone, phone);
        Button get = reg.findViewById(R.id.mBtnget);
        Phone.click(get);
        Phone.waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Phone.idle(50);
        // After 50 ms the button shows the first countdown value, and after 61 s of virtual time
        // it offers a new code again.
        assertEquals("59", get.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", get.getText().toString());

        // A wrong seven-digit code is refused first; the code the server last sent for this number
        // is then typed in.
        type(reg, R.id.mEtyzm, "1234567");
        type(reg, R.id.mEtpsd, "123456");
        Phone.click(reg.findViewById(R.id.mBtnreg));
        Phone.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());
        type(reg, R.id.mEtyzm, Phone.SERVER.lastSmsCode(phone));
        Phone.click(reg.findViewById(R.id.mBtnreg));
        Phone.waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(loginWith(phone, "123456"));
    }

    @Test
    public void registerChecksFieldsInOrder() {
        Activity reg = Phone.start(RegActivity.class, null);
        Button button = reg.findViewById(R.id.mBtnreg);
        // Each row leaves exactly one field missing or too short, and its expected toast is at the
        // same index. Only the last row, with all three fields filled, enables the button.
        // performClick runs the listener even while the button is disabled, which the first three
        // rows rely on to get their messages.
        String[][] steps = {{"", "", ""}, {"13900000000", "", ""}, {"13900000000", "1", ""}, {"13900000000", "1", "12345"}};
        String[] messages = {"手机号不能为空", "验证码不能为空", "密码不能为空", "密码长度不能少于6位数"};
        for (int i = 0; i < steps.length; i++) {
            type(reg, R.id.mEtphone, steps[i][0]);
            type(reg, R.id.mEtyzm, steps[i][1]);
            type(reg, R.id.mEtpsd, steps[i][2]);
            assertEquals(i == 3, button.isEnabled());
            button.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTypeTwoCode() {
        // newUser's account takes 123456, as the later loginWith calls show.
        String phone = Phone.newUser();
        Activity login = Phone.start(LoginActivity.class, null);
        Phone.click(login.findViewById(R.id.mTVforgetpsd));
        Activity reset = Phone.follow(ForgetPsdActivity.class);
        type(reset, R.id.mEtphone, phone);
        Phone.click(reset.findViewById(R.id.mBtnget));
        Phone.waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(reset, R.id.mEtyzm, Phone.SERVER.lastSmsCode(phone));
        type(reset, R.id.mEtpsd, "654321");
        Phone.click(reset.findViewById(R.id.mBtnreg));
        Phone.waitFor(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertNull(loginWith(phone, "123456"));
        assertNotNull(loginWith(phone, "654321"));
    }

    @Test
    public void changePasswordFromMineChecksThenWorksAtNextLogin() {
        String phone = Phone.newUser();
        MainActivity main = Phone.login(phone);
        Phone.click(((BottomBar) main.findViewById(R.id.cl_bar_botton)).getChildAt(3));
        Phone.click(main.findViewById(R.id.mTvsmodifypsd));
        Activity modify = Phone.follow(PsdModifyActivity.class);
        // Each of the first three rows has one fault: a mismatched confirmation, a five-character
        // new password and a wrong old password. Only the fourth row, which is valid, closes the
        // screen.
        String[][] steps = {{"123456", "654321", "654320"}, {"123456", "65432", "65432"}, {"111111", "654321", "654321"},
                {"123456", "654321", "654321"}};
        String[] messages = {"两次输入新密码不一致", "密码长度少于6位数", "原密码错误", "密码修改成功"};
        for (int i = 0; i < steps.length; i++) {
            type(modify, R.id.mEtoldpsd, steps[i][0]);
            type(modify, R.id.mEtnewpsd, steps[i][1]);
            type(modify, R.id.mEtnewpsdaging, steps[i][2]);
            Phone.click(modify.findViewById(R.id.mBtnsubmit));
            String message = messages[i];
            Phone.waitFor(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(i == 3, modify.isFinishing());
        }
        assertNull(loginWith(phone, "123456"));
        assertNotNull(loginWith(phone, "654321"));
    }

    /** Starts the app as the launcher does. */
    private Activity launch() {
        // The assert also checks that the launcher entry points at SplashActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Logs in through the login screen; answers the main screen, or null when the login is refused. */
    private MainActivity loginWith(String phone, String password) {
        // The reset keeps a toast left over from an earlier step from satisfying the wait below.
        ShadowToast.reset();
        Activity login = Phone.start(LoginActivity.class, null);
        type(login, R.id.mEtphone, phone);
        type(login, R.id.mEtpsd, password);
        Phone.click(login.findViewById(R.id.mBtnlog));
        // Success finishes the screen and refusal shows a toast; the wait ends at either one.
        Phone.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() ? Phone.follow(MainActivity.class) : null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}

package com.dorlarix.ryxb;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlarix.ryxb.tool.SharedPreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test plumbing: the stub server on the port that ryxb.host names (the pom reserves a free one),
 * the main looper, and the activities the app starts.
 */
public final class Phone {

    public static final StubServer SERVER = StubServer.start(URI.create(System.getProperty("ryxb.host")).getPort());

    private static int users;

    private Phone() {
    }

    /** Runs the main looper (and its clock) for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, which must be of the given class. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the next activity the app started. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** Starts a screen as its caller would, with the given intent (or none). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Clicks a view the user can see. */
    public static void click(View v) {
        assertTrue("not shown", v.isShown());
        assertTrue(v.performClick());
        step();
    }

    /**
     * Call in @Before: Robolectric makes a new Application and resets the main looper per test, but
     * the app's singletons live on as in one process. They are dropped as a new process would have
     * them: RequestManager (it keeps the first test's Application: its preferences, toasts and
     * started screens), the Volley queue (a reply whose delivery the looper reset dropped never
     * finishes, and Volley holds back later requests to the same address behind it) and the home
     * screen's notice timer.
     */
    public static void fresh() {
        try {
            for (Class<?> c : new Class<?>[]{com.dorlarix.ryxb.tool.RequestManager.class,
                    com.volleyl.libirary.http.HttpManager.class}) {
                java.lang.reflect.Field f = c.getDeclaredField("mManager");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.dorlarix.ryxb.tool.CounterTV.mCounterTV = null;
        com.dorlarix.ryxb.tool.CounterTV.stop = false;
    }

    /** Logs in through the login screen and answers the main screen it opens. */
    public static MainActivity login(String phone) {
        Activity login = start(com.dorlarix.ryxb.activity.LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.mEtphone)).setText(phone);
        ((EditText) login.findViewById(R.id.mEtpsd)).setText("123456");
        click(login.findViewById(R.id.mBtnlog));
        waitFor(login::isFinishing);
        return follow(MainActivity.class);
    }

    /** Posts a form to the stub server, as another client of it would (Alipay's server, a new user's phone). */
    public static JSONObject post(String call, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.host() + "/" + call).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new user on the server with password 123456 and answers the phone number. */
    public static String newUser() {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L + ++users);
        post("getSmsCode.act", "userName", phone, "smsType", "1");
        JSONObject reg = post("customerRegister.act", "userName", phone, "password", "123456",
                "smsCode", SERVER.lastSmsCode(phone));
        assertTrue(reg.toString(), reg.optBoolean("state"));
        return phone;
    }

    /** The text of the TextView with that id. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls a refresh layout's content down (refresh) or up (more), as a finger would. */
    public static void pull(View layout, boolean up) {
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
        } else {
            content.scrollTo(0, up ? 1 << 20 : 0);
        }
        // The last refresh's bar slides back after 0.5 s; a pull needs it back.
        long back = SystemClock.uptimeMillis() + 600;
        waitFor(() -> SystemClock.uptimeMillis() > back);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, up ? 400 : 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, up ? 100 : 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, up ? 100 : 400, 0));
        idle(50);
    }

    /** Another session of the user, as a second phone would log in. */
    public static String token(String phone) {
        return post("customerLoginIn.act", "userName", phone, "password", "123456").optString("token");
    }

    /** A recharge the app asks for, paid by Alipay's server. */
    public static void recharge(String token, int amount) {
        JSONObject r = post("customerRecharge.act", "token", token, "payType", "1", "amount", "" + amount);
        post("receiveAlipaynotify.act", "out_trade_no", r.optString("rechargeNum"), "trade_status", "TRADE_SUCCESS");
    }

    /**
     * Pays for entries of the goods' running issue (0: all that are left), recharging first, from
     * another phone; answers the issue.
     */
    public static int buy(String token, String goodsId, int quantity) {
        JSONObject g;
        while ((g = post("goodsDetail.act", "token", token, "goodsId", goodsId).optJSONObject("goods"))
                .optInt("status") != 1) {
            idle(100);
        }
        int q = quantity > 0 ? quantity : g.optInt("restQuantity");
        recharge(token, q);
        assertTrue(post("pay.act", "token", token, "goodsIdStr", goodsId, "quantityStr", "" + q,
                "issueStr", g.optString("issue")).optBoolean("state"));
        return g.optInt("issue");
    }

    /** The shown view with that text. */
    public static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The token the app keeps for its logged-in user. */
    public static String appToken() {
        return SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("token");
    }
}

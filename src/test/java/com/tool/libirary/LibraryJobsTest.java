package com.tool.libirary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorlarix.ryxb.Phone;
import com.sun.net.httpserver.HttpServer;
import com.tool.libirary.http.HttpManager;
import com.tool.libirary.http.RequestAsyncTask;
import com.tool.libirary.http.RequestCallBack;
import com.tool.libirary.http.RequestDialog;
import com.tool.libirary.http.RequestMode;
import com.tool.libirary.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Job 29: the tool library's HTTP manager against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    private final HttpManager http = HttpManager.getInstance();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the callbacks saw, as "name:event". */
    private final List<String> seen = new ArrayList<>();

    private static RequestParams login(String psd) {
        return new RequestParams(Phone.SERVER.host() + "/customerLoginIn.act").setRequestMode(RequestMode.POST)
                .addParam("userName", "13800000001").addParam("password", psd);
    }

    private RequestAsyncTask task(String name, RequestParams params) {
        return new RequestAsyncTask(screen, params, new RequestCallBack() {
            @Override public void onStart() { seen.add(name + ":start"); }
            @Override public void onEnd() { seen.add(name + ":end"); }
            @Override public void onCancel() { seen.add(name + ":cancel"); }
            @Override public void onFail() { seen.add(name + ":fail"); }
            @Override public void onComplete(String response) {
                super.onComplete(response);
                seen.add(name + ":" + response);
            }
        });
    }

    /** Runs one request under the given group and answers its response. */
    private String run(Class<?> group, RequestParams params) {
        String name = "r" + seen.size();
        http.asyncRequest(group, task(name, params));
        Phone.waitFor(() -> seen.size() >= 3 && seen.get(seen.size() - 1).startsWith(name + ":{"));
        return seen.get(seen.size() - 1).substring(name.length() + 1);
    }

    @Test
    public void asyncRequestShowsItsDialogAndCallsBackInOrder() throws Exception {
        http.asyncRequest(LibraryJobsTest.class, task("a", login("123456")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RequestDialog && dialog.isShowing());
        Phone.waitFor(() -> seen.size() == 3);
        assertEquals("a:start", seen.get(0));
        assertEquals("a:end", seen.get(1));
        assertTrue(seen.get(2), new JSONObject(seen.get(2).substring(2)).getString("token").length() > 0);
        assertFalse(dialog.isShowing());

        assertTrue(http.syncRequest(login("123456")).contains("token"));
        assertNull(http.syncRequest(new RequestParams(Phone.SERVER.host() + "/nothing-here")));
    }

    @Test
    public void cachedResponseIsServedWhenAskedFor() throws Exception {
        String first = run(String.class, login("123456"));
        assertEquals(first, run(String.class, login("123456").setFromCache(true)));
        assertNotEquals(first, run(String.class, login("123456")));
    }

    @Test
    public void failedRequestCallsOnFailAndIsNotCached() {
        RequestParams missing = new RequestParams(Phone.SERVER.host() + "/nothing-here");
        http.asyncRequest(String.class, task("f", missing));
        Phone.waitFor(() -> seen.size() == 3);
        http.asyncRequest(String.class, task("g", missing.setFromCache(true)));
        Phone.waitFor(() -> seen.size() == 6);
        assertEquals(List.of("f:start", "f:end", "f:fail", "g:start", "g:end", "g:fail"), seen);
    }

    @Test
    public void stateZeroSendsTheLoginBroadcast() throws Exception {
        run(Integer.class, login("wrong"));
        HttpServer zero = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        zero.createContext("/", ex -> {
            byte[] body = "{\"state\":\"0\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        zero.start();
        try {
            assertFalse(loginBroadcastSent());
            run(Integer.class, new RequestParams("http://127.0.0.1:" + zero.getAddress().getPort() + "/x.act"));
            assertTrue(loginBroadcastSent());
        } finally {
            zero.stop(0);
        }
    }

    private static boolean loginBroadcastSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("exception.login.order".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cancellingTakesFirstLastOneOrAllTasksOfTheClass() {
        RequestAsyncTask[] t = new RequestAsyncTask[5];
        for (int i = 0; i < t.length; i++) {
            http.asyncRequest(Long.class, t[i] = task("t" + i, login("123456")));
        }
        http.cancelFirstRequest(Long.class);
        http.cancelLastRequest(Long.class);
        http.cancelFirstRequest(Long.class);
        http.cancelRequest(Long.class, t[3]);
        http.asyncRequest(Short.class, task("u0", login("123456")), task("u1", login("123456")));
        http.cancelAllRequest(Short.class);
        Phone.waitFor(() -> seen.stream().filter(s -> s.endsWith(":cancel")).count() == 6
                && seen.stream().anyMatch(s -> s.startsWith("t2:{")));
        for (String name : new String[] {"t0", "t1", "t3", "t4", "u0", "u1"}) {
            assertTrue(name, seen.contains(name + ":cancel"));
            assertTrue(name, seen.indexOf(name + ":end") < seen.indexOf(name + ":cancel"));
        }
        assertFalse(seen.contains("t2:cancel"));
    }
}

/*
 * Runs the app's shopping screens under Robolectric against the stub server reached through Phone,
 * clicking real views and checking texts, toasts and the intents each screen starts. Expected
 * values are fetched again from the same server endpoints the app calls, through Phone.post, so
 * the checks follow the server's data rather than fixed copies. The helpers find the title bar by
 * child order, the list by a shared id, and wait for the home list to fill before tests index its
 * rows. Tests that change the server's draw delay put it back to 5000 in finally, so later tests
 * see that value even if a purchase throws.
 */
package com.dorlarix.ryxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorlarix.ryxb.Phone.appToken;
import static com.dorlarix.ryxb.Phone.buy;
import static com.dorlarix.ryxb.Phone.pull;
import static com.dorlarix.ryxb.Phone.text;
import static com.dorlarix.ryxb.Phone.token;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlarix.ryxb.activity.CartActivity;
import com.dorlarix.ryxb.activity.MessageDetailActivity;
import com.dorlarix.ryxb.activity.MessagesActivity;
import com.dorlarix.ryxb.activity.OpenedListActivity;
import com.dorlarix.ryxb.activity.SearchActivity;
import com.dorlarix.ryxb.activity.SearchListActivity;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.activity.SunRecordActivity;
import com.dorlarix.ryxb.adapter.MessagesAdapter;
import com.dorlarix.ryxb.fragment.HomeSearchFragment;
import com.dorlarix.ryxb.info.MessagesInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.service.CheckVersion;
import com.dorlarix.ryxb.tool.CounterTV;
import com.dorlarix.ryxb.view.LastTimeCounterView;
import com.dorlarix.ryxb.view.NumProgressBar;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;
import com.google.gson.Gson;
import com.volleyl.libirary.http.HttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The shopping jobs end to end against the stub server: main tabs, version check, home, search, goods
 * detail, past draws, latest draws, messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    /**
     * Runs before every test, so each test starts from whatever state Phone.fresh sets up and not
     * from the previous test's screens.
     */
    @Before
    public void fresh() {
        Phone.fresh();
    }

    /** The title bar's views: 0 title, 1 title image, 2 left button, 3 right button. */
    static View title(Activity a, int i) {
        // The content frame's first child is the inflated layout, and that layout's first child is
        // taken as the title bar; anything placed before it would shift every index title() uses.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(0)).getChildAt(i);
    }

    static void back(Activity a) {
        // A full down and up pair is sent, as a real key press would be, and Phone.idle(50)
        // follows so callers check state only after that.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.idle(50);
    }

    static AbsListView list(View root) {
        // Every list screen these tests use keeps its list under content_view, so one lookup
        // serves home, search results, past draws, latest draws and messages.
        return (AbsListView) root.findViewById(R.id.content_view);
    }

    static View home(MainActivity main) {
        View root = main.getSupportFragmentManager().findFragmentById(R.id.home_layout).getView();
        // Both the adapter count and the laid-out child count must reach 6, so callers can use
        // getChildAt up to index 5 without getting null.
        Phone.waitFor(() -> list(root).getCount() == 6 && list(root).getChildCount() == 6);
        return root;
    }

    @Test
    public void mainTabsTitlesVersionDialogAndExit() {
        // The version dialog is expected right after login because the installed version is older
        // than the server's; the test later sets versionCode to 2 and expects no new dialog.
        MainActivity main = Phone.login("13800000001");
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1，是否下载？", shadowOf(dialog).getMessage().toString());
        // The positive button must start an intent whose data is the server's download address;
        // getNextStartedActivity also takes that intent off the queue.
        Phone.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Phone.SERVER.host() + "/shareDownload.act",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        assertTrue(title(main, 1).isShown() && title(main, 2).isShown() && title(main, 3).isShown());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_layout);
        assertTrue(home instanceof HomeSearchFragment);
        // titles[0] stays null because the loop starts at 1: the home tab is checked apart, after
        // the loop.
        String[] titles = {null, "宝物榜", "购物车", "我的"};
        for (int i = 1; i < 4; i++) {
            Phone.click(main.bottonBar.getChildAt(i));
            assertEquals(titles[i], ((TextView) title(main, 0)).getText().toString());
            // On every other tab the title image and both title buttons are hidden, and the home
            // fragment is only hidden, so the same instance returns later.
            assertFalse(title(main, 1).isShown() || title(main, 2).isShown() || title(main, 3).isShown());
            assertTrue(home.isHidden());
        }
        Phone.click(main.bottonBar.getChildAt(0));
        assertFalse(home.isHidden());
        assertTrue(title(main, 1).isShown() && title(main, 2).isShown() && title(main, 3).isShown());

        // Not when the app is as new as the server's version.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        // check is called directly with versionCode 2; after 1500 ms the latest dialog is still
        // the first one, which shows no second dialog was opened.
        new CheckVersion().check(HttpManager.getInstance(main), main);
        Phone.idle(1500);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // The search screen is kept so the exit below can be shown to finish it along with main.
        Phone.click(title(main, 3));
        SearchActivity search = Phone.follow(SearchActivity.class);
        // The first press is handled here: it only warns.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The matching up event ends the first press, which only shows the warning toast and
        // leaves main open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.idle(50);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press finishes main and also the search screen started from it.
        back(main);
        assertTrue(main.isFinishing() && search.isFinishing());
    }

    @Test
    public void homeBannerGridNoticesAndAdd() throws Exception {
        String phone = Phone.newUser();
        MainActivity first = Phone.login(phone);
        View firstNotice = home(first).findViewById(R.id.mTvnotice);
        // The first login's notice must be showing before the app exits, so the reopened screen is
        // the one whose notices must rotate.
        Phone.waitFor(firstNotice::isShown);
        // The app exits, then opens again (as Splash does with a token): its notices turn again.
        back(first);
        back(first);
        // MainActivity is reopened directly, not through Phone.login, and its home list must still
        // fill.
        MainActivity main = Phone.start(MainActivity.class, null);
        View root = home(main);

        RadioGroup dots = (RadioGroup) root.findViewById(R.id.viewGroupPoint);
        ViewGroup pager = (ViewGroup) root.findViewById(R.id.advp);
        // Three dots mean three banner pages; the pager must also have a page laid out before one
        // can be clicked.
        Phone.waitFor(() -> dots.getChildCount() == 3 && pager.getChildCount() > 0);
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        // The first banner page opens the detail of goods "1"; the wait that follows checks the
        // banner moves on to dot 1 without any click.
        Phone.click(pager.getChildAt(0));
        assertEquals("1", ((ShopInfo) Phone.nextStarted(ShopDetailActivity.class).getParcelableExtra("info")).getGoodsId());
        Phone.waitFor(() -> ((RadioButton) dots.getChildAt(1)).isChecked());

        JSONArray notices = Phone.post("getWinNotice.act", "token", appToken()).getJSONArray("items");
        TextView notice = (TextView) root.findViewById(R.id.mTvnotice);
        // The notice must first reach item 1, and the time is taken there, so the next wait
        // measures one full turn.
        Phone.waitFor(() -> notice.getText().toString().equals(notices.optJSONObject(1).optString("content")));
        long shown = SystemClock.uptimeMillis();
        Phone.waitFor(() -> notice.getText().toString().equals(notices.optJSONObject(2).optString("content")));
        // The gap between notices 1 and 2 must be 5000 ms within 100 ms: 4950 passes, 5150 fails.
        assertEquals(5000, SystemClock.uptimeMillis() - shown, 100);

        View ptrl = root.findViewById(R.id.refresh_view);
        // pull(..., true) asks for the next page; the home list has no further page, so a toast is
        // expected instead of new rows.
        pull(ptrl, true);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
        pull(ptrl, false);
        // The refresh header is the layout's child 1; after a refresh the list still has 6 rows,
        // not 12.
        TextView header = (TextView) ((ViewGroup) ptrl).getChildAt(1);
        Phone.waitFor(() -> header.getText().toString().equals("刷新成功"));
        assertEquals(6, list(root).getCount());

        // Row 2 is goods 3; for a new user the server's cart then holds that goods as its first
        // row, with quantity 5.
        Phone.click(list(root).getChildAt(2).findViewById(R.id.mBtnAdd));
        Phone.waitFor(() -> "已加入清单".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = Phone.post("getCartList.act", "token", appToken()).getJSONArray("items").getJSONObject(0);
        assertEquals("3", row.optString("goodsId"));
        assertEquals(5, row.optInt("quantity"));
    }

    @Test
    public void searchByKeywordAndCatalogueAddsToTheCart() {
        MainActivity main = Phone.login(Phone.newUser());
        Phone.click(title(main, 3));
        SearchActivity search = Phone.follow(SearchActivity.class);
        AbsListView classes = (AbsListView) search.findViewById(R.id.mGvclasses);
        // The 5 catalogue entries must be loaded before the keyword search, or performItemClick
        // below would find no child 0.
        Phone.waitFor(() -> classes.getCount() == 5);
        ((EditText) search.findViewById(R.id.mEtsearch)).setText("华为");
        // The typed keyword is passed as the "content" extra; nextStarted takes that intent, so
        // the catalogue click's intent is the one followed next.
        Phone.click(search.findViewById(R.id.mTvsearch));
        assertEquals("华为", Phone.nextStarted(SearchListActivity.class).getStringExtra("content"));
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        SearchListActivity results = Phone.follow(SearchListActivity.class);
        View root = results.getWindow().getDecorView();
        // The first catalogue entry yields 2 result rows.
        Phone.waitFor(() -> list(root).getChildCount() == 2);
        assertEquals("苹果手机 iPhone 7 128G", text(list(root).getChildAt(0), R.id.mTvtitle));

        Phone.click(list(root).getChildAt(1).findViewById(R.id.mBtnAdd));
        // The cart count reads "1" at once after the click, before the server's toast arrives.
        assertEquals("1", text(root, R.id.mTvcount));
        Phone.waitFor(() -> "已加入清单".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) results.findViewById(R.id.searchet)).setText("不存在的");
        // The old rows go at once, so the list shows none that its data no longer holds.
        assertTrue(results.findViewById(R.id.search).performClick());
        // The list is empty straight after the search click and stays empty after the no-results
        // toast.
        assertEquals(0, list(root).getCount());
        Phone.waitFor(() -> "暂无数据，换个关键词试试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(root).getCount());

        // The cart button starts CartActivity, and the back button finishes the results screen.
        Phone.click(results.findViewById(R.id.cart));
        Phone.nextStarted(CartActivity.class);
        Phone.click(results.findViewById(R.id.back));
        assertTrue(results.isFinishing());
    }

    @Test
    public void goodsDetailShowsTheIssueAndOpensItsScreens() throws Exception {
        MainActivity main = Phone.login(Phone.newUser());
        // Home row 0 is goods "1", the id the detail is fetched again with below.
        Phone.click(list(home(main)).getChildAt(0).findViewById(R.id.mllroot));
        ShopDetailActivity detail = Phone.follow(ShopDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The bottom bar being shown marks the detail as loaded.
        Phone.waitFor(() -> root.findViewById(R.id.mllbottom).isShown());
        JSONObject d = Phone.post("goodsDetail.act", "token", appToken(), "goodsId", "1");
        JSONObject g = d.getJSONObject("goods");

        // The image indicator starts at the first of 3.
        assertEquals("1/3", text(root, R.id.mTvpoint));
        assertEquals("进行中" + g.getString("title"), text(root, R.id.mTvtitle));
        // Progress is cut to an int before the percent sign: 37.5 is expected as "37%".
        assertEquals((int) g.getDouble("progress") + "%", text(root, R.id.mTvprogress));
        assertEquals("总需  20", text(root, R.id.mTVzongxu));
        assertEquals(g.getString("restQuantity"), text(root, R.id.mTvshengyu));
        // The record list has one item per participant the server returns.
        assertEquals(d.getJSONArray("participantList").length(), ((AbsListView) root.findViewById(R.id.mLvRecord)).getCount());
        assertEquals(d.getJSONObject("tuhao").getString("nickname"), text(root, R.id.mTvrycanyu));
        assertEquals("参与" + d.getJSONObject("tuhao").getInt("personCount") + "人次", text(root, R.id.mTvrycanyurenci));
        assertEquals(d.getJSONObject("shafa").getString("nickname"), text(root, R.id.mTvryfirstcanyu));
        assertEquals(d.getJSONObject("baowei").getString("nickname"), text(root, R.id.mTvrylastcanyu));
        // The winner panel stays hidden for an issue that is still running.
        assertFalse(root.findViewById(R.id.mLLzhongjiang).isShown());

        Phone.click(root.findViewById(R.id.mTvAddCart));
        Phone.waitFor(() -> "已加入清单".equals(ShadowToast.getTextOfLatestToast()));
        // The second bottom button starts CartActivity, unlike the first, which only adds the
        // goods.
        Phone.click(root.findViewById(R.id.mTvAddActive));
        Phone.nextStarted(CartActivity.class);
        // Both history buttons pass the goods id "1" as the "id" extra.
        Phone.click(root.findViewById(R.id.mTvwqsd));
        assertEquals("1", Phone.nextStarted(SunRecordActivity.class).getStringExtra("id"));
        Phone.click(root.findViewById(R.id.mTvwqjx));
        assertEquals("1", Phone.nextStarted(OpenedListActivity.class).getStringExtra("id"));
    }

    @Test
    public void pastDrawsPageByTenAndOpenADrawnIssue() throws Exception {
        String phone = Phone.newUser();
        // With the draw delay at -1000 the 11 purchases of goods 5 give issues the later checks
        // find already drawn; 11 is more than one page of 10.
        Phone.SERVER.setDrawDelayMillis(-1000);
        try {
            for (int i = 0; i < 11; i++) {
                buy(token(phone), "5", 0);
            }
        } finally {
            Phone.SERVER.setDrawDelayMillis(5000);
        }
        MainActivity main = Phone.login(phone);
        Phone.click(list(home(main)).getChildAt(4).findViewById(R.id.mllroot));
        ShopDetailActivity detail = Phone.follow(ShopDetailActivity.class);
        Phone.waitFor(() -> detail.findViewById(R.id.mllbottom).isShown());
        Phone.click(detail.findViewById(R.id.mTvwqjx));
        OpenedListActivity opened = Phone.follow(OpenedListActivity.class);
        View root = opened.getWindow().getDecorView();
        int total = Phone.post("getOrderWinList.act", "token", appToken(), "searchType", "1", "goodId", "5").getInt("total");
        // The first page has 10 rows; one pull up loads the rest until the count equals the
        // server's total, and a further pull gets the end-of-list toast.
        Phone.waitFor(() -> list(root).getCount() == 10);
        pull(root.findViewById(R.id.refresh_view), true);
        Phone.waitFor(() -> list(root).getCount() == total);
        pull(root.findViewById(R.id.refresh_view), true);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());

        // The list is scrolled to the top so child 0 is the first issue.
        list(root).setSelection(0);
        Phone.idle(50);
        View row = list(root).getChildAt(0);
        String issue = text(row, R.id.mTvtitle);
        Phone.click(row.findViewById(R.id.rootll));
        ShopDetailActivity drawn = Phone.follow(ShopDetailActivity.class);
        View d = drawn.getWindow().getDecorView();
        Phone.waitFor(() -> d.findViewById(R.id.mllbottom).isShown());
        // The row's title is the issue number wrapped in the two fixed characters, and it must
        // match the issue the detail was opened with.
        assertEquals("第" + ((ShopInfo) drawn.getIntent().getParcelableExtra("info")).getIssue() + "期", issue);
        assertTrue(text(d, R.id.mTvtitle).startsWith("已开奖"));
        assertTrue(d.findViewById(R.id.mLLzhongjiang).isShown());
        // The winner is shown by a fixed prefix and the phone from index 7: for 13800000001 that
        // is "0001".
        assertEquals("用户" + phone.substring(7), text(d, R.id.mTvwinner));
        // Neither buy button is enabled for a drawn issue.
        assertFalse(d.findViewById(R.id.mTvAddCart).isEnabled() || d.findViewById(R.id.mTvAddActive).isEnabled());
    }

    @Test
    public void soldOutGoodsWaitsAndTheLatestDrawsTabCountsDownToTheWinner() throws Exception {
        String phone = Phone.newUser();
        // The 15000 ms delay keeps goods 6 waiting for its draw; bought marks when that wait
        // begins for the final check.
        Phone.SERVER.setDrawDelayMillis(15000);
        long bought = System.currentTimeMillis();
        try {
            buy(token(phone), "6", 0);
        } finally {
            Phone.SERVER.setDrawDelayMillis(5000);
        }
        MainActivity main = Phone.login(phone);
        View row6 = list(home(main)).getChildAt(5);
        // Row 5 is goods 6, and adding it while it waits for its draw gives a toast instead of a
        // cart entry.
        Phone.click(row6.findViewById(R.id.mBtnAdd));
        assertEquals("待开奖状态，暂不能购买", ShadowToast.getTextOfLatestToast());

        Phone.click(main.bottonBar.getChildAt(1));
        View lists = main.getSupportFragmentManager().findFragmentById(R.id.home_layout).getView();
        Phone.waitFor(() -> list(lists).getChildCount() > 0);
        int total = Phone.post("getOrderWinList.act", "token", appToken(), "searchType", "3").getInt("total");
        // The latest draws tab loads at most 20 rows on its first page.
        assertEquals(Math.min(total, 20), list(lists).getCount());
        View row = list(lists).getChildAt(0);
        assertEquals("移动话费充值卡 100元", text(row, R.id.mTVtitle));
        assertTrue(row.findViewById(R.id.mLLwillOpen).isShown() && row.findViewById(R.id.counter).isShown());
        assertFalse(row.findViewById(R.id.mLLOpened).isShown());
        Phone.idle(100);
        assertFalse(text(row, R.id.mTVlefttimeM).equals("00"));
        ((PullToRefreshLayout) lists.findViewById(R.id.refresh_view)).autoRefresh();
        // autoRefresh empties the list at once, before new rows arrive.
        assertEquals(0, list(lists).getCount());
        Phone.waitFor(() -> list(lists).getCount() > 0);
        Phone.idle(100);
        // A row bound again counts on from the time left, not from its first length.
        int left = Integer.parseInt(text(list(lists).getChildAt(0), R.id.mTVlefttimeM));
        Phone.idle(2500);
        ((BaseAdapter) list(lists).getAdapter()).notifyDataSetChanged();
        Phone.idle(100);
        // After 2500 ms and a rebind the value must have dropped by at least 2, e.g. from 12 to 10
        // or less, so a rebind does not restart the count.
        assertTrue(Integer.parseInt(text(list(lists).getChildAt(0), R.id.mTVlefttimeM)) <= left - 2);

        Phone.click(list(lists).getChildAt(0).findViewById(R.id.mLlroot));
        ShopDetailActivity detail = Phone.follow(ShopDetailActivity.class);
        Phone.waitFor(() -> detail.findViewById(R.id.mllbottom).isShown());
        // The detail of the waiting issue shows the waiting state and disables both buy buttons.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.mTvtitle).startsWith("待开奖"));
        assertFalse(detail.findViewById(R.id.mTvAddCart).isEnabled() || detail.findViewById(R.id.mTvAddActive).isEnabled());

        // Thread.sleep waits in real time until 16 s after the purchase, 1 s past the 15 s delay,
        // before waiting for row 0 to show the opened panel with the buyer as winner.
        Thread.sleep(Math.max(0, bought + 16000 - System.currentTimeMillis()));
        Phone.waitFor(() -> list(lists).getChildAt(0).findViewById(R.id.mLLOpened).isShown()
                && text(list(lists).getChildAt(0), R.id.mTVwinner).contains("用户" + phone.substring(7)));
    }

    @Test
    public void viewsTakenOffEarlyStayQuietAndNoticesTurnForTheLastScreen() {
        // A plain Activity hosts the custom views, with no app screen around them.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // A progress bar taken off before its layout places nothing.
        NumProgressBar bar = new NumProgressBar(a);
        content.addView(bar);
        // The progress is set and the bar removed before any layout; the test only needs this not
        // to throw.
        bar.setProgress(50);
        content.removeView(bar);
        // A countdown taken off with its screen does not end.
        LastTimeCounterView counter = new LastTimeCounterView(a);
        boolean[] ended = {false};
        counter.setOverBack(o -> ended[0] = true);
        content.addView(counter);
        // The countdown is given 1500 ms and removed at once; 2500 ms later its end callback must
        // still not have run.
        counter.setLastTime(1500);
        content.removeView(counter);
        Phone.idle(2500);
        assertFalse(ended[0]);

        int[] turns = new int[2];
        CounterTV.getInstance(a, () -> turns[0]++);
        // Two getInstance calls on the same Activity; onFinish on the second runs only the second
        // listener, giving "0 1".
        CounterTV.getInstance(a, () -> turns[1]++).onFinish();
        assertEquals("0 1", turns[0] + " " + turns[1]);
    }

    @Test
    public void messagesOpenTheirDetailOrTheWonGoods() throws Exception {
        String phone = Phone.newUser();
        // The -1000 delay makes the purchase of goods 4 drawn at once, so a win message exists;
        // buy returns its issue.
        Phone.SERVER.setDrawDelayMillis(-1000);
        int issue;
        try {
            issue = buy(token(phone), "4", 0);
        } finally {
            Phone.SERVER.setDrawDelayMillis(5000);
        }
        MainActivity main = Phone.login(phone);
        Phone.click(title(main, 2));
        MessagesActivity messages = Phone.follow(MessagesActivity.class);
        View root = messages.getWindow().getDecorView();
        // Three messages: row 0 is the win notice and row 2 a plain notice, each checked by the
        // resource its icon was made from.
        Phone.waitFor(() -> list(root).getChildCount() == 3);
        View win = list(root).getChildAt(0), notice = list(root).getChildAt(2);
        assertEquals("中奖通知", text(win, R.id.mTVtitle));
        assertEquals(R.mipmap.icon_notice_zhongjiang,
                shadowOf(((ImageView) win.findViewById(R.id.mIvFlag)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_notice_,
                shadowOf(((ImageView) notice.findViewById(R.id.mIvFlag)).getDrawable()).getCreatedFromResId());

        Phone.click(notice.findViewById(R.id.mLlroot));
        MessageDetailActivity detail = Phone.follow(MessageDetailActivity.class);
        assertEquals("欢迎", text(detail.getWindow().getDecorView(), R.id.mTVtitle));
        // The win row opens goods 4 with the bought issue, taken from the message.
        Phone.click(win.findViewById(R.id.mLlroot));
        ShopInfo goods = Phone.nextStarted(ShopDetailActivity.class).getParcelableExtra("info");
        assertEquals("4", goods.getGoodsId());
        assertEquals(issue, goods.getIssue());

        ArrayList<MessagesInfo> bad = new ArrayList<>();
        // A type "2" message with an empty issue must give an error toast and start no screen; the
        // earlier detail intent was already taken by nextStarted, so the queue is empty.
        bad.add(new Gson().fromJson("{\"messageType\":\"2\",\"goodsId\":\"4\",\"issue\":\"\"}", MessagesInfo.class));
        View row = new MessagesAdapter(messages, bad).getView(0, null, list(root));
        row.findViewById(R.id.mLlroot).performClick();
        assertEquals("数据不合法", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

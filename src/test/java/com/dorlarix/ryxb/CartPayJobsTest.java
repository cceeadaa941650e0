/*
 * Exercises the cart, pay, red packet and recharge screens under Robolectric against the server
 * behind Phone. Goods are put in the cart by posting addCart.act directly; the screens are then
 * opened and checked by their visible text, list rows, toasts and started activities. Money
 * reaches the account through a recharge that the test confirms itself: it posts the payment
 * notification with the recharge number the app logged. The pay screen then shows the new balance
 * once it resumes. The packet choice travels from pay to MineRedActivity and back as an activity
 * result, which pick and packet handle.
 */
package com.dorlarix.ryxb;

import static com.dorlarix.ryxb.Phone.appToken;
import static com.dorlarix.ryxb.Phone.click;
import static com.dorlarix.ryxb.Phone.find;
import static com.dorlarix.ryxb.Phone.text;
import static com.dorlarix.ryxb.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.ryxb.activity.CartActivity;
import com.dorlarix.ryxb.activity.MineRedActivity;
import com.dorlarix.ryxb.activity.PayActivity;
import com.dorlarix.ryxb.activity.WishMoneyRechargeActivity;
import com.dorlarix.ryxb.activity.XunBaoRecordActivity;
import com.dorlarix.ryxb.info.RedInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.view.AddReduceView;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 12, 13, 14 and 18: the cart, paying with coins and a red packet, red packets, recharge. */
@RunWith(RobolectricTestRunner.class)
public class CartPayJobsTest {

    @Before
    public void fresh() {
        Phone.fresh();
    }

    @Test
    public void cartTabReloadsStepsTotalsChecksOutAndDeletes() {
        MainActivity main = Phone.login(Phone.newUser());
        // One entry of goods 2 totals 1 coin.
        add("2", 1);
        click(main.bottonBar.getChildAt(2));
        View cart = main.fragments.get(2).getView();
        ListView list = (ListView) cart.findViewById(R.id.content_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("总计：1夺宝币", text(cart, R.id.mTvtotalMoney));

        add("3", 5);
        click(main.bottonBar.getChildAt(0));
        // Switching away from the cart tab and back reloads it, so goods added behind its back
        // appear: 1 + 5 = 6 coins.
        click(main.bottonBar.getChildAt(2));
        waitFor(() -> list.getChildCount() == 2);
        View laptop = list.getChildAt(1);
        assertEquals("总计：6夺宝币", text(cart, R.id.mTvtotalMoney));
        // This row steps in fives, so one tap takes 5 to 10 and the total becomes 1 + 10 = 11.
        assertEquals("参与人次需为5的整数倍", text(laptop, R.id.mTVcanyu));
        click(laptop.findViewById(R.id.btn_cart_add));
        assertEquals("10", text(laptop, R.id.btn_cart_num_edit));
        assertEquals("总计：11夺宝币", text(cart, R.id.mTvtotalMoney));

        click(cart.findViewById(R.id.mTVjiesuan));
        // Checkout hands the rows on in the "lists" extra with their current quantities, so the
        // second row carries 10, not the 5 that were added.
        ArrayList<ShopInfo> rows = Phone.nextStarted(PayActivity.class).getParcelableArrayListExtra("lists");
        assertEquals(1, rows.get(0).getQuantity());
        assertEquals(10, rows.get(1).getQuantity());

        // Deleting the 1-coin row leaves 10; deleting the last row hides the checkout bar.
        click(list.getChildAt(0).findViewById(R.id.mIvdelete));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("总计：10夺宝币", text(cart, R.id.mTvtotalMoney));
        click(list.getChildAt(0).findViewById(R.id.mIvdelete));
        waitFor(() -> list.getChildCount() == 0);
        assertFalse(cart.findViewById(R.id.mLLjiesuan).isShown());
    }

    @Test
    public void cartStepperTakesTheRestStopsAtTheTotalAndDeleteLeavesTheOtherRowAlone() {
        Phone.login(Phone.newUser());
        add("2", 1);
        add("3", 15);
        CartActivity cart = Phone.start(CartActivity.class, null);
        assertTrue(shown(cart).contains("购物车"));
        ListView list = (ListView) cart.findViewById(R.id.content_view);
        waitFor(() -> list.getChildCount() == 2);
        View phone = list.getChildAt(0);

        // This tap sets the row to the remaining count, so the total becomes rest + 15.
        click(phone.findViewById(R.id.mLLbaowei));
        Phone.idle(100);
        // Only the digits of each label are kept before parsing.
        int rest = Integer.parseInt(text(phone, R.id.mTVshengyu).replaceAll("\\D", ""));
        int total = Integer.parseInt(text(phone, R.id.mTVzongxu).replaceAll("\\D", ""));
        assertEquals("" + rest, text(phone, R.id.btn_cart_num_edit));
        assertEquals("总计：" + (rest + 15) + "夺宝币", text(cart, R.id.mTvtotalMoney));
        // The loop makes total - rest + 1 taps, one more than needed. For example, with rest 3 and
        // total 5 it taps three times: 3→4, 4→5, and a refused third tap that shows "总需为5" and
        // leaves the count at 5.
        for (int k = rest; k <= total; k++) {
            click(phone.findViewById(R.id.btn_cart_add));
        }
        Phone.idle(100);
        assertEquals("总需为" + total, ShadowToast.getTextOfLatestToast());
        assertEquals("" + total, text(phone, R.id.btn_cart_num_edit));
        assertEquals("总计：" + (total + 15) + "夺宝币", text(cart, R.id.mTvtotalMoney));

        // The 15 entries of the row left are more than the deleted row's total: no "总需为" for it.
        click(phone.findViewById(R.id.mIvdelete));
        waitFor(() -> list.getChildCount() == 1);
        Phone.idle(100);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The remaining row keeps its 15 entries, and the total drops to them alone.
        assertEquals("15", text(list.getChildAt(0), R.id.btn_cart_num_edit));
        assertEquals("总计：15夺宝币", text(cart, R.id.mTvtotalMoney));

        // A stepper set from its goods shows and hands on their quantity, not a sum.
        AddReduceView stepper = new AddReduceView(cart, null);
        // The one-slot array lets the lambda store the value it is handed.
        String[] told = {null};
        stepper.setBack(count -> told[0] = (String) count);
        // Gson fills a ShopInfo from lenient JSON with only its quantity set.
        stepper.setNum2(new Gson().fromJson("{quantity:3}", ShopInfo.class));
        assertEquals("3", told[0]);
    }

    @Test
    public void payIsRefusedWithoutCoinsThenPaysWithPacketAfterRecharge() throws Exception {
        MainActivity main = Phone.login(Phone.newUser());
        add("2", 5);
        click(main.bottonBar.getChildAt(2));
        waitFor(() -> main.findViewById(R.id.mLLjiesuan).isShown());
        click(main.findViewById(R.id.mTVjiesuan));
        // The controller lets the test pause and resume the pay screen around the recharge, and
        // resuming makes it show the new balance.
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class,
                Phone.nextStarted(PayActivity.class)).setup();
        PayActivity pay = c.get();
        // The new user starts with 0 coins and one packet usable for 5 coins.
        waitFor(() -> shown(pay).contains("账户余额:0夺宝币") && shown(pay).contains("1个可抵扣红包"));
        assertEquals("5人次", text(pay, R.id.mTVCount));
        assertEquals("5夺宝币", text(pay, R.id.mTVMoney));

        // Only the packet whose condition 5 coins meet is offered; taking it lowers the amount.
        pick(pay, 0, 1, "注册红包");
        // The packet takes 1 coin off, so 5 - 1 = 4.
        assertEquals("红包可抵扣1夺宝币", text(pay, R.id.mTVreddikou));
        assertEquals("总计：4夺宝币", text(pay, R.id.mTvtotalMoney));
        // Refused here, before any order goes to the server.
        assertTrue(pay.findViewById(R.id.mbtnPay).performClick());
        assertEquals("余额不足，请去充值", ShadowToast.getTextOfLatestToast());
        // After 200 ms the screen is still open and the toast has not been replaced.
        Phone.idle(200);
        assertFalse(pay.isFinishing());
        assertEquals("余额不足，请去充值", ShadowToast.getTextOfLatestToast());

        // Recharge; Alipay's server confirms it (the client stand-in never pays).
        click(pay.findViewById(R.id.mTVgotoRecharge));
        c.pause();
        WishMoneyRechargeActivity recharge = Phone.follow(WishMoneyRechargeActivity.class);
        click(recharge.findViewById(R.id.money10));
        click(recharge.findViewById(R.id.mBtnsubmit));
        // This toast shows the client-side payment did not finish; the balance only grows after
        // confirmRecharge.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        confirmRecharge();
        c.resume();
        waitFor(() -> shown(pay).contains("账户余额:10夺宝币"));

        // Paying 4 from 10 leaves 6 coins, and one of the user's two packets is used, which leaves
        // 1.
        click(pay.findViewById(R.id.mbtnPay));
        waitFor(pay::isFinishing);
        assertEquals("支付成功，共参与5人次", ShadowToast.getTextOfLatestToast());
        click(main.bottonBar.getChildAt(3));
        waitFor(() -> "6".equals(text(main, R.id.mTvyue)) && "1".equals(text(main, R.id.mTvRed)));
        click(main.findViewById(R.id.mTvXunbaorecord));
        XunBaoRecordActivity records = Phone.follow(XunBaoRecordActivity.class);
        waitFor(() -> shown(records).contains("华为手机 Mate 9"));
    }

    @Test
    public void payOffersPacketsByConditionRefusesUsedOnesAndNeverGoesBelowZero() {
        Phone.login(Phone.newUser());
        // Ten entries of goods 1 cost 10 coins, enough for both packets.
        add("1", 10);
        CartActivity cart = Phone.start(CartActivity.class, null);
        waitFor(() -> cart.findViewById(R.id.mLLjiesuan).isShown());
        click(cart.findViewById(R.id.mTVjiesuan));
        PayActivity pay = Phone.follow(PayActivity.class);
        waitFor(() -> shown(pay).contains("2个可抵扣红包"));

        // Picking a packet replaces the earlier one rather than adding to it: 10 - 2 = 8, then 10
        // - 1 = 9.
        pick(pay, 0, 2, "新人红包");
        assertEquals("总计：8夺宝币", text(pay, R.id.mTvtotalMoney));
        pick(pay, 1, 2, "注册红包");
        assertEquals("总计：9夺宝币", text(pay, R.id.mTvtotalMoney));

        // A packet with status '1' is refused with a toast, and the total stays 9.
        shadowOf(pay).callOnActivityResult(18, Activity.RESULT_OK, packet("{id:'1',amount:'2',status:'1'}"));
        assertEquals("该红包已使用或失效。", ShadowToast.getTextOfLatestToast());
        assertEquals("总计：9夺宝币", text(pay, R.id.mTvtotalMoney));
        // A 20-coin packet against 10 coins brings the total to 0, not below it.
        shadowOf(pay).callOnActivityResult(18, Activity.RESULT_OK, packet("{id:'9',amount:'20',status:'0'}"));
        assertEquals("总计：0夺宝币", text(pay, R.id.mTvtotalMoney));
    }

    @Test
    public void redPacketsFromMineAreOnlyListed() {
        MainActivity main = Phone.login(Phone.newUser());
        click(main.bottonBar.getChildAt(3));
        click(main.findViewById(R.id.mLlred));
        MineRedActivity red = Phone.follow(MineRedActivity.class);
        ListView list = (ListView) red.findViewById(R.id.content_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("满10元可用", text(list.getChildAt(0), R.id.mTvtip1));
        assertEquals("注册红包", text(list.getChildAt(1), R.id.mTvtitle));
        // Opened from Mine, tapping a packet does not close the list; opened from pay, pick shows
        // that it does.
        click(list.getChildAt(1).findViewById(R.id.mllroot));
        assertFalse(red.isFinishing());
    }

    @Test
    public void rechargeAsksForAnAmountOffersOnlyAlipayAndChargesTheTypedAmount() throws Exception {
        String user = Phone.newUser();
        MainActivity main = Phone.login(user);
        click(main.bottonBar.getChildAt(3));
        click(main.findViewById(R.id.mLlxuyuanbi));
        WishMoneyRechargeActivity recharge = Phone.follow(WishMoneyRechargeActivity.class);
        click(recharge.findViewById(R.id.mBtnsubmit));
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        click(recharge.findViewById(R.id.mLlpaywx));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("微信支付功能正在升级,请使用支付宝支付。"));
        // Tapping the dialog's confirm button dismisses it.
        click(find(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(dialog.isShowing());

        // A second try with another typed amount asks for that amount.
        click(recharge.findViewById(R.id.moneyOther));
        EditText typed = (EditText) recharge.findViewById(R.id.mEtmoney);
        for (String amount : new String[]{"30", "40"}) {
            typed.setText(amount);
            // The reset makes the wait see this attempt's toast, not the one left by the previous
            // attempt.
            ShadowToast.reset();
            click(recharge.findViewById(R.id.mBtnsubmit));
            waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        }
        confirmRecharge();
        MainActivity again = Phone.login(user);
        click(again.bottonBar.getChildAt(3));
        // A balance of 40 shows that only the last typed amount was charged, since confirmRecharge
        // confirms the newest recharge number.
        waitFor(() -> "40".equals(text(again, R.id.mTvyue)));
    }

    /** Puts goods in the logged-in user's cart on the server, as the goods screens do. */
    private static void add(String goodsId, int quantity) {
        // The post carries the token of the user logged in last, and the server's state flag must
        // be true.
        assertTrue(Phone.post("addCart.act", "token", appToken(), "goodsId", goodsId, "quantity", "" + quantity)
                .optBoolean("state"));
    }

    /** Opens the packet list from the pay screen, taps a row and hands the choice back. */
    private static void pick(PayActivity pay, int row, int rows, String name) {
        click(pay.findViewById(R.id.mTVreddikou));
        MineRedActivity red = Phone.follow(MineRedActivity.class);
        // From the pay screen the packets sit in listview2 rather than content_view.
        ListView list = (ListView) red.findViewById(R.id.listview2);
        waitFor(() -> list.getChildCount() == rows);
        assertEquals(name, text(list.getChildAt(row), R.id.mTvtitle));
        click(list.getChildAt(row).findViewById(R.id.mllroot));
        assertTrue(red.isFinishing());
        // The list screen's result is handed to pay by hand, matched through the intent that
        // started the list.
        shadowOf(pay).receiveResult(red.getIntent(), Activity.RESULT_OK, shadowOf(red).getResultIntent());
    }

    private static Intent packet(String json) {
        // The packet is put under "info", the key the pay screen's result handling reads, as the
        // last test shows.
        return new Intent().putExtra("info", new Gson().fromJson(json, RedInfo.class));
    }

    /** Alipay's server reports the app's last recharge as paid. */
    private static void confirmRecharge() throws Exception {
        String num = null;
        // Every "URI" log message that mentions rechargeNum is parsed as JSON; the last match
        // wins, so the newest recharge is the one confirmed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("URI")) {
            if (item.msg.contains("rechargeNum")) {
                num = new JSONObject(item.msg).getString("rechargeNum");
            }
        }
        // TRADE_SUCCESS for that number makes the server credit the recharge.
        assertTrue(Phone.post("receiveAlipaynotify.act", "out_trade_no", num, "trade_status", "TRADE_SUCCESS")
                .optBoolean("state"));
    }

    private static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The texts of the shown views, joined by '|'. */
    private static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        // A view counts only when it and all its parents are shown; buttons and edit texts are
        // TextViews too, so their text is included.
        if (v.isShown() && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}

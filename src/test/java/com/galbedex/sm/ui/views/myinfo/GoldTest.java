/*
 * Tests the gold coin flows against StandIn's server: daily and make-up sign-in, deposits through
 * three pay SDKs that never complete, the ledger and its record pages, withdrawal with cash
 * accounts, and the share award. Each screen is built after StandIn.server() and is torn down
 * after the test. Balances are read by logging in again with `as`, which first wipes the local
 * users, so reading a balance also switches the session. state reaches by reflection into the
 * server's private db object, letting tests plant sign-in history and read payment orders,
 * accounts and seed data.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.PointHistory;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.DailySignInActivity;
import com.galbedex.sm.ui.GoldConvertActivity;
import com.galbedex.sm.ui.adapter.AccountAdapter;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, deposit (unpaid), ledger and gold records, withdrawal and cash accounts, share award. */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {
    /**
     * The prefix of the toast shown when the WeChat channel is chosen.
     */
    private static final String NO_WECHAT = "您手机未安装微信客户端";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // StandIn.server() is called before every screen is built.
        StandIn.server();
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        opened.add(c);
        StandIn.settle();
        return c.get();
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIn.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Logs the phone's user in on a device that holds no other user. */
    private static UserSystem as(String phone) {
        try {
            Dao<UserSystem, Integer> dao = SmApplication.getHelper().getUserSystemDao();
            dao.delete(dao.queryForAll());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        UserSessionManager.getInstance().setUserSystem(null);
        return StandIn.signIn(phone);
    }

    /** The balance the server holds for the phone's user (logging it in again). */
    private static long gold(String phone) {
        // Logs that user in as a side effect, so the session afterwards belongs to this phone.
        return as(phone).getUserPoints();
    }

    /** The server's state field, by name. */
    private static Object state(String name) throws Exception {
        // Reads in two steps: first the server's private field named db, then the named field on
        // db's declared type.
        Field db = StandIn.server().getClass().getDeclaredField("db");
        db.setAccessible(true);
        Field f = db.getType().getDeclaredField(name);
        f.setAccessible(true);
        // Field.get returns the object itself, not a copy, so changes made to a returned map
        // change the server's state.
        return f.get(db.get(StandIn.server()));
    }

    /** The user's payment orders on the server: "channel yuan gold status buqiandate". */
    @SuppressWarnings("unchecked")
    private static List<String> orders(int user) throws Exception {
        List<String> out = new ArrayList<>();
        // The userId is compared with equals against the boxed int, so a stored number of another
        // type would not match.
        for (Map<String, Object> o : ((Map<String, Map<String, Object>>) state("payOrders")).values())
            if (o.get("userId").equals(user)) out.add(o.get("channel") + " " + o.get("money") + " " + o.get("gold") + " " + o.get("status") + " " + o.get("buqiandate"));
        return out;
    }

    private static List<String> dialogTexts() {
        // The texts of the most recently shown dialog.
        return StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void dailySignInAddsGoldOncePerDay() {
        // The balance is read from the server before signing in, to compare afterwards.
        long before = gold("13930000001");
        DailySignInActivity a = start(DailySignInActivity.class);
        assertTrue(shown(a, R.id.btn_sign));
        assertFalse(shown(a, R.id.btn_has_sign));
        assertEquals(LocalDate.now().getYear() + "年", ((TextView) a.findViewById(R.id.tv_year)).getText().toString());
        click(a, R.id.btn_sign);
        StandIn.waitFor(() -> shown(a, R.id.btn_has_sign));
        // The reward dialog shows the 5 coins, and the server balance must rise by exactly 5.
        assertTrue(dialogTexts().contains("5金币"));
        assertFalse(shown(a, R.id.btn_sign));
        assertEquals(before + 5, gold("13930000001"));
        // a second sign-in the same day: the screen offers none, and the server adds nothing
        DailySignInActivity again = start(DailySignInActivity.class);
        assertTrue(shown(again, R.id.btn_has_sign));
        assertFalse(shown(again, R.id.btn_sign));
        // performClick reaches the hidden button anyway, so the server's refusal is tested
        // directly: a failure toast and no added gold.
        click(again, R.id.btn_sign);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("签到失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, gold("13930000001"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void makeUpSignInGoesToTheUnpaidDeposit() throws Exception {
        int me = as("13930000002").getUserId();
        long before = gold("13930000002");
        // the user signed in the day before yesterday and missed yesterday
        ((Map<Integer, TreeSet<String>>) state("signs")).computeIfAbsent(me, k -> new TreeSet<>())
                .add(LocalDate.now().minusDays(2).toString());
        DailySignInActivity a = start(DailySignInActivity.class);
        assertTrue(shown(a, R.id.btn_fill));
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_fill)).getText().toString());
        assertEquals("重新开始", ((TextView) a.findViewById(R.id.btn_sign)).getText().toString());
        assertTrue(StandIn.texts(a).contains("漏签"));
        click(a, R.id.btn_fill);
        Activity deposit = follow(a);
        // The deposit screen carries the missed date, yesterday, as buqian_date.
        assertEquals(LocalDate.now().minusDays(1).toString(), deposit.getIntent().getStringExtra("buqian_date"));
        // Grid item 0 is the goods the order below records: 60 gold for 6.0 yuan.
        shadowOf((GridView) deposit.findViewById(R.id.deposit_goods_gv)).performItemClick(0);
        click(deposit, R.id.deposit_pay_btn);
        StandIn.waitFor(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertFalse(deposit.isFinishing());
        // The screen sets RESULT_DEPOSITED even though nothing was paid, with isSucRecharge false.
        assertEquals(GoldCoinsDepositActivity.RESULT_DEPOSITED, shadowOf(deposit).getResultCode());
        assertFalse(shadowOf(deposit).getResultIntent().getBooleanExtra("isSucRecharge", true));
        // One order is stored for yesterday's date with status 0, and the balance is unchanged.
        assertEquals(List.of("wx 6.0 60 0 " + LocalDate.now().minusDays(1)), orders(me));
        assertEquals(before, gold("13930000002"));
        // The make-up button is still offered on a fresh sign-in screen.
        assertTrue(shown(start(DailySignInActivity.class), R.id.btn_fill));
        // nor does the server grant the day without a payment
        assertEquals("-1", StandIn.call("appusersignin/signIn.html", "appuserId", "" + me, "buqiandate", LocalDate.now().minusDays(1).toString()));
        assertEquals(before, gold("13930000002"));
    }

    @Test
    public void depositReachesEachPaySdkAndIsNotPaid() throws Exception {
        int me = as("13930000003").getUserId();
        long before = gold("13930000003");
        Activity a = start(GoldCoinsDepositActivity.class);
        List<String> texts = StandIn.texts(a);
        assertTrue(texts.toString(), texts.contains("当前余额: " + before + " 金币") && texts.contains("300金币") && texts.contains("送30金币"));
        click(a, R.id.deposit_pay_btn);
        // Paying before any goods are picked shows a prompt toast.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // Item 1 is 300 gold for 30 yuan with 30 gold extra, as the summary text shows.
        shadowOf((GridView) a.findViewById(R.id.deposit_goods_gv)).performItemClick(1);
        assertEquals("300金币 送30  300 金币 / 30 元", ((TextView) a.findViewById(R.id.deposit_goods_tv)).getText().toString());
        // each channel's SDK answers: no WeChat on the phone, Alipay's user cancel, iAppPay's cancel
        int[] ways = {R.id.deposit_wechat_rb, R.id.deposit_alipay_rb, R.id.deposit_iapppay_rb};
        String[] answers = {NO_WECHAT, "用户中途取消支付操作", "支付已取消，订单iapp"};
        for (int i = 0; i < ways.length; i++) {
            // The toast is reset each round, so waitFor sees only the current channel's answer.
            ShadowToast.reset();
            ((RadioButton) a.findViewById(ways[i])).setChecked(true);
            click(a, R.id.deposit_pay_btn);
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The match is on a prefix, because a channel's toast can carry more text after it.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(answers[i]));
        }
        assertFalse(a.isFinishing());
        // Each channel leaves its own unpaid order with status 0 and no make-up date.
        assertEquals(List.of("wx 30.0 300 0 ", "zfb 30.0 300 0 ", "iapp 30.0 300 0 "), orders(me));
        assertEquals(before, gold("13930000003"));
        // asking, tipping and orders open the same page through the deposit action, with fixed goods
        UserSessionManager.getInstance().startDeposit(a, 6, 60, "60金币", 7);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The started intent is matched by the package manager, which must resolve it to
        // GoldCoinsDepositActivity.
        assertEquals(GoldCoinsDepositActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(asked, 0).activityInfo.name);
        Activity fixed = start(GoldCoinsDepositActivity.class, asked);
        assertEquals("60金币  60 金币 / 6 元", ((TextView) fixed.findViewById(R.id.deposit_goods_tv)).getText().toString());
        assertFalse(shown(fixed, R.id.deposit_goods_gv));
    }

    @Test
    public void ledgerOpensExchangeAwardsAndGoldRecords() throws Exception {
        UserSystem me = as("13930000004");
        long balance = me.getUserPoints();
        Activity ledger = start(RuckActivity.class);
        // All ledger texts, in order: for this user exchange comes first, and the income and
        // spending totals come from the user record.
        assertEquals(List.of("我的账本", "金币兑换", "获奖记录", "收入记录", me.getTotalPoints() + "金币", "消费记录",
                me.getHadUsePoints() + "金币"), StandIn.texts(ledger));
        GridView grid = ledger.findViewById(R.id.recharge_grid);
        // Grid items: 0 opens exchange, 1 only shows a toast when there are no awards, 2 opens
        // income and 3 opens spending.
        shadowOf(grid).performItemClick(0);
        Activity exchange = follow(ledger);
        assertTrue(exchange instanceof GoldConvertActivity);
        assertTrue(StandIn.texts(exchange).contains("暂无金币兑换活动"));
        shadowOf(grid).performItemClick(1);
        assertEquals("没有中奖记录", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).performItemClick(2);
        Activity income = follow(ledger);
        StandIn.waitFor(() -> StandIn.texts(income).contains("注册赠送"));
        List<String> rows = StandIn.texts(income);
        // The income rows include the registration gift of +20, the current balance and today's
        // date as MM-dd.
        assertTrue(rows.toString(), rows.contains("收入记录") && rows.contains("+20金币") && rows.contains(String.valueOf(balance))
                && rows.contains(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"))));
        android.view.View records = income.findViewById(R.id.record_rv);
        // The list is measured and laid out at a fixed 320 by 3000 pixels, so its rows get real
        // heights. A first row under 1000 pixels shows that one item is not being stretched to
        // fill the list.
        records.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 320, 3000);
        assertTrue(((android.view.ViewGroup) records).getChildAt(0).getHeight() < 1000); // a row is not the whole list
        shadowOf(grid).performItemClick(3);
        Activity spent = follow(ledger);
        StandIn.waitFor(() -> StandIn.texts(spent).contains("没有消费记录"));
        assertTrue(StandIn.texts(spent).contains("消费记录"));
        // masters have the withdrawal records first
        as("13800000102");
        Activity master = start(RuckActivity.class);
        assertEquals("提现记录", StandIn.texts(master).get(1));
        shadowOf((GridView) master.findViewById(R.id.recharge_grid)).performItemClick(0);
        Activity cash = follow(master);
        assertTrue(cash instanceof MentionRecordActivity);
        // With no withdrawals yet, the total and this month's sums both read 0.
        assertTrue(StandIn.texts(cash).contains("累计提现 : 0金币，本月提现 : 0金币"));
    }

    @Test
    public void recordPagesHoldEachRowOnce() {
        int giver = as("13930000007").getUserId();
        // The giver gets a name, so the tip rows show a sender.
        StandIn.call("appuser/saveuser", "userId", "" + giver, "userName", "送礼人", "sex", "1", "birthday", "1990-01-01");
        int me = as("13930000006").getUserId();
        // 21 tips of 1 gold each, plus the new-user gift, make 22 income rows: a full first page
        // of 20 and 2 more.
        for (int i = 0; i < 21; i++) StandIn.call("askquestion/dsuser", "appuserId", "" + giver, "toUserId", "" + me, "money", "1");
        MyPublicRecordActivity income = start(MyPublicRecordActivity.class, new Intent().putExtra("titleName", "收入记录").putExtra("type", 1));
        assertTrue(StandIn.waitFor(() -> income.historyAdapter.getData().size() == 20));
        // The page is set first and then page 1 is loaded. Any rows added twice would push the
        // total past 22.
        income.setNowPage(1); // as scrolling to the end does
        income.loadData(1);
        StandIn.waitFor(() -> income.historyAdapter.getData().size() > 20);
        assertEquals(22, income.historyAdapter.getData().size()); // the new-user gold and 21 tips
    }

    @Test
    public void recordScrollsAtTheBottomLoadOnePageAtATime() throws Exception {
        int giver = as("13930000009").getUserId();
        int me = as("13930000008").getUserId();
        for (int i = 0; i < 40; i++) { // each tip from a differently named giver, so each row is its own
            StandIn.call("appuser/saveuser", "userId", "" + giver, "userName", "送礼人" + i, "sex", "1", "birthday", "1990-01-01");
            StandIn.call("askquestion/dsuser", "appuserId", "" + giver, "toUserId", "" + me, "money", "1");
        }
        // Each server response wraps its JSON list in ReturnJson content. The pages hold 20, 20
        // and 1 rows: 40 tips, then the gift, 41 in all.
        List<String> server = new ArrayList<>(); // the server's pages 0 to 2: the 40 tips, then the new-user gold
        for (int page = 0; page < 3; page++) {
            String content = GsonSingleton.getInstance().fromJson(
                    StandIn.call("gold/history", "userId", "" + me, "type", "1", "page", "" + page), ReturnJson.class).getContent();
            List<PointHistory> rows = GsonSingleton.getInstance().fromJson(content, new TypeToken<List<PointHistory>>() { }.getType());
            for (PointHistory h : rows) server.add(row(h));
        }
        assertEquals(41, server.size());
        MyPublicRecordActivity income = start(MyPublicRecordActivity.class, new Intent().putExtra("titleName", "收入记录").putExtra("type", 1));
        assertTrue(StandIn.waitFor(() -> income.historyAdapter.getData().size() == 20));
        // two scroll events at the bottom before the next page is back; the layout's scroll view has no
        // content to scroll, so its protected onScrollChanged is called as View.scrollTo would
        NestedScrollView scroll = income.findViewById(R.id.record_scrollview);
        // onScrollChanged(l, t, oldl, oldt) is protected on View, so it is called by reflection.
        // Each call moves t down by one to mimic scrolling at the bottom.
        Method scrolled = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(scroll, 0, 1, 0, 0);
        scrolled.invoke(scroll, 0, 2, 0, 1);
        // Two scroll events before page 1 returns must load page 1 once and not page 2: exactly
        // the first 40 server rows, with the page index still at 1.
        StandIn.waitFor(() -> income.historyAdapter.getData().size() >= 40);
        StandIn.settle();
        assertEquals(server.subList(0, 40), rows(income)); // page 1 once, page 2 not yet
        assertEquals(1, income.getNowPage());
        // the next scroll at the bottom, after page 1 is in, loads the last page
        scrolled.invoke(scroll, 0, 3, 0, 2);
        StandIn.waitFor(() -> income.historyAdapter.getData().size() > 40);
        assertEquals(server, rows(income));
    }

    private static List<String> rows(MyPublicRecordActivity records) {
        List<String> out = new ArrayList<>();
        for (PointHistory h : records.historyAdapter.getData()) out.add(row(h));
        return out;
    }

    /**
     * msg, shareds and gold together tell each row apart, since each tip came from a giver with a
     * different name.
     */
    private static String row(PointHistory h) {
        return h.getMsg() + " " + h.getShareds() + " " + h.getGold();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withdrawalChecksAmountAddsAnAccountAndStaysPending() throws Exception {
        UserSystem master = as("13800000101");
        // qince is the user's progold balance, which is withdrawn in full below.
        long before = master.getUserPoints(), qince = master.getProgold();
        MentionActivity a = start(MentionActivity.class);
        click(a, R.id.confirm_mention_btn);
        assertEquals("您还没有输入提现金额！", ShadowToast.getTextOfLatestToast());
        // Validation order: an empty amount is refused, then 50 is below the 100 minimum.
        type(a, R.id.normal_gold_edit, "50");
        click(a, R.id.confirm_mention_btn);
        assertEquals("最低提现不得少于100金币！", ShadowToast.getTextOfLatestToast());
        // A ten-digit amount, beyond the int range, is cut to the 5000 cap in the field and
        // reported by a toast.
        type(a, R.id.normal_gold_edit, "9999999999");
        StandIn.settle();
        assertEquals("5000", ((EditText) a.findViewById(R.id.normal_gold_edit)).getText().toString());
        assertEquals("本次最高可提现5000金币", ShadowToast.getTextOfLatestToast());
        // 100 passes the minimum, but this user's normal gold cannot cover it.
        type(a, R.id.normal_gold_edit, "100");
        click(a, R.id.confirm_mention_btn);
        assertEquals("您的金币不足以提现这么多金额！", ShadowToast.getTextOfLatestToast());
        // add an account: a bad card number is refused, an Alipay account is stored
        click(a, R.id.add_account_btn);
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        Activity add = follow(a);
        type(add, R.id.account_name_edit, "张三");
        type(add, R.id.account_phone_edit, "13800000101");
        // A four-digit card number is refused. After switching to Alipay, an account written as an
        // email address is accepted.
        type(add, R.id.account_card_edit, "1234");
        click(add, R.id.account_save_btn);
        assertEquals("请输入正确的银行卡卡号！", ShadowToast.getTextOfLatestToast());
        ((RadioButton) add.findViewById(R.id.alipay_radio)).setChecked(true);
        type(add, R.id.account_card_edit, "zhangsan@alipay.example");
        click(add, R.id.account_save_btn);
        StandIn.waitFor(add::isFinishing);
        assertEquals("添加账户成功！", ShadowToast.getTextOfLatestToast());
        // Handing back the add screen's result makes the account list show the new Alipay account.
        shadowOf(a).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        StandIn.waitFor(() -> StandIn.texts(a).contains("zhangsan@alipay.example"));
        assertTrue(StandIn.texts(a).contains("支付宝"));
        // withdraw the whole qince balance: the order is stored pending, its gold held, and listed with its sums
        click(a, R.id.qince_layout);
        // The all button fills the field with the whole qince balance, and the confirm dialog must
        // be accepted before anything is submitted.
        click(a, R.id.qince_gold_all_btn);
        click(a, R.id.confirm_mention_btn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认要进行提现吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.waitFor(() -> dialogTexts().contains("提现申请提交申请成功，后台将会及时处理您的提现申请。")));
        // The held gold leaves the balance at once: the total falls by qince, and progold drops to
        // 0 while the order is pending.
        assertEquals(before - qince, gold("13800000101"));
        assertEquals(0, as("13800000101").getProgold());
        Activity records = start(MentionRecordActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(records).contains("处理中")));
        // Both sums equal qince, and the row converts gold to yuan at ten to one; for example, 500
        // gold shows as 50.0 yuan.
        assertTrue(StandIn.texts(records).containsAll(List.of("累计提现 : " + qince + "金币，本月提现 : " + qince + "金币",
                qince + "金币 → " + qince / 10.0 + "元")));
        // a bank card of the second bank, opened again from the list and saved untouched, keeps its bank
        click(a, R.id.add_account_btn);
        asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        Activity card = follow(a);
        type(card, R.id.account_name_edit, "张三");
        type(card, R.id.account_phone_edit, "13800000101");
        type(card, R.id.account_card_edit, "6227001234567890121");
        ((Spinner) card.findViewById(R.id.account_bank_spinner)).setSelection(1);
        click(card, R.id.account_save_btn);
        StandIn.waitFor(card::isFinishing);
        shadowOf(a).receiveResult(asked, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        StandIn.waitFor(() -> StandIn.texts(a).contains("6227001234567890121"));
        // The saved card is found in the adapter by its number. If several accounts shared the
        // number, the last one would win.
        Account listed = null;
        for (Account o : ((AccountAdapter) ((RecyclerView) a.findViewById(R.id.account_list)).getAdapter()).getData())
            if ("6227001234567890121".equals(o.getBanknumber())) listed = o;
        Map<Integer, Map<String, Object>> accounts = (Map<Integer, Map<String, Object>>) state("accounts");
        // The server stores the account's bankTypeId, which must equal the banktypeId of the
        // second seeded bank. Going through Number accepts whatever numeric type the seed holds.
        Object bank = accounts.get(listed.getCashaccountId()).get("bankTypeId");
        List<Map<String, Object>> banks = (List<Map<String, Object>>) ((Map<String, Object>) state("seed")).get("bankTypes");
        assertEquals(((Number) banks.get(1).get("banktypeId")).intValue(), bank);
        // the listed account opened for edit (no screen of the app starts the editor with it yet)
        Activity edit = start(AddAccountActivity.class, new Intent().putExtra(AddAccountActivity.EXTRA_DATA, listed));
        assertEquals("修改帐号", ((TextView) edit.findViewById(R.id.tv_topbar_title)).getText().toString());
        // Saving without touching anything must keep the stored bank unchanged.
        click(edit, R.id.account_save_btn);
        StandIn.waitFor(edit::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(bank, accounts.get(listed.getCashaccountId()).get("bankTypeId"));
    }

    @Test
    public void shareAwardWaitsForAShareTheStandInRefuses() {
        long before = gold("13930000005");
        Activity settings = start(OtherSettingsActivity.class);
        click(settings, R.id.ll_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The WeChat share fails with a toast because no client is installed, and the Sina share
        // fails because its authorization is unavailable. Neither share adds gold.
        share.findViewById(R.id.baseproject_share_weixin).performClick();
        StandIn.settle();
        assertEquals("分享失败：没有微信客户端", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.ll_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.baseproject_share_sina).performClick();
        StandIn.settle();
        assertEquals("分享失败：SINA 授权不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(before, gold("13930000005"));
    }
}

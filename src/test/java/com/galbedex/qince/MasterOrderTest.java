/*
 * End-to-end Robolectric tests of the qince master-order flow against a test server. They cover
 * booking master 102's 30-gold service in three steps, and paying from the booking page, the order
 * list or the order detail. They also cover cancelling, rating, the master's one-time-test switch,
 * and the failure paths for too little gold, a missing question and an order that cannot be
 * loaded. Each test signs in through StandIn.signIn with its own phone number and drives the real
 * activities by clicking views. Results are checked on screen and by reading the server back
 * through DownloadClient.
 */
package com.galbedex.qince;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.qince.views.MasterChatActivity;
import com.galbedex.qince.views.MasterMyOrderListActivity;
import com.galbedex.qince.views.MyOrderDetailActivity;
import com.galbedex.qince.views.OneTimeTestingSettingActivity;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.sql.SQLException;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMManager;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-QINCE-*: booking a master in three steps, paying in gold, my orders, the order's detail, rating. */
@RunWith(RobolectricTestRunner.class)
public class MasterOrderTest {
    /**
     * Base url that the helpers below read and write directly to set up and check server state.
     */
    private static final String SERVER = "http://test.service.example:9183/sm/";

    /** The database helper outlives a test here, so the stored user is dropped before and after each test. */
    @Before
    @After
    public void noUser() throws SQLException {
        // Both the stored row and the in-memory user are dropped. UserSessionManager falls back to
        // the table when memory is empty, so clearing memory alone would leave the previous user
        // signed in.
        new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).deleteAll();
        UserSessionManager.getInstance().setUserSystem(null);
    }

    // ---- the jobs ----

    @Test
    public void bookAMasterPayInGoldAndChat() throws IOException {
        // richUser leaves the user with 40 gold, so the 30-gold booking can be paid and 10 gold
        // remain.
        UserSystem me = richUser("13955510001");
        RongIMManager.getInstance().initRongIM(RuntimeEnvironment.getApplication()); // as AppInitService does at start
        MasterChatActivity a = bookUpToStepThree("我的事业运如何");
        a.findViewById(R.id.master_ok_btn).performClick();
        // The receipt is the latest dialog once it shows 支付成功. It is kept because the click
        // further down needs its window.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功")));
        Dialog receipt = ShadowDialog.getLatestDialog();
        JsonObject order = firstOrder(me);
        assertEquals(1, order.get("status").getAsInt());
        // 40 - 30 = 10 gold left on the server.
        assertEquals(10, gold(me.getUserId()));
        List<Message> toMaster = RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.PRIVATE, "102");
        // The last message in the private conversation with 102 carries the paid wording that
        // sendStartChatMessageToChatRoom writes for status 1.
        assertTrue(((TextMessage) toMaster.get(toMaster.size() - 1).getContent()).getContent().contains("已支付约聊订单"));
        click(receipt.getWindow().getDecorView(), "与大师约聊");
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened through the rong uri built in RongIMManager, so targetId and mid are
        // query parameters, and mid equals the order id.
        assertEquals("102", chat.getData().getQueryParameter("targetId"));
        assertEquals(order.get("orderid").getAsString(), chat.getData().getQueryParameter("mid"));
        // Opening the chat from the receipt also finishes the booking activity.
        assertTrue(a.isFinishing());
        // paid up: 咨询 on the master's page opens the chat instead of a second booking
        Activity page = StandIn.start(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_OTHER_USER_ID, 102));
        assertTrue(StandIn.waitFor(() -> StandIn.texts(page).contains("紫微居士")));
        StandIn.settle();
        page.findViewById(com.galbedex.sm.R.id.master_chat_btn).performClick();
        assertEquals("102", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void myOrdersListAndDetail() throws IOException {
        UserSystem me = StandIn.signIn("13955510002");
        // order() inserts the order directly through the server, so it is unpaid and nothing has
        // been charged.
        int mid = order(me, "问感情");
        Activity home = StandIn.start(MainFragmentActivity.class);
        home.findViewById(com.galbedex.sm.R.id.radioGroup_me).performClick();
        // waitFor on a condition that is never true serves as a pause for the 我的 tab before its
        // order button is clicked.
        StandIn.waitFor(() -> false, 1500);
        home.findViewById(com.galbedex.sm.R.id.btn_my_info_order).performClick();
        assertTrue(StandIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Activity list = StandIn.follow(home);
        assertTrue(list instanceof MasterMyOrderListActivity);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(list).contains("立即支付")));
        // The list shows the four status tabs, plus the service name, master name and price of the
        // new order.
        assertTrue(StandIn.texts(list).containsAll(java.util.Arrays.asList("全部", "待付款", "进行中", "已完成", "塔罗解惑", "紫微居士", "30金币")));
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.order_vp)).setCurrentItem(3); // 已完成 holds no order
        assertTrue(StandIn.waitFor(() -> StandIn.texts(list).contains("没有相关的亲测订单")));
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(mid, next.getIntExtra("mid", -1));
        Activity detail = StandIn.start(MyOrderDetailActivity.class, next);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).contains("问感情")));
        assertTrue(StandIn.texts(detail).containsAll(java.util.Arrays.asList("塔罗解惑", "待付款", "立即支付", "取消订单")));
        detail.findViewById(R.id.order_detail_cancel_btn).performClick();
        // Cancelling asks for confirmation, and the dialog's 删除 button confirms it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(StandIn.waitFor(detail::isFinishing));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // back on the list, which reloads
        shadowOf(list).receiveResult(next, shadowOf(detail).getResultCode(), null);
        assertTrue(StandIn.waitFor(() -> !StandIn.texts(list).contains("立即支付")));
        // The server lists no order for this user any more.
        assertEquals("[]", DownloadClient.get(SERVER + "masterques/datatype?type=0&status=0&page=0&uid=" + me.getUserId()).body().string());
    }

    @Test
    public void payAnOrderFromTheList() throws IOException {
        UserSystem me = richUser("13955510003");
        order(me, "问财运");
        Activity list = openOrderList();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(list).contains("立即支付")));
        // Paying from the row charges 30 gold; afterwards the row offers 联系大师 and the order moves
        // to 进行中 with status 1.
        click(list.findViewById(R.id.recycler_view), "立即支付");
        assertTrue(StandIn.waitFor(() -> StandIn.texts(list).contains("联系大师")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.texts(list).contains("进行中"));
        assertEquals(1, firstOrder(me).get("status").getAsInt());
        assertEquals(10, gold(me.getUserId()));
    }

    @Test
    public void payAndRateAnOrderInItsDetail() throws IOException {
        UserSystem me = richUser("13955510004");
        int mid = order(me, "问学业");
        MyOrderDetailActivity unpaid = openDetail(mid);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(unpaid).contains("待付款")));
        unpaid.findViewById(R.id.order_detail_pay_btn).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(unpaid).contains("进行中")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_detail_chat_btn).getVisibility());
        assertEquals(10, gold(me.getUserId()));
        // the master answers and marks the order done
        post("masterques/update", "uid", "102", "oid", "" + mid, "status", "2", "price", "30");
        // A new detail activity is opened so that it loads status 2, which is shown as 待评价 with
        // the comment area visible.
        MyOrderDetailActivity d = openDetail(mid);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(d).contains("待评价")));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_comment_layout).getVisibility());
        d.findViewById(R.id.order_detail_comment_btn).performClick();
        // With an empty comment, the button only shows a toast.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.order_detail_comment_et)).setText("解答很细致");
        d.findViewById(R.id.order_detail_comment_btn).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(d).contains("已完成")));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_comment_layout).getVisibility());
        assertEquals(MyOrderDetailActivity.RESULT_CHANGED, shadowOf(d).getResultCode());
        // The rating text ends up on master 102's profile as the server returns it.
        assertTrue(DownloadClient.get(SERVER + "appuser/getUser?uid=102").body().string().contains("解答很细致"));
    }

    @Test
    public void masterTurnsTheOneTimeTestOnAndOff() throws IOException {
        // The signed-in account is user 102, whose trial flag the reads below check.
        StandIn.signIn("13800000102");
        OneTimeTestingSettingActivity a = StandIn.start(OneTimeTestingSettingActivity.class);
        Switch s = a.findViewById(R.id.one_time_testing_switch);
        assertFalse(s.isChecked());
        // Each toggle reaches the server: getTrial reads 1 after switching on and 0 after
        // switching off.
        s.setChecked(true);
        assertTrue(StandIn.waitFor(() -> "一测已开启".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, user(102).getTrial());
        s.setChecked(false);
        assertTrue(StandIn.waitFor(() -> "一测已关闭".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, user(102).getTrial());
    }

    // ---- the rules they rest on ----

    @Test
    public void tooLittleGoldGoesToTopUpAndTheOrderStaysUnpaid() throws IOException {
        // signIn alone gives 20 gold, which is below the 30-gold price.
        UserSystem me = StandIn.signIn("13955510005");
        MasterChatActivity a = bookUpToStepThree("问健康");
        a.findViewById(R.id.master_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("您的金币数不够哦，立即充值吧~", ShadowToast.getTextOfLatestToast());
        Intent deposit = shadowOf(a).getNextStartedActivity();
        assertEquals("com.galbedex.sm.ACTION_DEPOSIT", deposit.getAction());
        // The top-up intent carries a PrepaidJsonB of 30 jinbi, the full price rather than the 10
        // gold the user is short.
        assertEquals(30, ((PrepaidJsonB) deposit.getSerializableExtra("data")).getJinbi());
        // back from the top-up without paying (billing answers unpaid): the balance is read again, nothing is paid
        shadowOf(a).receiveResult(deposit, Activity.RESULT_CANCELED, null);
        StandIn.settle();
        Dialog last = ShadowDialog.getLatestDialog();
        // Either no dialog has been shown, or the latest dialog is not the payment receipt.
        assertFalse(last != null && StandIn.texts(last.getWindow().getDecorView()).contains("支付成功"));
        assertEquals(0, firstOrder(me).get("status").getAsInt());
        assertEquals(20, gold(me.getUserId()));
    }

    @Test
    public void stepTwoNeedsAQuestionAndBackStepsReturn() throws IOException {
        UserSystem me = StandIn.signIn("13955510006");
        MasterChatActivity a = openBooking();
        // Position 1 in the service list is the 30-gold 塔罗解惑 service.
        pick(a, 1);
        assertEquals("塔罗解惑", ((TextView) a.findViewById(R.id.master_second_type_tv)).getText().toString());
        a.findViewById(R.id.master_next_btn).performClick();
        StandIn.settle();
        // With the question empty, 下一步 only shows a toast, and the empty server list below shows
        // that no order was created.
        assertEquals("请描述您要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", DownloadClient.get(SERVER + "masterques/datatype?type=0&status=0&page=0&uid=" + me.getUserId()).body().string());
        // The first back press returns the pager from step two to step one. The second, on step
        // one, asks before leaving, and the dialog's cancel_btn finishes the activity.
        a.onBackPressed();
        assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(com.galbedex.baseproject.R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tooLittleGoldLeavesTheOrderUnpaidInItsDetail() throws IOException {
        UserSystem me = StandIn.signIn("13955510007");
        int mid = order(me, "问家宅");
        MyOrderDetailActivity d = openDetail(mid);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(d).contains("待付款")));
        d.findViewById(R.id.order_detail_pay_btn).performClick();
        // With 20 gold, paying from the detail fails with the 金币不足 toast, and the order stays at
        // status 0.
        assertTrue(StandIn.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, firstOrder(me).get("status").getAsInt());
        assertTrue(StandIn.texts(d).containsAll(java.util.Arrays.asList("待付款", "立即支付")));
    }

    @Test
    public void anOrderThatCannotBeLoadedSaysSo() {
        StandIn.signIn("13955510009");
        // This id has no order behind it, so the detail shows the error toast and keeps the pay
        // and chat buttons hidden.
        MyOrderDetailActivity d = openDetail(999999);
        assertTrue(StandIn.waitFor(() -> "订单获取失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_pay_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_chat_btn).getVisibility());
    }

    @Test
    public void theMasterSeesNoPayButtonsAndChatsWithTheBuyer() throws IOException {
        UserSystem buyer = richUser("13955510008");
        int mid = order(buyer, "问姻缘");
        // The order is moved to status 1 directly on the server, so it counts as paid without
        // going through the buyer's screens.
        post("masterques/update", "uid", "" + buyer.getUserId(), "oid", "" + mid, "status", "1", "price", "30");
        // Signing in the master replaces the buyer's session, so the same order detail is now seen
        // from the master's side.
        StandIn.signIn("13800000102");
        MyOrderDetailActivity d = openDetail(mid);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(d).contains("进行中")));
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_pay_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_cancel_btn).getVisibility());
        d.findViewById(R.id.order_detail_chat_btn).performClick();
        // From the master's side, the chat targets the buyer's user id.
        assertEquals("" + buyer.getUserId(), shadowOf(d).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    // ---- helpers ----

    /** A new user who completed the profile: 20 gold for registering + 20 for the profile. */
    private static UserSystem richUser(String phone) throws IOException {
        UserSystem me = StandIn.signIn(phone);
        // Saving name, sex and birthday completes the profile and earns the second 20 gold.
        // phone.substring(7) keeps the last four of the eleven digits for the name.
        post("appuser/saveuser", "userId", "" + me.getUserId(), "userName", "缘友" + phone.substring(7), "sex", "1", "birthday", "1990-01-01");
        return me;
    }

    /** Master 102's page, its 咨询 button. */
    private static MasterChatActivity openBooking() {
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_OTHER_USER_ID, 102);
        Activity page = StandIn.start(UserInfoActivity.class, profile);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(page).contains("紫微居士")));
        // The 咨询 click starts MasterChatActivity, and the activity it started is returned, cast to
        // that class.
        page.findViewById(com.galbedex.sm.R.id.master_chat_btn).performClick();
        return (MasterChatActivity) StandIn.follow(page);
    }

    private static void pick(MasterChatActivity a, int service) {
        ((RecyclerView) a.findViewById(R.id.master_rv)).findViewHolderForAdapterPosition(service).itemView.performClick();
        StandIn.settle();
    }

    /** Steps one and two: the 30-gold service of master 102 and the question. */
    private static MasterChatActivity bookUpToStepThree(String question) throws IOException {
        MasterChatActivity a = openBooking();
        pick(a, 1);
        ((EditText) a.findViewById(R.id.master_question_et)).setText(question);
        a.findViewById(R.id.master_next_btn).performClick();
        // Pager pages are numbered from 0, so step three is page 2.
        assertTrue(StandIn.waitFor(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 2));
        StandIn.settle();
        return a;
    }

    /** As the 我的 page's 订单 button does. */
    private static Activity openOrderList() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is enough as the host: the intent the opener starts is taken from it and
        // then started as the list.
        Qince.loadOrderTabList(types -> Qince.openMasterMyOrderListActivity(page, types));
        assertTrue(StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        return StandIn.start(MasterMyOrderListActivity.class, shadowOf(page).getNextStartedActivity());
    }

    private static MyOrderDetailActivity openDetail(int mid) {
        Qince.openMyOrderDetailActivity(RuntimeEnvironment.getApplication(), mid);
        // The intent was started from the application context, so it is taken from the
        // application's shadow rather than an activity's.
        return StandIn.start(MyOrderDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** An unpaid order for master 102's 30-gold service, as step two stores it. */
    private static int order(UserSystem me, String question) throws IOException {
        // content is a JSON object with the master id 102, the buyer id, stid 4 and the question,
        // and the reply's "id" is the new order's id.
        String json = post("masterques/insert", "content", "{\"mUserid\":102,\"userid\":" + me.getUserId() + ",\"stid\":4,\"content\":\"" + question + "\"}");
        return GsonSingleton.getInstance().fromJson(json, JsonObject.class).get("id").getAsInt();
    }

    private static JsonObject firstOrder(UserSystem me) throws IOException {
        // Returns the first order the server lists for the user. JsonArray.get(0) throws if the
        // list is empty.
        String json = DownloadClient.get(SERVER + "masterques/datatype?type=0&status=0&page=0&uid=" + me.getUserId()).body().string();
        return GsonSingleton.getInstance().fromJson(json, com.google.gson.JsonArray.class).get(0).getAsJsonObject();
    }

    private static UserSystem user(int uid) throws IOException {
        return GsonSingleton.getInstance().fromJson(DownloadClient.get(SERVER + "appuser/getUser?uid=" + uid).body().string(), UserSystem.class);
    }

    private static long gold(int uid) throws IOException {
        // Gold is the userPoints value as the server returns it for that user.
        return user(uid).getUserPoints();
    }

    private static String post(String path, String... kv) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // kv holds alternating names and values. For example, ("uid","102","oid","5") adds uid=102
        // and oid=5; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(SERVER + path).post(body.build()).build();
        // The call runs synchronously on the test thread, and the whole body is read as text.
        return DownloadClient.getClient().newCall(request).execute().body().string();
    }

    /** Clicks the shown view under root whose text is text. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        StandIn.settle();
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor its children can
        // match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, not as a substring. The search is depth-first in
        // child order, and the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

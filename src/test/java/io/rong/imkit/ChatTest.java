/*
 * Each test signs in a user by phone number, except the push test, then calls initRongIM and
 * drives the chat screens through RongIMManager, checking the texts shown, the messages kept by
 * the client, and the broadcasts Robolectric records on the application. The open helper starts a
 * private conversation from a throwaway host activity and follows the started intent into the
 * chat. The send helper types into the input bar and taps send, and received builds an incoming
 * message. The sent helper scans the recorded broadcasts, so a test clears them first when only
 * later broadcasts should count.
 */
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.SQLException;
import java.util.List;

import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.activity.SubConversationListActivity;
import io.rong.imkit.conversationprovider.message.SmRewardMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-IM-*: the chat screens on the RongIM stand-in (no chat server: it connects with the server's token, messages stay on the device). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Robolectric's application object: used to start RongIM, read its shared preferences, and
     * read the broadcasts recorded by its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The database helper outlives a test here, so the stored user is dropped before and after each test. */
    @Before
    @After
    public void noUser() throws SQLException {
        // Deletes every stored UserSystem row. Running before each test as well means a row left
        // by an earlier test cannot sign the next one in.
        new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).deleteAll();
        // The session manager is a singleton, so its in-memory user is cleared too; deleting the
        // row alone would leave the last user signed in.
        UserSessionManager.getInstance().setUserSystem(null);
    }

    @Test
    public void orderChatShowsTheMasterAndKeepsWhatIsSent() {
        StandIn.signIn("13955520001");
        // Called after signIn in each test. The push test shows a chat opened before any sign-in
        // cannot connect.
        RongIMManager.getInstance().initRongIM(app);
        // Arguments are targetId, mid, title and isAssess. Because a title is given here, the name
        // shows at once and the loading text is already gone.
        Activity chat = open("102", "88", "紫微居士", "1");
        assertTrue(StandIn.texts(chat).contains("紫微居士"));
        assertFalse(StandIn.texts(chat).contains("数据加载中..."));
        send(chat, "大师您好");
        assertTrue(StandIn.texts(chat).contains("大师您好"));
        // The last entry of the PRIVATE history with target 102 must be the text just sent, so
        // sending also stores the message in the client.
        List<Message> kept = RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.PRIVATE, "102");
        assertEquals("大师您好", ((TextMessage) kept.get(kept.size() - 1).getContent()).getContent());
    }

    @Test
    public void untitledChatAsksTheServerForTheNameAndAClosedOrderHidesTheInput() {
        StandIn.signIn("13955520002");
        RongIMManager.getInstance().initRongIM(app);
        // With a null title the name arrives later from the server, hence waitFor. With isAssess
        // "0" the input bar tagged rc_extension is hidden.
        Activity chat = open("101", "89", null, "0");
        assertTrue(StandIn.waitFor(() -> StandIn.texts(chat).contains("玄机子")));
        assertEquals(View.GONE, chat.getWindow().getDecorView().findViewWithTag("rc_extension").getVisibility());
    }

    @Test
    public void chatOpenedFromAPushReconnectsWithTheTokenTheServerGave() {
        // The same URI form a notification opens: a private conversation with targetId and title
        // as query parameters, plus push=true.
        Uri uri = Uri.parse("rong://" + app.getPackageName() + "/conversation/private?targetId=102&title=紫微居士&push=true");
        // no token kept yet: the connect is refused and the chat waits
        RongIMConversationActivity chat = StandIn.start(RongIMConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        // Before sign-in there is no input bar at all and the loading text stays up.
        assertNull(chat.getWindow().getDecorView().findViewWithTag("rc_extension"));
        assertTrue(StandIn.texts(chat).contains("数据加载中..."));
        UserSystem me = StandIn.signIn("13955520003");
        RongIMManager.getInstance().initRongIM(app);
        // The empty default fails startsWith until a token is saved. The test passes only once the
        // saved token starts with the user id followed by "@".
        assertTrue(StandIn.waitFor(() -> app.getSharedPreferences(RongIMConfig.PREFS_RONGIM, 0).getString(RongIMConfig.PREFS_KEY_TOKEN, "").startsWith(me.getUserId() + "@")));
        // A fresh chat from the same intent now connects, so the input bar is shown and the
        // loading text is gone.
        chat = StandIn.start(RongIMConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        assertEquals(View.VISIBLE, chat.getWindow().getDecorView().findViewWithTag("rc_extension").getVisibility());
        assertFalse(StandIn.texts(chat).contains("数据加载中..."));
    }

    @Test
    public void customerServiceFromTheSettings() {
        StandIn.signIn("13955520004");
        RongIMManager.getInstance().initRongIM(app);
        Activity settings = StandIn.start(OtherSettingsActivity.class);
        settings.findViewById(com.galbedex.sm.R.id.service_about).performClick();
        // The settings button opens a list dialog. Its item at position 1 is the customer service
        // entry; the view, position and id are all passed as 1.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        Activity chat = StandIn.follow(settings);
        Uri uri = chat.getIntent().getData();
        // The chat started from settings is addressed by URI: its last path segment is
        // customer_service and its targetId is RongIMConfig.CustomerService_ID.
        assertEquals("customer_service", uri.getLastPathSegment());
        assertEquals(RongIMConfig.CustomerService_ID, uri.getQueryParameter("targetId"));
        assertTrue(StandIn.texts(chat).contains("客服"));
        assertNotNull(chat.getWindow().getDecorView().findViewWithTag("rc_extension"));
    }

    @Test
    public void myChatsListShowsTheChatsKeptOpensOneAndRefreshesTheUnreadCountOnLeaving() {
        StandIn.signIn("13955520006");
        RongIMManager.getInstance().initRongIM(app);
        // Sending one message puts conversation 104 into the list checked below.
        send(open("104", null, "青松道长", "1"), "请问运势");
        // the 我的 page's 消息 button opens the message centre by its action
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        RongIMManager.getInstance().startMyMessageActivity(me);
        ResolveInfo centre = app.getPackageManager().resolveActivity(shadowOf(me).getNextStartedActivity(), 0);
        assertEquals(com.galbedex.sm.ui.views.myinfo.MyMessageActivity.class.getName(), centre.activityInfo.name);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app.getPackageName() + "/conversationlist/private"));
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SubConversationListActivity.class.getName(), target.activityInfo.name);
        // The controller is kept so that pause, stop and destroy can be driven step by step at the
        // end.
        ActivityController<SubConversationListActivity> list = Robolectric.buildActivity(SubConversationListActivity.class, intent).setup();
        StandIn.settle();
        assertTrue(StandIn.texts(list.get()).containsAll(java.util.Arrays.asList("我的聊天", "青松道长", "请问运势")));
        ListView rows = (ListView) list.get().findViewById(R.id.subconversationlist);
        // Rows hold Message items. The loop stops at the one whose target is 104, the chat written
        // to above.
        int row = 0;
        while (!"104".equals(((Message) rows.getItemAtPosition(row)).getTargetId())) {
            row++;
        }
        // Tapping that row starts an intent that must resolve to the conversation screen, which
        // then shows the name and the text sent.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(RongIMConversationActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity chat = StandIn.start(RongIMConversationActivity.class, open);
        assertTrue(StandIn.texts(chat).containsAll(java.util.Arrays.asList("青松道长", "请问运势")));
        list.get().findViewById(R.id.ib_back).performClick();
        assertTrue(list.get().isFinishing());
        // Back only finishes the list. The unread-count broadcast is sent only once the activity
        // is actually destroyed.
        assertFalse(sent(BaseConfig.ACTION_UNREAD_MESSAGE));
        list.pause().stop().destroy();
        assertTrue(sent(BaseConfig.ACTION_UNREAD_MESSAGE));
    }

    @Test
    public void rewardCardsInAChat() {
        StandIn.signIn("13955520005");
        RongIMManager.getInstance().initRongIM(app);
        // An incoming reward card carrying only the amount "50". Broadcasts are cleared after it
        // settles, so the refresh checked at 325 comes from opening the chat, not from the
        // arrival.
        RongIM.getInstance().getRongIMClient().sendMessage(received("103", SmRewardMessage.obtain("50")));
        StandIn.settle();
        shadowOf(app).clearBroadcastIntents();
        Activity chat = open("103", null, "打赏", null);
        // For a bare amount the card fills in the greeting, the label and the arrival tip, and
        // shows the amount as "50金币".
        assertTrue(StandIn.texts(chat).containsAll(java.util.Arrays.asList("大师辛苦了,犒劳一下", "50金币", "知命金币打赏", "金币打赏已到帐，请至账户查看")));
        assertTrue(sent(BaseConfig.ACTION_MY_INFO_REFRESH));
        // sent by me: my bubble, no "arrived" tip; an empty card says so
        RongIM.getInstance().getRongIMClient().sendMessage(Message.obtain("103", Conversation.ConversationType.PRIVATE, SmRewardMessage.obtain("问候#88金币#大师打赏#已到帐")));
        RongIM.getInstance().getRongIMClient().sendMessage(received("103", SmRewardMessage.obtain("")));
        StandIn.settle();
        List<String> texts = StandIn.texts(chat);
        assertTrue(texts.containsAll(java.util.Arrays.asList("88金币", "大师打赏", "消息错误")));
        // containsAll and contains compare whole texts. The received card's longer tip
        // "金币打赏已到帐，请至账户查看" does not match, so this checks only that the sent card shows no bare
        // "已到帐".
        assertFalse(texts.contains("已到帐"));
    }

    @Test
    public void pushClickRefreshesTheUnreadCountButArrivalDoesNot() {
        // No user is signed in here. Only the clicked broadcast, not the arrived one, leads to
        // ACTION_UNREAD_MESSAGE.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName()));
        StandIn.settle();
        assertFalse(sent(BaseConfig.ACTION_UNREAD_MESSAGE));
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.getPackageName()));
        StandIn.settle();
        assertTrue(sent(BaseConfig.ACTION_UNREAD_MESSAGE));
    }

    /**
     * mid, title and isAssess may be null and are passed on unchanged. The assertion fails the
     * test if the started screen is not the conversation activity.
     */
    private Activity open(String targetId, String mid, String title, String isAssess) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIMManager.getInstance().startPrivateConversation(from, targetId, mid, title, isAssess);
        Activity chat = StandIn.follow(from);
        assertTrue(chat instanceof RongIMConversationActivity);
        return chat;
    }

    /**
     * Relies on the bar's child order: child 0 is the text field and child 1 the send button.
     * settle lets the message be stored and shown before the caller asserts.
     */
    private static void send(Activity chat, String text) {
        ViewGroup bar = (ViewGroup) chat.getWindow().getDecorView().findViewWithTag("rc_extension");
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
        StandIn.settle();
    }

    private static Message received(String from, SmRewardMessage content) {
        Message m = Message.obtain(from, Conversation.ConversationType.PRIVATE, content);
        // Marked as received so the chat treats the card as coming from the other side, which is
        // what shows the arrival tip.
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        return m;
    }

    private boolean sent(String action) {
        // Covers every broadcast recorded since the test began, or since the last
        // clearBroadcastIntents. An intent with a null action never matches, since equals(null) is
        // false.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}

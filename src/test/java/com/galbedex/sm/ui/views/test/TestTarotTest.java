package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J-TEST-TAROT: shuffle, draw one of the spread cards, turn it over and read it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestTarotTest {

    @Test
    public void drawnCardIsReadFromTheServer() {
        Activity tarot = TestScreens.openTool(TestScreens.relax("13977300001"), "塔罗占卜");
        assertTrue(StandIn.texts(tarot).contains("默念你想占卜的事，点击塔罗牌开始洗牌"));
        View card = tarot.findViewById(R.id.rtiv_tarot);
        card.performClick();
        ViewGroup spread = tarot.findViewById(R.id.al_tarot_drag);
        assertTrue(StandIn.waitFor(() -> spread.getChildCount() == 10 && StandIn.texts(tarot).contains("请从牌堆中抽取一张牌")));

        // drag one card down onto the panel at the bottom of the frame
        View picked = spread.getChildAt(4);
        long t = SystemClock.uptimeMillis();
        picked.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picked.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
        picked.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10, 900, 0));
        assertTrue(StandIn.waitFor(() -> StandIn.texts(tarot).contains("点击塔罗牌，翻开你的牌")));
        assertEquals(0, spread.getChildCount());

        card.performClick();
        View result = tarot.findViewById(R.id.sv_tarot_result);
        assertTrue(StandIn.waitFor(() -> result.getVisibility() == View.VISIBLE));
        List<String> shown = StandIn.texts(result);
        // the server's deck, as the tarot test of question 10 carries it
        String deck = TestScreens.fetch("http://test.app-server.example:9183/sm/askquestion/tarotindex.html", "smAskQuestionId", "10");
        assertTrue(shown.toString(), shown.get(0).startsWith("牌名：") && deck.contains("\"tarotname\":\"" + shown.get(0).substring(3) + "\""));
        assertTrue(shown.toString(), shown.get(1).matches("正逆：[正逆]位") && shown.get(3).startsWith("对应星座："));

        // 再抽一张: the card lies face down again, and a tap shuffles anew
        tarot.findViewById(R.id.btn_again).performClick();
        assertTrue(StandIn.waitFor(() -> card.isEnabled() && StandIn.texts(tarot).contains("默念你想占卜的事，点击塔罗牌开始洗牌")));
        StandIn.waitFor(() -> false, 1500);
        assertEquals(View.GONE, result.getVisibility());
        card.performClick();
        assertTrue(StandIn.waitFor(() -> spread.getChildCount() == 10));
    }

    /** Tarot needs a login: a guest's tap on the shuffled card opens the login screen. */
    @Test
    public void guestIsSentToLogin() {
        TestScreens.signIn(null);
        Activity tarot = StandIn.start(StarsignTarotDivinationActivity.class);
        View card = tarot.findViewById(R.id.rtiv_tarot);
        card.performClick();
        StandIn.settle();
        Intent next = shadowOf(tarot).getNextStartedActivity();
        assertEquals("com.galbedex.sm.LoginActivity", next.getAction());
    }
}

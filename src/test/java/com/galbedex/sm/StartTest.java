/*
 * Drives a fresh launch of the welcome screen through to the main screen and a second launch after
 * it. Along the way it checks the automatic visitor login, the services that login starts, and the
 * text on each of the five tabs. AppStart.newProcess resets state before the test, so the second
 * launch sees only what the first one stored.
 */
package com.galbedex.sm;

import android.app.Activity;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.ui.WelcomeActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through the program's own classes: launcher, automatic login, the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartTest {

    @Before
    public void newProcess() {
        // Runs before the test so it begins from AppStart's new-process state; the second launch
        // below depends on state left only by the first.
        AppStart.newProcess();
    }

    @Test
    public void firstLaunchLogsInAutomaticallyAndShowsTheTabsSecondLaunchSkipsTheLogin() {
        AppStart.phone();
        WelcomeActivity welcome = StandIn.start(WelcomeActivity.class);
        // answerPermissions must report true, meaning a permission request was shown on this first
        // launch.
        assertTrue("asks for the phone-state permission", StandIn.answerPermissions(welcome, true));
        StandIn.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        UserSystem visitor = UserSessionManager.getInstance().getUserSystem();
        // The visitor's name is the fixed prefix followed by the id, so a visitor with id 42 must
        // be named 游客42.
        assertEquals("游客" + visitor.getUserId(), visitor.getUserName());
        assertTrue(AppStart.runServices().contains("AppInitService"));
        Activity main = AppStart.open(welcome);
        assertEquals(MainFragmentActivity.class, main.getClass());

        // Tabs are opened out of order, index 2 first; each list doubles as the assertion message,
        // so a miss prints what the tab held.
        List<String> questions = StandIn.texts(AppStart.tab(main, 2));
        assertTrue(questions.toString(), questions.contains("综合排序"));
        List<String> selfTest = StandIn.texts(AppStart.tab(main, 0));
        assertTrue(selfTest.toString(), selfTest.contains("塔罗：近期感情走向") && selfTest.contains("本周十二星座运势速览"));
        List<String> relax = StandIn.texts(AppStart.tab(main, 1));
        assertTrue(relax.toString(), relax.contains("塔罗占卜") && relax.contains("完善个人资料，免费查看您的专属每日运势"));
        List<String> rankings = StandIn.texts(AppStart.tab(main, 3));
        assertTrue(rankings.toString(), rankings.contains("玄机子"));
        List<String> me = StandIn.texts(AppStart.tab(main, 4));
        // The me tab must show the same visitor name that was checked after login.
        assertTrue(me.toString(), me.contains(visitor.getUserName()));

        WelcomeActivity again = StandIn.start(WelcomeActivity.class);
        // On the second launch no permission is requested, and the user id after opening the main
        // screen is still the first visitor's, so no new visitor was made.
        assertNull("no permission asked, no login", shadowOf(again).getLastRequestedPermission());
        StandIn.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class, AppStart.open(again).getClass());
        assertEquals(visitor.getUserId(), UserSessionManager.getInstance().getUserSystem().getUserId());
    }
}

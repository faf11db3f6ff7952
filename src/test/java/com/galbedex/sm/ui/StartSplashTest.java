/*
 * Drives the welcome screen across several launches in one process. The first launch caches a
 * launch advert and sends the home-screen shortcut broadcast, the second shows the advert's
 * countdown and moves on to the main screen, and the third opens the advert's web page on a tap
 * and stops the countdown. Another test makes the visitor login fail, and the last searches for
 * masters on the older search screen. Process state is reset before each test.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.sm.AppStart;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen: launch advert, automatic login failing, home-screen shortcut; the legacy search screen. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    @Before
    public void newProcess() {
        AppStart.newProcess();
    }

    /**
     * The launcher's install-shortcut action; broadcasts are counted by this action alone.
     */
    private static final String ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Counts every such broadcast the application has sent during the test, so the total only
     * grows across launches.
     */
    private static int shortcutBroadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += ADD_SHORTCUT.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theCachedAdvertCountsDownToTheMainScreenAndATapOpensIt() {
        AppStart.phone();
        StandIn.signIn("13900000611");
        Activity first = StandIn.start(WelcomeActivity.class);
        // The first launch must start the advert service that caches the image the second launch
        // shows.
        assertTrue(AppStart.runServices().contains("LaunchImageService"));
        assertEquals(1, shortcutBroadcasts());
        StandIn.waitFor(() -> shadowOf(first).getNextStartedActivity() != null);

        Activity second = StandIn.start(WelcomeActivity.class);
        assertEquals("the shortcut is made once", 1, shortcutBroadcasts());
        // The countdown label starts at 3 and must reach 0 before the main screen opens; the null
        // check in between shows the screen waits for it.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(second).contains("跳过 3 s")));
        assertNull("not yet on", shadowOf(second).peekNextStartedActivity());
        assertTrue(StandIn.waitFor(() -> StandIn.texts(second).contains("跳过 0 s")));
        // Waits up to 3000 for the screen to finish after the count ends.
        StandIn.waitFor(() -> second.isFinishing(), 3000);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        Activity third = StandIn.start(WelcomeActivity.class);
        StandIn.waitFor(() -> StandIn.texts(third).contains("跳过 3 s"));
        third.findViewById(R.id.welcome_ad_iv).performClick();
        Intent web = shadowOf(third).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新春运势特辑", web.getStringExtra("title"));
        // Waits 4500, longer than the countdown, after the tap, which has already been drained
        // from the queue; no further started activity shows the countdown did not go on.
        StandIn.waitFor(() -> false, 4500);
        assertNull("the countdown stopped", shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void aFailedAutomaticLoginSaysSoAndStillOpensTheMainScreen() {
        // a device that tells no id: the server refuses the visitor login
        Activity welcome = StandIn.start(WelcomeActivity.class);
        StandIn.answerPermissions(welcome, true);
        assertTrue(StandIn.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        StandIn.waitFor(() -> welcome.isFinishing());
        assertNull(UserSessionManager.getInstance().getUserSystem());
        // The failed login leaves no user and starts only the advert service.
        List<String> services = AppStart.runServices();
        assertEquals("[LaunchImageService]", services.toString());
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLegacySearchScreenFindsAMaster() {
        StandIn.signIn("13900000612");
        Activity search = StandIn.start(PublicSearchActivity.class);
        EditText box = search.findViewById(R.id.terms_search_edit);
        box.setText("紫微");
        search.findViewById(R.id.terms_search_img).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(search.findViewById(R.id.listView)).contains("紫微居士")));
        // a second search shows its own masters
        box.setText("玄机");
        search.findViewById(R.id.terms_search_img).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(search.findViewById(R.id.listView)).contains("玄机子")));
        // The first result must be gone, so the list is replaced rather than added to.
        assertTrue(!StandIn.texts(search.findViewById(R.id.listView)).contains("紫微居士"));
    }
}

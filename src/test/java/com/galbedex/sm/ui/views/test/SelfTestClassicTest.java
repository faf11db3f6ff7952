/*
 * Robolectric tests that drive the classic self-test hub and the screen PalmistryActivity opens,
 * through their real views. The hub test signs in and waits for the weekly grid to fill. It checks
 * the intent a grid tap starts, then finds a named group button in the list and checks both the
 * page it opens and the HTML the server returns for that page's WebView URL. The palmistry test
 * starts as a guest and accepts the login prompt. It then signs in and relies on a pause and
 * resume of the same screen to load the page.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J-SELFTEST-CLASSIC, the legacy self-test hub (nothing reaches it now), with its 周公解梦 page
 * (PalmistryActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfTestClassicTest {

    @Test
    public void hubOpensLotAndPageTests() {
        TestScreens.signIn("13977700001");
        Activity hub = StandIn.start(ClassicTestActivity.class);
        GridView week = hub.findViewById(R.id.week_selftesting_grid);
        // The grid's adapter fills after the screen starts, so a tap before getCount is above zero
        // would find no item at position 0.
        assertTrue(StandIn.waitFor(() -> week.getAdapter().getCount() > 0));
        assertTrue(StandIn.texts(hub).contains("黄大仙灵签"));
        // The first grid cell must start HuangWaveActivityTwo with self-test id 25. The view
        // argument is null because the test has no laid-out cell to pass.
        week.performItemClick(null, 0, 0);
        Intent lot = shadowOf(hub).getNextStartedActivity();
        assertEquals(HuangWaveActivityTwo.class.getName(), lot.getComponent().getClassName());
        assertEquals(25, lot.getIntExtra("smSelfTestingId", 0));

        // tall lays the list out 320 by 3000, so rows below the first screenful exist as children
        // before button searches them.
        ListView groups = TestScreens.tall(hub.findViewById(R.id.selftesting_listview));
        button(groups, "称骨算命").performClick();
        Activity page = StandIn.follow(hub);
        assertEquals(SelfTestActivity.class, page.getClass());
        assertTrue(StandIn.texts(page).contains("称骨算命"));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(TestScreens.fetch(url).contains("<h3>称骨算命</h3>"));
    }

    /** The group button (not the weekly grid) with this name. */
    private static View button(ListView groups, String name) {
        // The scan starts at getHeaderViewsCount to skip header rows and walks the laid-out
        // children, not adapter positions. The matching label's parent is returned as the button,
        // and a missing name fails with an AssertionError carrying that name.
        for (int i = groups.getHeaderViewsCount(); i < groups.getChildCount(); i++) {
            View found = find(groups.getChildAt(i), name);
            if (found != null) {
                return (View) found.getParent();
            }
        }
        throw new AssertionError(name);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the name, or
     * null for the subtree. Because the text must match exactly, a label that only contains the
     * name is not found.
     */
    private static View find(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A guest is asked to log in first; once logged in, the dream page loads. */
    @Test
    public void palmistryWaitsForLoginThenLoadsTheDreamPage() {
        StandIn.server();
        TestScreens.signIn(null);
        // Id 7 is checked again at the end as the suffix of the loaded URL.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PalmistryActivity.class).putExtra("smSelfTestingId", 7);
        ActivityController<PalmistryActivity> screen = Robolectric.buildActivity(PalmistryActivity.class, open).setup();
        // settle lets the login prompt appear before dialogTexts reads the latest dialog.
        StandIn.settle();
        assertTrue(TestScreens.dialogTexts().contains("此功能需要登录后使用，是否前去登录？"));
        TestScreens.dialog().findViewById(R.id.baseproject_default_positive).performClick();
        // The positive button starts an implicit intent, so the test compares its action rather
        // than a component.
        assertEquals("com.galbedex.sm.LoginActivity", shadowOf(screen.get()).getNextStartedActivity().getAction());

        TestScreens.signIn("13977700002");
        // The screen is never recreated. After sign-in, only this pause and resume can make it
        // load the page.
        screen.pause().resume();
        WebView web = screen.get().findViewById(R.id.palmistry_web);
        // The last loaded URL stays null until the WebView loads something, so a non-null value
        // shows that the load happened.
        assertTrue(StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("smSelfTestingId=7"));
        assertTrue(TestScreens.fetch(url).contains("<h3>周公解梦</h3>"));
    }
}

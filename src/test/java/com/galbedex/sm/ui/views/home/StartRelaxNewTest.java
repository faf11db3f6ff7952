/*
 * Hosts the three-tab relax fragment in a bare FragmentActivity, since no app screen opens it. It
 * checks the tab titles, the first fun-test row in the child fragment's adapter, and that the
 * pager and list have real height.
 */
package com.galbedex.sm.ui.views.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galbedex.sm.AppStart;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The newer relax page with three tabs, which nothing in the app opens (jobs.md: Reach none). */
@RunWith(RobolectricTestRunner.class)
public class StartRelaxNewTest {

    @Before
    public void newProcess() {
        AppStart.newProcess();
    }

    @Test
    public void showsItsThreeTabsAndTheFunTests() {
        StandIn.signIn("13900000631");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup because Android applies a theme only to views created
        // after it.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        MainNewRelaxFragment fragment = new MainNewRelaxFragment();
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // view.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true); // as the pager of a host would
        View root = fragment.getView();
        StandIn.settle();
        // The fun-test page is taken as the first child fragment, so it must stay first in the
        // child manager.
        MainNewRelaxFunTestFragment funTests = (MainNewRelaxFunTestFragment) fragment.getChildFragmentManager().getFragments().get(0);
        // The wait's outcome is not asserted here; the title assertion below fails if the adapter
        // never filled.
        StandIn.waitFor(() -> funTests.getMAdapter() != null && !funTests.getMAdapter().getData().isEmpty());
        assertTrue(StandIn.texts(root).containsAll(java.util.Arrays.asList("趣味测试", "视频资讯", "社交动态")));
        assertEquals("趣味测试：你的前世是什么", funTests.getMAdapter().getData().get(0).getAskTitle());
        assertTrue(root.findViewById(R.id.fragment_relax_view_pager).getHeight() > 0); // the loading view takes no room from it
        View rows = funTests.getView().findViewById(R.id.recycler_view);
        // Measured at 320 by 2000 pixels so enough rows bind to include the first fun test.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 2000); // draws the rows, their pictures included
        assertTrue(StandIn.texts(rows).contains("趣味测试：你的前世是什么"));
    }
}

/*
 * Exercises the main screen under Robolectric on a tall 360dp by 1600dp screen so long tab pages
 * lay out in full. It covers tab switching and the two-press exit, the login request from the me
 * tab after logout, the welcome popup after login, the self-test and relax pages' content and
 * links, and master search. Each test signs in a user, starts an activity and reads navigation
 * from the next started intent. clickText and find locate a view by its exact text and click its
 * nearest clickable ancestor.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.AppStart;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.test.StarsignTarotDivinationActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.ui.views.test.PayTestInputActivity;

import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the self-test and relax home pages, and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartHomeTest {

    @Before
    public void newProcess() {
        AppStart.newProcess();
    }

    /**
     * Robolectric removes the intent it returns, so each call consumes one launch. Two calls in a
     * row check two launches in order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsBackTwiceToLeaveAndTheMeTabWantsALogin() throws Exception {
        StandIn.signIn("13900000601");
        Activity main = StandIn.start(MainFragmentActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The pager opens on page 2. The rank button moves it to page 3, and back returns it to 2
        // before any exit prompt.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.radioGroup_rank).performClick();
        assertEquals(3, pager.getCurrentItem());
        AppStart.back(main);
        assertEquals(2, pager.getCurrentItem());
        AppStart.back(main);
        // On the default page the first back only shows the exit toast and leaves the activity
        // running. The following back finishes it.
        assertEquals("再按一次退出SM", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        AppStart.back(main);
        assertTrue(main.isFinishing());

        Activity again = StandIn.start(MainFragmentActivity.class);
        // A second start of the main screen with a signed-in user is expected to have run the
        // after-login service.
        assertTrue(AppStart.runServices().contains("AfterLoginService"));
        // Logging out before tapping the me tab makes the tab ask for a login: the pager stays on
        // page 2 and the login action is started instead.
        UserSessionManager.getInstance().logout(null);
        again.findViewById(R.id.radioGroup_me).performClick();
        StandIn.settle();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("com.galbedex.sm.LoginActivity", next(again).getAction());
    }

    @Test
    public void afterALoginAPopupNamesTheUserAndOpensTheMeTab() {
        String name = StandIn.signIn("13900000602").getUserName();
        Activity main = StandIn.start(MainFragmentActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MainFragmentActivity.class).putExtra(MainFragmentActivity.fromLoginExtraKey, true));
        // Window focus is reported by hand before settling so the popup read below has had its
        // chance to show.
        main.onWindowFocusChanged(true);
        StandIn.settle();
        android.widget.PopupWindow window = shadowOf(main.getApplication()).getLatestPopupWindow();
        List<String> texts = StandIn.texts(window.getContentView());
        assertTrue(texts.toString(), texts.contains(name + " 已登陆") && texts.contains("手机登录"));
        // Tapping the popup's content must move the pager to page 4, the me tab.
        window.getContentView().performClick();
        StandIn.settle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void selfTestTabShowsBannersTestsPaidTestsAndNews() {
        StandIn.signIn("13900000603");
        Activity main = StandIn.start(MainFragmentActivity.class);
        // AppStart.tab gives the page view at an index; these tests use 0 for the self-test page
        // and 1 for the relax page.
        View tab = AppStart.tab(main, 0);
        List<String> texts = StandIn.texts(tab);
        assertTrue(texts.toString(), texts.contains("心理测试：你是哪种性格") && texts.contains("推荐资讯") && texts.contains("一分钟了解你的上升星座"));
        ViewGroup banner = (ViewGroup) tab.findViewById(R.id.vlayout_ad_banner);
        // the first banner (mid 3) opens its paid test
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = next(main);
        assertEquals(PayTestInputActivity.class.getName(), intent.getComponent().getClassName());
        // A missing payid extra would read as the default 0 and fail, so this checks that the
        // banner passed its test id.
        assertEquals(1, intent.getIntExtra("payid", 0));
        // five paid tests; the first has no link and opens the input screen with the test
        tab.findViewById(R.id.pay_test05).performClick();
        assertEquals(PayTestInputActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void relaxTabShowsTheAlmanacTheToolsAndTheCustomFortuneEntry() {
        String userId = "" + StandIn.signIn("13900000604").getUserId();
        // The birthday is saved before the free-test call so the expected almanac comes from the
        // same server state the page will load.
        StandIn.call("appuser/saveuser", "userId", userId, "birthday", "1985-02-01");
        ReturnJson answer = GsonSingleton.getInstance().fromJson(StandIn.call("selftest/mainfreetest", "userId", userId), ReturnJson.class);
        JsonObject today = GsonSingleton.getInstance().fromJson(answer.getContent(), JsonObject.class).getAsJsonObject("huangliJson");
        Activity main = StandIn.start(MainFragmentActivity.class);
        View tab = AppStart.tab(main, 1);
        List<String> texts = StandIn.texts(tab);
        // The yi and ji strings separate items with #, and the page is expected to show them with
        // spaces, so each # is replaced before matching.
        assertTrue(texts.toString(), texts.contains(today.get("yi").getAsString().replace('#', ' '))
                && texts.contains(today.get("ji").getAsString().replace('#', ' ')));
        assertTrue(texts.toString(), texts.contains("定制专业私人八字每日运势") && texts.contains("观音灵签"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.relax_tools_fortune_bg_iv).getVisibility());
        // the recommendations ticker goes round: after its last row comes the first again
        View ticker = tab.findViewById(R.id.relax_master_recommended);
        // The ticker is measured and laid out by hand at 320 by 600 pixels so its rows exist and
        // can be read as text.
        ticker.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        ticker.layout(0, 0, 320, 600);
        List<String> rows = StandIn.texts(ticker);
        // When the ticker wraps, the first row's text appears again further on, so its last index
        // is above 0. A list without the repeat fails here.
        assertTrue(rows.toString(), rows.lastIndexOf(rows.get(0)) > 0);
        // clickText settles after the click, so the started intent is ready for next.
        clickText(tab, "塔罗占卜");
        assertEquals(StarsignTarotDivinationActivity.class.getName(), next(main).getComponent().getClassName());
        clickText(tab, "周公解梦");
        assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void searchFindsAMasterByNameAndOpensTheProfile() {
        StandIn.signIn("13900000605");
        Activity search = StandIn.start(SearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.terms_search_edit);
        View result = search.findViewById(R.id.search_result_content);
        edit.setText("无此大师");
        // An unknown name is sent through the keyboard's search action and must end in the
        // empty-result text. waitFor is used because the result is not present right after the
        // action.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(result).contains("没有找到相关信息")));
        edit.setText("玄机子");
        // The second search uses the search icon instead of the keyboard action, so both triggers
        // are covered.
        search.findViewById(R.id.terms_search_img).performClick();
        assertTrue(StandIn.texts(result).toString(), StandIn.waitFor(() -> StandIn.texts(result).contains("玄机子")));
        clickText(result, "玄机子");
        Intent intent = next(search);
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the list item (or view) that shows {@code text}. */
    static void clickText(View root, String text) {
        // find gives null when no TextView matches, so a missing text makes the loop below throw
        // and fails the test.
        View view = find(root, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, stopping at
        // the root. For example, a label inside a list row climbs to the row itself.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.settle();
    }

    /**
     * Depth-first search in child order. Returns the first TextView whose whole text equals text,
     * so partial matches are never found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

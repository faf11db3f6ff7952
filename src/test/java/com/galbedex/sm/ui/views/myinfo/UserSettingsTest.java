/*
 * Robolectric tests for the settings, about, ranking and master-application screens, each driven
 * through the views a user would touch. Screens are reached from the main screen or started
 * directly, and taps go by shown text through UserSteps. Results are read from views, toasts,
 * dialogs, started intents and activity results. The about test points the http.proxyPort property
 * at a closed socket to make network calls fail, then restores it in a finally block.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.sm.AppStart;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.AgreementActivity;
import com.galbedex.sm.ui.ApplyForForecasterActivity;
import com.galbedex.sm.ui.ScpActivity;
import com.galbedex.sm.ui.views.home.ApplyToBeMasterActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;
import com.galbedex.sm.ui.views.home.RankingFragment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galbedex.sm.ui.views.myinfo.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J-SETTINGS, J-ABOUT, J-RANKING, J-APPLY-MASTER, J-MASTER-LIST-LEGACY. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {
    @Rule
    public final TestRule clock = flowingClock();

    @Test
    public void settingsChangeImageModeClearCacheAndRateInTheChannelsMarket() {
        StandIn.signIn("13955505001");
        MainFragmentActivity main = meTab();
        tap(main.findViewById(R.id.srl_my_info), "其他设置");
        OtherSettingsActivity settings = next(main);
        // Tapping the decor view searches the whole settings window for the row by its text.
        tap(settings.getWindow().getDecorView(), "列表图片");
        SettingImageShowActivity images = next(settings);
        // Choosing the never option checks only its own box; the always box must be cleared.
        images.findViewById(R.id.setting_image_show_no).performClick();
        assertTrue(((CheckBox) images.findViewById(R.id.setting_image_show_no_cb)).isChecked());
        assertFalse(((CheckBox) images.findViewById(R.id.setting_image_show_always_cb)).isChecked());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings); // back from the image screen
        assertEquals("不显示", ((TextView) settings.findViewById(R.id.ll_list_image_tv)).getText().toString());
        // The setting lives in the shared session singleton, so the image mode is set back to 1
        // before the rest of the test.
        UserSessionManager.getInstance().getSystemSetting().setImageShow(1);

        tap(settings.getWindow().getDecorView(), "清除缓存");
        tap(dialog(), "清理");
        // The cache label is polled until it reads 0M rather than read once.
        assertTrue(StandIn.waitFor(() -> "0M".equals(((TextView) settings.findViewById(R.id.ll_cache_tv)).getText().toString())));

        tap(settings.getWindow().getDecorView(), "给我们评分");
        // getNextStartedActivity removes each intent it returns. The image screen's intent was
        // already taken by next(), so this one is the rating intent.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.galbedex.sm", market.getDataString());
        // setPackage limits the intent to that single app package instead of any handler of market
        // links.
        assertEquals("com.tencent.android.qqdownloader", market.getPackage());
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheNewerOne() throws Exception {
        StandIn.signIn("13955505002");
        OtherSettingsActivity settings = StandIn.start(OtherSettingsActivity.class);
        tap(settings.getWindow().getDecorView(), "关于我们");
        AboutUsActivity about = next(settings);
        String version = ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString();
        assertTrue(version, version.contains("1.0"));
        ListView list = about.findViewById(R.id.about_list);
        assertTrue(StandIn.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.badge)).getDrawable() != null));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The dialog offers 1.1.0, which is newer than the shown version containing 1.0.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(dialog()).contains("知命升级为1.1.0版本了!")));
        // with the network down, the check's failure closes its progress dialog
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 asks the system for any free port. Closing the socket at once leaves that port
        // with no listener.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // nothing listens there
        try {
            // Pooled connections would bypass the new port, so they are dropped and the next check
            // must connect afresh.
            DownloadClient.getClient().connectionPool().evictAll();
            // Cleared so the toast awaited below can only come from this check.
            ShadowToast.reset();
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Held now because dialog() returns only the latest dialog, and this progress dialog
            // must be checked after the failure.
            android.app.Dialog checking = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(StandIn.texts(dialog()).contains("正在检查软件是否有新的版本..."));
            assertTrue(StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("亲，检查一下网络，连不了网", ShadowToast.getTextOfLatestToast());
            // On failure, the check must both show the toast and dismiss this dialog.
            assertFalse("the progress dialog still shows", checking.isShowing());
        } finally {
            // Runs even when an assertion fails, so later tests get the previous port back.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void rankingListsMastersByIncomeAndOpensTheirPage() {
        StandIn.signIn("13955505003");
        MainFragmentActivity main = StandIn.start(MainFragmentActivity.class);
        main.findViewById(R.id.radioGroup_rank).performClick();
        // 收入周榜 and 收入总榜 each load their own ranking, so each leaves its loading view
        List<Fragment> pages = AppStart.fragment(main, 3).getChildFragmentManager().getFragments();
        assertEquals(2, pages.size());
        for (Fragment ranking : pages) {
            // Each page is cast to RankingFragment2 and polled until its loading view is gone.
            assertTrue(StandIn.waitFor(() -> !((RankingFragment2) ranking).getLoadingViewManager().isLoadingViewShow()));
        }
        tap(main.findViewById(R.id.rank_tab_layout), "收入总榜");
        assertTrue(StandIn.texts(main).toString(), StandIn.waitFor(() -> shows(main, "玄机子")));
        // Taps the master's row in the pager by the name it shows.
        tap(main.findViewById(R.id.viewPager), "玄机子");
        UserInfoActivity page = next(main);
        // The profile opens for user 101, passed in the EXTRA_OTHER_USER_ID extra.
        assertEquals(101, page.getIntent().getIntExtra(UserInfoActivity.EXTRA_OTHER_USER_ID, 0));
        assertTrue(StandIn.waitFor(() -> shows(page, "八字详批")));
    }

    @Test
    public void applyingToBeAMasterNeedsTheAgreementThenIsPending() {
        StandIn.signIn("13955505004");
        MainFragmentActivity main = StandIn.start(MainFragmentActivity.class);
        main.findViewById(R.id.radioGroup_rank).performClick();
        // Lets the ranking tab finish loading before the apply button is clicked.
        StandIn.settle();
        main.findViewById(R.id.btn_applying_for_certificate).performClick();
        ApplyToBeMasterActivity apply = next(main);
        fill(apply);
        // The agreement box starts checked, so the first click below unchecks it.
        assertTrue(((CheckBox) apply.findViewById(R.id.agree)).isChecked());
        apply.findViewById(R.id.agree).performClick();
        apply.findViewById(R.id.apply).performClick();
        // With the box unchecked, the form is refused with this toast.
        assertEquals("您还未接受申请协议", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.agree).performClick();
        apply.findViewById(R.id.apply).performClick();
        // getLatestDialog returns null until a dialog has shown, and dialog() would fail on that,
        // so the null check comes first.
        assertTrue(StandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && StandIn.texts(dialog()).contains("申请认证待审核")));
        tap(dialog(), "知道了");
        // Dismissing the pending dialog leaves is_master as "2" in the activity's result intent.
        assertEquals("2", shadowOf(apply).getResultIntent().getStringExtra("is_master"));
    }

    /**
     * Fills the six fields that both application forms share by id. A form lacking one of them
     * fails here with a NullPointerException.
     */
    private static void fill(Activity form) {
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.phoneNumber)).setText("13955505004");
        ((EditText) form.findViewById(R.id.qq_edit)).setText("12345678");
        ((EditText) form.findViewById(R.id.idNumber)).setText("11010519491231002X");
        ((EditText) form.findViewById(R.id.contactAddress)).setText("北京市东城区");
        ((EditText) form.findViewById(R.id.applyReson)).setText("研习六爻十年");
    }

    @Test
    public void legacyMasterPageNeedsFiftyAcceptsAndItsFormSubmits() {
        StandIn.signIn("13955505005");
        ScpActivity scp = StandIn.start(ScpActivity.class);
        // The page is ready once its progress view is no longer visible.
        assertTrue(StandIn.waitFor(() -> scp.findViewById(R.id.progressView).getVisibility() != View.VISIBLE));
        scp.findViewById(R.id.btn).performClick();
        // This new user has fewer than 50 accepted answers, so the button only shows a toast.
        assertEquals("您的采纳数不满足50个,快去回答问题吧!", ShadowToast.getTextOfLatestToast());

        // Started directly, so the form is tested apart from the gate on the button.
        ApplyForForecasterActivity form = StandIn.start(ApplyForForecasterActivity.class);
        fill(form);
        form.findViewById(R.id.apply).performClick();
        // A popup window serves as the sign that the submission got an answer, and the failure
        // toast must not be the latest one.
        assertTrue(StandIn.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        assertNotEquals("认证申请失败", ShadowToast.getTextOfLatestToast());
        // The agreement link starts another activity, which next() must be able to launch.
        form.findViewById(R.id.agreement).performClick();
        AgreementActivity agreement = next(form);
        assertNotNull(agreement);
    }
}

package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free tests and pages in the tools grid of tab 1: J-TEST-FREE, J-TEST-DREAM, J-TEST-WEBLINK.
 */
@RunWith(RobolectricTestRunner.class)
public class TestToolsTest {

    /** J-TEST-FREE: name and a solar birth date in, the reading of the lunar birth year out. */
    @Test
    public void freeTestReadsTheLunarBirthYear() {
        Activity input = TestScreens.openTool(TestScreens.relax("13977100001"), "称骨算命");
        ((EditText) input.findViewById(R.id.test_input_name_et)).setText("张三");
        input.findViewById(R.id.test_input_year_et).performClick();
        // 1990-01-20 is still in the lunar year 1989 (己巳, 蛇); 08:30 is in the 辰 hour
        TestScreens.pickDate(true, 1990, 1, 20, 8, 30);
        assertEquals("1990", ((EditText) input.findViewById(R.id.test_input_year_et)).getText().toString());
        assertTrue(((RadioButton) input.findViewById(R.id.test_input_calendar_rb)).isChecked());

        input.findViewById(R.id.test_input_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null));
        Activity result = StandIn.follow(input);
        String shown = String.valueOf(StandIn.texts(result));
        assertTrue(shown, shown.contains("测试结果") && shown.contains("姓名：张三"));
        assertTrue(shown, shown.contains("己巳年，属蛇") && shown.contains("辰时"));

        // share the reading: the preview gets its text
        result.findViewById(R.id.btn_reply).performClick();
        TestScreens.dialog().findViewById(R.id.baseproject_share_weixin).performClick();
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(3, share.getIntExtra("type", 0));
        assertTrue(((SmShare) share.getSerializableExtra("smShare")).getContent().contains("姓名：张三"));
    }

    /** The zodiac pairing branch: two spinners in, the server's verdict shown as html, even for a guest. */
    @Test
    public void zodiacPairingShowsTheVerdict() {
        Activity input = TestScreens.openTool(TestScreens.relax(null), "生肖配对");
        ((AppCompatSpinner) input.findViewById(R.id.test_input_animal_male)).setSelection(2);
        ((AppCompatSpinner) input.findViewById(R.id.test_input_animal_female)).setSelection(11);
        StandIn.settle();
        input.findViewById(R.id.test_input_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null));
        String shown = String.valueOf(StandIn.texts(StandIn.follow(input)));
        assertTrue(shown, shown.contains("属虎与属猪："));
    }

    /** J-TEST-DREAM: 周公解梦 opens the server's dream page. */
    @Test
    public void dreamToolOpensTheDreamPage() {
        Activity web = TestScreens.openTool(TestScreens.relax("13977100002"), "周公解梦");
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(StandIn.texts(web).contains("周公解梦"));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("smSelfTestingId=7"));
        assertTrue(TestScreens.fetch(url).contains("<h3>周公解梦</h3>"));
    }

    /** J-TEST-WEBLINK: a tool with a link opens that link. */
    @Test
    public void linkedToolOpensItsLink() {
        Activity web = TestScreens.openTool(TestScreens.relax("13977100002"), "生命灵数");
        assertEquals(WebViewActivity.class, web.getClass());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://test.example/sm/selfhtml/vitanum.html", url);
        assertTrue(TestScreens.fetch(url).contains("<h3>生命灵数</h3>"));
    }
}

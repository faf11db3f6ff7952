/*
 * Starts the web page activity with a title, a URL and a from value of 1. It then checks that the
 * title is shown and that the WebView loaded exactly that URL. On back, the page must start the
 * main screen and finish itself.
 */
package com.galbedex.sm.ui.views;

import android.app.Activity;
import android.content.Intent;

import com.galbedex.sm.AppStart;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic web page: title and page, and back to the main screen when it came from the launch advert. */
@RunWith(RobolectricTestRunner.class)
public class StartWebPageTest {

    @Before
    public void newProcess() {
        AppStart.newProcess();
    }

    @Test
    public void showsTheTitleAndPageAndFromTheAdvertBackGoesToTheMainScreen() {
        StandIn.signIn("13900000621");
        String url = "http://test.app-server.example:9183/sm/selfhtml/newyear.html";
        Activity web = StandIn.start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "新春运势特辑").putExtra("url", url).putExtra("from", 1));
        assertTrue(StandIn.texts(web).contains("新春运势特辑"));
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back is pressed directly on the activity. With from set to 1, the assertions below
        // expect a launch of the main screen rather than a plain close.
        web.onBackPressed();
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}

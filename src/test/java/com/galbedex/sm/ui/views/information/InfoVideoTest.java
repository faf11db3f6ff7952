/*
 * Drives the relax tab's video information list under Robolectric. A Host screen shows
 * MainNewRelaxInformationFragment, a known article title is tapped, and the screen that tap starts
 * is followed and waited on until its description text appears. One test opens the video with no
 * user logged in, while a collecting uncaught-exception handler is installed. The other signs in
 * with one phone and posts a comment through the reply popup, then signs in with a second phone,
 * praises that comment and replies to it. Rows are found by their text inside the video_detail_rv
 * list.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainNewRelaxInformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;

import static com.galbedex.sm.ui.views.information.InfoSteps.byText;
import static com.galbedex.sm.ui.views.information.InfoSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-INFO-LIST (the relax tab's video information list) and J-VIDEO-DETAIL. */
@RunWith(RobolectricTestRunner.class)
public class InfoVideoTest {

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Writes in the reply bar (opened by {@code opener}) and sends. */
    private static void reply(Activity video, View opener, String text) {
        // tap climbs from the opener to the nearest view with a click listener, and that click is
        // expected to show the reply bar as a popup, so the latest popup window of the application
        // is the bar.
        tap(opener);
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.et_reply_input)).setText(text);
        bar.findViewById(R.id.btn_reply_send).performClick();
        // Waits until the sent text is anywhere on the screen, so callers can look up its row
        // straight after this returns.
        StandIn.waitFor(() -> StandIn.texts(video).toString().contains(text));
    }

    /**
     * Returns the whole item view of the video_detail_rv list that holds the text, or null when no
     * visible TextView shows it.
     */
    private static View row(Activity video, String text) {
        View v = byText(video, text);
        // Climbs parent by parent until the parent is the RecyclerView with that id, so the result
        // is the list item itself rather than the inner TextView.
        while (v != null && !(v.getParent() instanceof RecyclerView && ((View) v.getParent()).getId() == R.id.video_detail_rv)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Activity openVideoFromTheList() {
        InfoSteps.Host host = StandIn.start(InfoSteps.Host.class);
        MainNewRelaxInformationFragment info = host.show(new MainNewRelaxInformationFragment());
        // byText only finds visible TextViews, so the test must wait for the list to load before
        // it taps the title.
        StandIn.waitFor(() -> byText(info.getView(), "一分钟了解你的上升星座") != null);
        tap(byText(info.getView(), "一分钟了解你的上升星座"));
        // StandIn.follow is handed the host, whose tapped list item started the video screen, and
        // returns that started screen.
        Activity video = StandIn.follow(host);
        // The description text marks the point where the video screen has loaded its data.
        StandIn.waitFor(() -> StandIn.texts(video).contains("上升星座代表你给别人的第一印象，由出生时间与地点决定。"));
        return video;
    }

    @Test
    public void withNobodyLoggedInTheVideoOpensWithoutACrash() throws Exception {
        // Logs out first, so the video screen opens with no session at all.
        UserSessionManager.getInstance().logout(null);
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is kept so the finally block can restore it and later tests get the
        // usual behavior.
        Thread.UncaughtExceptionHandler app = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e)); // as Android's, which ends the app
        try {
            openVideoFromTheList();
            StandIn.settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(app);
        }
        // The failure message lists every collected throwable, so a crash on a background thread
        // still fails the test.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void videoFromTheListTakesCommentsRepliesAndPraise() {
        // The signed-in user's name is kept to check which author the comment row shows.
        String commenter = StandIn.signIn("13955503001").getUserName();
        Activity video = openVideoFromTheList();
        assertTrue(video instanceof VideoDetailActivity);
        reply(video, video.findViewById(R.id.tv_video_comment), "视频拍得真好");
        // The row found from the comment text must carry the commenter's name in its name field.
        assertEquals(commenter, ((TextView) row(video, "视频拍得真好").findViewById(R.id.video_detail_item_name)).getText().toString());

        // Another viewer praises the comment and replies to it.
        StandIn.signIn("13955503002");
        // Signing in with the second phone switches the session before the same video is opened
        // again as a different viewer.
        Activity other = openVideoFromTheList();
        // The second screen loads its comments asynchronously, so the row is awaited before it is
        // used.
        StandIn.waitFor(() -> row(other, "视频拍得真好") != null);
        TextView praise = row(other, "视频拍得真好").findViewById(R.id.video_detail_item_zany_count);
        // The count is read as text before the tap, for example "0", and is expected to become
        // "1".
        String before = praise.getText().toString();
        tap(praise);
        // Waiting for any change first, then asserting the exact value, checks that one tap adds
        // one praise and no more.
        StandIn.waitFor(() -> !before.equals(((TextView) row(other, "视频拍得真好").findViewById(R.id.video_detail_item_zany_count)).getText().toString()));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1),
                ((TextView) row(other, "视频拍得真好").findViewById(R.id.video_detail_item_zany_count)).getText().toString());
        // The row itself is passed as the opener, so tap clicks the row or its nearest ancestor
        // that has a click listener, which opens a reply to that comment.
        reply(other, row(other, "视频拍得真好"), "同感");
        assertTrue(StandIn.texts(row(other, "视频拍得真好")).toString().contains("同感"));
    }
}

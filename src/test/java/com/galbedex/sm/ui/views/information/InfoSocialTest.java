/*
 * Publishes a social post from the feed fragment shown in a test host. The add screen's send
 * button stays disabled for short text, and a picture is picked from the album and answered with
 * an 8 by 8 PNG. After the success dialog is dismissed, the post is checked on the server and then
 * in the feed once the add screen's result reaches the host.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.galbedex.sm.ui.views.information.InfoSteps.ask;
import static com.galbedex.sm.ui.views.information.InfoSteps.byText;
import static com.galbedex.sm.ui.views.information.InfoSteps.returnResult;
import static com.galbedex.sm.ui.views.information.InfoSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J-SOCIAL-FEED and J-SOCIAL-POST: the social feed (shown as the relax tab's 社交动态 page would)
 * and publishing a post with a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSocialTest {

    @Test
    public void aPostWithAPictureIsPublishedAndListed() throws Exception {
        StandIn.signIn("13955505001");
        InfoSteps.Host host = StandIn.start(InfoSteps.Host.class);
        SocialListFragment feed = host.show(new SocialListFragment());
        tap(feed.getView().findViewById(R.id.btn_add_social));
        SocialAddActivity add = (SocialAddActivity) StandIn.follow(host);

        // Five characters are not enough to publish.
        EditText text = add.findViewById(R.id.add_social_et);
        // The shorter text must leave the send button disabled and the longer one enable it. Each
        // change is settled before the button is read.
        text.setText("今天很好");
        StandIn.settle();
        assertFalse(add.findViewById(R.id.btn_reply).isEnabled());
        text.setText("今天天气很好，出去走走");
        StandIn.settle();
        assertTrue(add.findViewById(R.id.btn_reply).isEnabled());

        // A picture from the album.
        tap(add.findViewById(R.id.add_social_image));
        android.widget.ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The choice list belongs to a support AlertDialog, and position 1 is clicked through
        // performItemClick with that row's view.
        choices.performItemClick(choices.getChildAt(1), 1, 1); // 相册
        StandIn.settle();
        StandIn.answerPermissions(add, true);
        File picture = new File(add.getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick;
        // Activities started for result are consumed until the content picker request, which is
        // then answered with the file's URI.
        do {
            pick = shadowOf(add).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView pictures = add.findViewById(R.id.add_social_image_rv);
        StandIn.waitFor(() -> pictures.getAdapter().getItemCount() == 2); // the picture and the add cell

        tap(add.findViewById(R.id.btn_reply));
        // Sending is done when the latest dialog shows the success text. Its decor view is
        // searched because the dialog is not in the activity's view tree.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布成功") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        tap(byText(done.getWindow().getDecorView(), "知道了"));
        assertTrue(add.isFinishing());
        // Page 1 of the server's social list with sort 0 must hold the text and a path under
        // upload/social/, so the picture was uploaded with the post.
        String posts = ask("social/page", "page", "1", "sort", "0");
        assertTrue(posts.contains("今天天气很好，出去走走"));
        assertTrue(posts.contains("upload/social/"));

        // The add screen's result is handed to the host before the feed is checked for the new
        // post.
        returnResult(host, add);
        StandIn.waitFor(() -> byText(feed.getView(), "今天天气很好，出去走走") != null);
        assertNotNull(byText(feed.getView(), "今天天气很好，出去走走"));
    }
}

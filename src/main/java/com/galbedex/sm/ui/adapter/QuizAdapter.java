/*
 * Binds question entries from BaseRVAdapter's data list into quiz_item rows through a
 * SparseArrayViewHolder. Each row shows the date part of the ask time, a photo and the
 * description, or a default mood string when there is none. It also shows the reward points and
 * the reply count. Missing values show as empty text, so recycled rows don't keep old content.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

public class QuizAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    private Activity activity;
    private LayoutInflater inflater;

    public QuizAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.quiz_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        SmAskQuestionJson smAskQuestionJson = getData().get(position);
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        if (smAskQuestionJson.getAskTime() != null) {
            // Only the text before the first space is shown, so a date-time string keeps its date
            // part; a string with no space is shown whole.
            viewHolder.setText( R.id.quiz_time_txt, smAskQuestionJson.getAskTime().split(" ")[0]);
        } else {
            viewHolder.setText(R.id.quiz_time_txt, "");
        }
        String topUrl = smAskQuestionJson.getPhotoUrl();
        ImageView imageView = (ImageView) viewHolder.getView(R.id.quiz_img);
        // A photo path with no http or https scheme is treated as relative and gets the fixed
        // media server prefix. A null path stays null and goes to the loader as is.
        if (topUrl != null && (!topUrl.startsWith("http://")) && (!topUrl.startsWith("https://"))) {
            // 网络图片
            topUrl = "http://test.quizserver.example/sm/media/" + topUrl;
        }
        ImageLoader.getInstance().load(activity, topUrl, imageView);
        TextView textView = (TextView) viewHolder.getView(R.id.quiz_content_txt);
        // The emptiness check runs before trimming, so a description made only of spaces shows
        // blank instead of the default string.
        if (smAskQuestionJson.getQueDes() != null && smAskQuestionJson.getQueDes().length() > 0) {
            textView.setText(smAskQuestionJson.getQueDes().trim());
        } else {
            textView.setText(R.string.default_mood);
        }
        // 打赏金币
        TextView point = (TextView) viewHolder.getView(R.id.quiz_gold_txt);
        // Null points clear the field, so a recycled row shows no old value.
        if (smAskQuestionJson.getPayPoint() != null) {
            point.setText(smAskQuestionJson.getPayPoint() + "");
        } else {
            point.setText("");
        }
        viewHolder.setText(R.id.quiz_replynum_txt, "回复 : " + smAskQuestionJson.getReplyCount());
    }
}

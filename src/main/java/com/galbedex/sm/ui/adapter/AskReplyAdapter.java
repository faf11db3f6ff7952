/*
 * Binds question-and-reply records to recycled list rows hosted by a fragment, filling in reply
 * time, avatar, name, question text and a reply summary. The mode given at construction chooses
 * whose avatar and which text field appear. The self flag, set through setSelf, only changes the
 * pronoun put in front of the reply. The fragment supplies the context for inflation and emoticon
 * rendering, and the scope for image loading.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.text.ParseException;

public class AskReplyAdapter extends BaseRVAdapter<SmAskReplyJson> {
    
    private Fragment fragment;
    
    /**
     * Any value other than 0 takes the target-user avatar path, but only 0 and 1 set the question
     * text, so with any other value that view keeps what a previous row left.
     */
    private int mode;// 0: asker head and question, 1: target user head and title
    
    public AskReplyAdapter(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
    
    /**
     * Read only while binding, so a change shows on rows only once they are bound again.
     */
    private boolean self;
    
    public void setSelf(boolean self) {
        this.self = self;
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's context rather than the parent's, so the fragment must be
        // attached when rows are created.
        View root = LayoutInflater.from(fragment.getContext()).inflate(R.layout.new_replay_item_two, parent, false);
        return new SparseArrayViewHolder(root);
    }
    
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        SmAskReplyJson askReplyJson = getData().get(position);
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        if (askReplyJson != null) {
            try {
                // A null reply time, or a time that fails to parse, leaves the time view
                // unchanged, so a reused holder keeps the previous row's time.
                if (askReplyJson.getReplyTime() != null) {
                    viewHolder.setText(R.id.reply_time_txt, Formater.returnTime(askReplyJson.getReplyTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            // Head paths starting with http are used as they are, and other paths get the fixed
            // media base prepended, so a stored "a/b.png" becomes the base followed by "a/b.png".
            String url = null;
            ImageView iv = (ImageView) viewHolder.getView(R.id.reply_head_img);
            if (mode == 0) {
                if (askReplyJson.getAskuserhead() != null) {
                    if (askReplyJson.getAskuserhead().startsWith("http")) {
                        url = askReplyJson.getAskuserhead();
                    } else {
                        url = "http://test.example/sm/media/" + askReplyJson.getAskuserhead();
                    }
                }
            } else {
                if (askReplyJson.getTouserHeadUrl() != null) {
                    if (askReplyJson.getTouserHeadUrl().startsWith("http")) {
                        url = askReplyJson.getTouserHeadUrl();
                    } else {
                        url = "http://test.example/sm/media/" + askReplyJson.getTouserHeadUrl();
                    }
                }
            }
            
            ImageLoader.getInstance().loadCircle(fragment, url, iv, R.drawable.icon_head_circle_default);
            
            // The name comes from the asker field in both modes. Setting an empty string on null
            // keeps a reused row from showing the previous name.
            if (askReplyJson.getAskusername() != null) {
                viewHolder.setText(R.id.reply_name_txt, "" + askReplyJson.getAskusername());
            } else {
                viewHolder.setText(R.id.reply_name_txt, "");
            }
            
            TextView quesTxt = (TextView) viewHolder.getView(R.id.ques_content_txt);
            if (0 == mode) {
                String content = SMTextUtils.splitAndFilterString(askReplyJson.getAskques());
                quesTxt.setText(ExpressionUtil.getExpressionString(fragment.getContext(),
                        content, ExpressionUtil.FACE_PATTERN));
            } else if (1 == mode) {
                quesTxt.setText(SMTextUtils.splitAndFilterString(askReplyJson.getAskTitle()));
            }
            TextView contentTxt = (TextView) viewHolder.getView(R.id.reply_content_txt);
            // Any non-empty sex value containing the female character picks the female pronoun.
            // Null, empty or any other value falls back to the male one.
            String gender = askReplyJson.getSex();
            String genderCN = !TextUtils.isEmpty(gender) && gender.contains("女") ? "她" : "他";
            // When self is false the prefix is the first-person word, and when it is true it is
            // the gender pronoun. A non-empty voice URL shows a fixed voice-reply label instead of
            // the reply text.
            if (!TextUtils.isEmpty(askReplyJson.getVoiceUrl())) {
                contentTxt.setText((!self ? "我" : genderCN) + "的回复 : " + "\" "
                        + "[语音回复]");
            } else {
                // A null reply description is concatenated as the text "null".
                contentTxt.setText(ExpressionUtil.getExpressionString(fragment.getContext(),
                        (!self ? "我" : genderCN) + "的回复 : " + "\" " + askReplyJson.getReplyDes()
                                + " \"",
                        ExpressionUtil.FACE_PATTERN));
            }
            
        }
        
    }
}

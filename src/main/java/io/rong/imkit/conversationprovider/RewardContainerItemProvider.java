/*
 * Draws reward messages in the chat list. newView inflates item_reward and stores a ViewHolder as
 * the view's tag, and bindView reads it back. bindView splits contentToMe on "#" into up to four
 * parts and fills the text views from them. The background and the tip depend on whether the
 * message was sent or received. getContentSummary returns fixed text, and clicks do nothing.
 */
package io.rong.imkit.conversationprovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.util.ScreenUtils;

import io.rong.imkit.R;
import io.rong.imkit.conversationprovider.message.SmRewardMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 打赏消息提供者
 */
@ProviderTag(messageContent = SmRewardMessage.class)
public class RewardContainerItemProvider extends IContainerItemProvider.MessageProvider<SmRewardMessage> {

    @Override
    public void bindView(View view, int position, SmRewardMessage content, UIMessage message) {
        // The tag is only present on views built by newView.
        ViewHolder holder = (ViewHolder) view.getTag();
        String contentToMe = content.getContentToMe();
        // Empty content shows an error text at 18dp. It shows no bubble background and skips the
        // gold broadcast.
        if (TextUtils.isEmpty(contentToMe)) {
            SpannableString tmp = new SpannableString("消息错误");
            tmp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(view.getContext(), 18)), 0, tmp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.message.setText(tmp);
            holder.tipTopTv.setText("");
            holder.typeTv.setText("");
            holder.tipsTv.setText("");
            holder.tipsTv.setVisibility(View.GONE);
            holder.bgLayout.setBackgroundResource(0);
        } else {
            // Index 1 becomes the amount line, 2 the type text and 3 the tip. Index 0 only
            // triggers the fixed top label, and parts past index 3 are ignored.
            String[] s = contentToMe.split("#");
            // 只有金额时补全默认文案
            if (s.length == 1 && TextUtils.isDigitsOnly(s[0])) {
                s = new String[]{"大师辛苦了,犒劳一下", s[0] + "金币", "知命金币打赏", "金币打赏已到帐，请至账户查看"};
            }

            // A part that is missing leaves its TextView as it was from the earlier bind of this
            // recycled view.
            for (int i = 0; i < s.length; i++) {
                if (i == 0) {
                    holder.tipTopTv.setText("大师辛苦了,犒劳一下");
                } else if (i == 1) {
                    SpannableString tmp = new SpannableString(s[i]);
                    if (s[i].contains("金币")) {
                        // For "100金币", start is 3, so only the span from 3 to 5 is set to 18dp.
                        // Text without 金币 is set to 18dp as a whole.
                        int start = s[i].indexOf("金币");
                        tmp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(view.getContext(), 18)), start, start + "金币".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        tmp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(view.getContext(), 18)), 0, tmp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    holder.message.setText(tmp);
                } else if (i == 2) {
                    holder.typeTv.setText(s[i]);
                } else if (i == 3) {
                    holder.tipsTv.setText(s[i]);
                }

            }
            // A sent message uses the right-hand background and hides the tip. A received message
            // uses the left-hand background and shows the tip.
            if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_sm_reward);
                holder.tipsTv.setVisibility(View.GONE);
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.bg_sm_reward_left);
                holder.tipsTv.setVisibility(View.VISIBLE);
            }
            // 通知更新余额
            BaseConfig.sendUserGoldChangeBroadcast(view.getContext());
        }

    }

    @Override
    public Spannable getContentSummary(SmRewardMessage data) {
        return new SpannableString("打赏消息");
    }

    @Override
    public void onItemClick(View view, int position, SmRewardMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, SmRewardMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is inflated with the group's context, not the context argument.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_reward, group, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.item_reward_tv);
        holder.bgLayout = (LinearLayout) view.findViewById(R.id.item_reward_bg);
        holder.tipsTv = (TextView) view.findViewById(R.id.item_reward_tip);
        holder.tipTopTv = (TextView) view.findViewById(R.id.item_tv_top);
        holder.typeTv = (TextView) view.findViewById(R.id.item_tv_type);
        view.setTag(holder);
        return view;
    }


    /**
     * Caches the five views that bindView updates, so findViewById is not repeated on each bind.
     */
    class ViewHolder {
        TextView message, tipsTv, tipTopTv, typeTv;
        LinearLayout bgLayout;
    }
}

/*
 * Binds the replies under a star-sign or tarot post, each row showing the author, a floor number,
 * text with faces, an image grid and nested sub-replies. A null list shows one placeholder row
 * inviting the first comment, and a non-empty list shows one reply row per item. Each bind builds
 * a fresh ReplyImageAdapter and SubReplyAdapter for the row. Head, praise and reply taps go
 * through ReplyClickListener, which opens the user profile or passes the row position to the
 * ReplyActionListener given at construction.
 */
package com.galbedex.sm.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ReplyTextFormatter;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.utils.FaceTextUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

public class StarsignTarotDetailReplyListAdapter extends BaseAdapter {

    private static final String TAG = "StarsignTarotDetailReplyListAdapter";

    private AppCompatActivity activity;

    /**
     * Compared with 9 in getView; together with userKind 3 it decides whether the expert badge
     * shows.
     */
    private int replyType;

    private LayoutInflater inflater;

    private List<SmAskReplyJson> replies;

    /**
     * Side of each reply image cell in pixels, shared by every ReplyImageAdapter.
     */
    private int imageSize;

    private ReplyActionListener listener;

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_REPLY = 1;

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }

    public StarsignTarotDetailReplyListAdapter(AppCompatActivity activity, int replyType,
                                               ReplyActionListener listener) {

        this.activity = activity;

        this.replyType = replyType;

        this.listener = listener;

        // Fits three cells per row after 112dp of margins; at 1080px wide and density 3, (1080 −
        // 336) / 3 = 248.
        this.imageSize = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 112)) / 3;

        this.inflater = LayoutInflater.from(activity);
    }

    public void setReplies(List<SmAskReplyJson> replies) {

        this.replies = replies;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends on the whole list, not the position: every row is a reply when the list
        // has items, otherwise the only row is the placeholder.
        return replies != null && replies.size() > 0 ? TYPE_REPLY : TYPE_EMPTY;
    }

    @Override
    public int getCount() {

        // A null list still yields one row so the placeholder shows; an empty non-null list yields
        // zero rows.
        return replies != null ? replies.size() : 1;
    }

    public SmAskReplyJson getReply(int position) {

        // Returns null only when the list is null, which is the placeholder case.
        return replies != null ? replies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View itemView = null;
        int itemViewType = getItemViewType(position);
        Logger.t(TAG).d("itemViewType " + itemViewType);
        if (itemViewType == TYPE_EMPTY) {
            // The placeholder is built fresh on each call instead of recycled: full width, 96dp
            // tall, centred 16sp text in the app's main colour.
            TextView textView = new TextView(activity);
            itemView = textView;
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                            ScreenUtils.dip2px(activity, 96)));
            textView.setText("快来成为第一个评论吧!");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(activity.getResources().getColor(R.color.app_main_color));
            // A null tag marks this view as unusable by the reply branch below.
            itemView.setTag(null);
        } else if (TYPE_REPLY == itemViewType) {
            // A recycled view is reused only if it carries a ViewHolder; the placeholder's null
            // tag forces a fresh inflate.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            if (itemView == null) {
                holder = new ViewHolder();
                itemView = inflater.inflate(R.layout.item_starsign_tarot_detail_reply_list, parent,
                                        false);
                holder.tvExpertSign = (TextView) itemView.findViewById(R.id.tv_expert_sign);
                holder.ivUserHead = (ImageView) itemView.findViewById(R.id.iv_user_head);
                holder.tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
                holder.ivIsAppraise = (ImageView) itemView.findViewById(R.id.iv_is_appraise);
                holder.tvFloor = (TextView) itemView.findViewById(R.id.tv_floor);
                holder.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                holder.tvReplyContent = (TextView) itemView.findViewById(R.id.tv_reply_content);
                holder.gvReplyImgs = (GridView) itemView.findViewById(R.id.gv_reply_imgs);
                holder.cbPraise = (CheckBox) itemView.findViewById(R.id.cb_praise);
                holder.cbReply = (CheckBox) itemView.findViewById(R.id.cb_reply);
                holder.lvSubReplys = (ListView) itemView.findViewById(R.id.lv_sub_replys);
                itemView.setTag(holder);
            }
            final SmAskReplyJson reply = getReply(position);
            if (reply != null) {
                // 如果是来解答的 显示老师标记
                int userKind = reply.getUserKind();
                // Badge shows only for reply type 9 with userKind 3; every other case hides it
                // explicitly so recycled rows don't keep an old badge.
                if (9 == replyType
                        && userKind == 3) {
                    holder.tvExpertSign.setVisibility(View.VISIBLE);
                } else {
                    holder.tvExpertSign.setVisibility(View.GONE);
                }
                String headUrl = reply.getUserHeadUrl();
                // Relative head paths get the media base URL prefixed; absolute http or https URLs
                // and empty values pass unchanged, and the loader is given the default round head
                // drawable.
                if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                    headUrl = "http://upload.example/sm/media/" + headUrl;
                }
                ImageLoader.getInstance().loadCircle(activity, headUrl, holder.ivUserHead,
                                                        R.drawable.icon_head_circle_default);
                // A tap on the head opens the author's profile by user id.
                holder.ivUserHead.setOnClickListener(new ReplyClickListener(ReplyClickListener.TYPE_HEAD, position,
                                                                reply.getAppuserId()));
                holder.tvUserName.setText(reply.getUserName() + "");
                // 1表示认证
                if (1 == userKind) {
                    // userKind 1 shows the verified badge.
                    holder.ivIsAppraise.setVisibility(View.VISIBLE);
                } else {
                    holder.ivIsAppraise.setVisibility(View.GONE);
                }
                // Floor numbers are one-based: position 0 shows "1".
                holder.tvFloor.setText(position + 1 + "");
                holder.tvDate.setText(reply.getReplyTime() + "");
                // The text goes through ReplyTextFormatter, then FaceTextUtil turns it into a
                // spannable for display.
                String replyDes = ReplyTextFormatter.format(reply.getReplyDes() + "");
        		SpannableString temp = FaceTextUtil.toSpannable(activity, replyDes, "");
        		holder.tvReplyContent.setText(temp);
                String imgUrls = reply.getImgUrl();
                if (!TextUtils.isEmpty(imgUrls)) {
                    // Image URLs are joined by '#', so "a.jpg#b.jpg" gives two cells; split drops
                    // trailing empty strings, so a value made only of separators gives an empty
                    // array and no adapter is set.
                    final String[] imgUrlArray = imgUrls.split("#");
                    if (imgUrlArray.length > 0) {
                        final ReplyImageAdapter imageAdapter = new ReplyImageAdapter(imgUrlArray);
                        holder.gvReplyImgs.setAdapter(imageAdapter);
                        holder.gvReplyImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Passes the cell views the adapter recorded, along with the URLs,
                                // so the viewer opens at the tapped image; this position is the
                                // image index, not the reply row.
                                GetPhotoUtil.openImagesShower(activity, imageAdapter.getViews(),
                                                                imgUrlArray, position);
                            }
                        });
                    }
                } else {
                    // Clearing the adapter keeps a recycled row from showing another reply's
                    // images.
                    holder.gvReplyImgs.setAdapter(null);
                }
                // 赞颂
                int czCount = reply.getCzCount();
                // Shows the praise count when positive, otherwise the word for praise.
                if (czCount > 0) {
                    holder.cbPraise.setText(czCount + "");
                } else {
                    holder.cbPraise.setText("赞");
                }
                int isCz = reply.getIsCz();
                // isCz 1 means the current user already praised this reply.
                if (1 == isCz) {
                    holder.cbPraise.setChecked(true);
                } else {
                    holder.cbPraise.setChecked(false);
                }
                // Praise and reply listeners keep their checkbox so onClick can undo the automatic
                // toggle.
                holder.cbPraise.setOnClickListener(new ReplyClickListener(ReplyClickListener.TYPE_PRAISE, position,
                                                                    holder.cbPraise));
                holder.cbReply.setOnClickListener(new ReplyClickListener(ReplyClickListener.TYPE_REPLY, position,
                                                                    holder.cbReply));
                // 回复列表
                List<SmAskReplyJson> subReplies = reply.getSubAskReplyJsons();
                // Sub-replies get a fresh adapter on each bind; null or empty clears the nested
                // list.
                if (subReplies != null
                        && subReplies.size() > 0) {
                    holder.lvSubReplys.setAdapter(new SubReplyAdapter(subReplies));
                } else {
                    holder.lvSubReplys.setAdapter(null);
                }
            }
        } else {
            // Reached only for a type other than the two defined; the recycled view is returned
            // unchanged.
            itemView = convertView;
        }

    	return itemView;
    }

    /**
     * Feeds the image grid of a single reply; each instance is tied to one URL array.
     */
    private class ReplyImageAdapter extends BaseAdapter {

        private String[] urls;

        /**
         * getView stores each bound cell at its position so the image viewer can find the
         * on-screen view for each URL; slots stay null until their cell is bound.
         */
        private View[] views;

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        public ReplyImageAdapter(String[] urls) {
            this.urls = urls;
            views = new ImageView[urls.length];
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        public String getUrl(int position) {
            return urls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            if (convertView == null) {
                imageView = new ImageView(activity);
                // Square cells of imageSize, cropped to fill.
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            views[position] = imageView;
            String url = getUrl(position);
            if (!TextUtils.isEmpty(url)) {
                // Same prefix rule as head URLs; an empty URL skips loading.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://upload.example/sm/media/" + url;
                }
                ImageLoader.getInstance().load(activity, url, imageView);
            }
            return imageView;
        }

        public View[] getViews() {
            return views;
        }
    }

    /**
     * One instance per view per bind, carrying the action, the row position, and either the
     * checkbox to reset or the user id to open.
     */
    private class ReplyClickListener implements View.OnClickListener {
        public static final int TYPE_HEAD = 0;
        public static final int TYPE_PRAISE = 1;
        public static final int TYPE_REPLY = 2;
        /**
         * 0表示头像，1表示赞颂，2表示回复
         */
        private int action;

        private int position;

        private int userId;

        private CheckBox checkBox;


        /**
         * Form used for praise and reply, which need the checkbox.
         */
        public ReplyClickListener(int action, int position,
                                  CheckBox checkBox) {
            super();
            this.action = action;
            this.position = position;
            this.checkBox = checkBox;
        }

        /**
         * Form used for heads; checkBox stays null here, so this form only suits TYPE_HEAD.
         */
        public ReplyClickListener(int action, int position, int userId) {
            super();
            this.action = action;
            this.position = position;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case TYPE_HEAD:
                    //点击头像，跳转到个人详情
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    intent.putExtra("otherUserId", userId);
                    activity.startActivity(intent);
                    break;

                case TYPE_PRAISE:
                    //点击赞颂回调
                    Logger.t(TAG).d("cb_praise " + checkBox.isChecked());
                    Logger.t(TAG).d(position + "");
                    // A CheckBox flips its checked state before onClick runs, so isChecked is
                    // already the new state. If it is now checked, the flip is undone and the
                    // listener is asked to praise. If it is now unchecked (already praised), the
                    // check is restored and a toast shows, so a praise is not withdrawn from here.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        listener.onPraise(position);
                    } else {
                        checkBox.setChecked(true);
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case TYPE_REPLY:
                    //点击回复
                    Logger.t(TAG).d(position + "");
                    // Undoes the toggle so the reply box never stays checked, then hands the row
                    // position to the listener.
                    checkBox.setChecked(false);
                    listener.onReply(position);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Binds the nested replies of one parent row; getView only creates it with a non-empty list.
     */
    private class SubReplyAdapter extends BaseAdapter {

        private List<SmAskReplyJson> replies;


        @Override
        public Object getItem(int position) {
            return getReply(position);
        }

        public SubReplyAdapter(List<SmAskReplyJson> replies) {
            this.replies = replies;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        public SmAskReplyJson getReply(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_starsign_tarot_detail_sub_reply_list,
                                                parent, false);
                holder = new SubViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_head);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.isAppraise = (ImageView) convertView.findViewById(R.id.iv_is_appraise);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (SubViewHolder) convertView.getTag();
            }
            SmAskReplyJson reply = getReply(position);
            if (reply != null) {
                String headUrl = reply.getUserHeadUrl();
                if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                    headUrl = "http://upload.example/sm/media/" + headUrl;
                }
                // No default drawable is passed here, unlike in the parent row.
                ImageLoader.getInstance().loadCircle(activity, headUrl, holder.avatar);
                // Position here indexes the sub-list; the head action uses only the user id.
                holder.avatar.setOnClickListener(new ReplyClickListener(ReplyClickListener.TYPE_HEAD, position,
                                                                reply.getAppuserId()));
                holder.userName.setText("" + reply.getUserName());
                // Same verified-badge rule as the parent row.
                if (1 == reply.getUserKind()) {
                    holder.isAppraise.setVisibility(View.VISIBLE);
                } else {
                    holder.isAppraise.setVisibility(View.GONE);
                }
                holder.date.setText("" + reply.getReplyTime());
                String replyDes = ReplyTextFormatter.format(reply.getReplyDes() + "");
        		SpannableString temp = FaceTextUtil.toSpannable(activity, replyDes, "");
        		holder.content.setText(temp);
            }
            return convertView;
        }

        private class SubViewHolder {
            ImageView avatar;
            TextView userName;
            ImageView isAppraise;
            TextView date;
            TextView content;
        }
    }

    /**
     * Cached child views of a reply row, stored as the row's tag.
     */
    private class ViewHolder {
        TextView tvExpertSign;
        ImageView ivUserHead;
        TextView tvUserName;
        ImageView ivIsAppraise;
        TextView tvFloor;
        TextView tvDate;
        TextView tvReplyContent;
        GridView gvReplyImgs;
        CheckBox cbPraise;
        CheckBox cbReply;
        ListView lvSubReplys;
    }

    /**
     * Positions passed in are indexes into the list given to setReplies.
     */
    public interface ReplyActionListener {
        void onPraise(int position);
        void onReply(int position);
    }
}

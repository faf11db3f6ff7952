/*
 * Shows one question and its replies as a single RecyclerView list: position 0 is a header with
 * the question, the middle positions are its top-level replies, and the last position is a
 * load-more footer, or a single placeholder row when there are no replies. The host activity
 * supplies the data through setAskQuestion, and getItemCount returns 0 until that is set. The same
 * activity, cast to OnCommentActionListener, receives up-vote, load-more and content-loaded
 * events, while reply and profile taps start other activities directly. Each reply row nests two
 * BaseAdapters: a grid of attached images and a list of sub-replies that expands four at a time,
 * with the expanded slice stored on the reply object so it survives rebinding.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.util.MyListView;
import com.galbedex.sm.ui.util.tarot.RotateTarotImageView;
import com.galbedex.sm.ui.views.information.QuesAndInformationReplyActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Position mapping for a question with 3 replies: getItemCount is 1 + 3 + 1 = 5, position 0 is the
 * header, positions 1 to 3 show replies at list index position - 1, and position 4 is the footer.
 * With a null or empty reply list the count is 2, and position 1 becomes the empty row.
 */
public class InformationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "InformationDetailCommentsRecylerAdapter";
    /**
     * View-type codes produced by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_FOOTER = 3;
    /**
     * Used as the context for inflation, resources and image loading, and to start the reply and
     * profile screens.
     */
    private AppCompatActivity activity;
    /**
     * Supplies the id sent as appUserId with replies, and the id compared with a reply's author to
     * block self up-votes.
     */
    private UserSystem user;
    private SmAskQuestionJson askQuestion;
    private LayoutInflater inflater;
    /**
     * Edge in pixels of each square cell in a reply's image grid, fixed once from the screen
     * width.
     */
    private int imageSize;
    /**
     * Footer state shown by onBindViewHolder: 0 complete, 1 loading, 2 failed, 3 no more. It
     * starts at 0, and any other value leaves the footer's views as they were.
     */
    private int loadState;
    private OnCommentActionListener listener;
    /**
     * Shared drawable for up-vote buttons that have not been voted. Its bounds are set once in the
     * constructor because setCompoundDrawables draws with the bounds already on the drawable.
     */
    private Drawable upVoteIcon;

    public InformationDetailAdapter(AppCompatActivity activity, UserSystem user) {
        this.activity = activity;
        this.user = user;
        this.inflater = LayoutInflater.from(activity);
        // The cast throws ClassCastException unless the activity implements
        // OnCommentActionListener.
        this.listener = (OnCommentActionListener) activity;
        // Three cells share the screen width minus 98dp. For example, if 98dp converts to 294px on
        // a 1080px-wide screen, each cell is (1080 - 294) / 3 = 262px.
        this.imageSize = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 98)) / 3;
        this.upVoteIcon = ContextCompat.getDrawable(activity,
                R.drawable.selector_information_detail_comment_up_vote_btn_tag);
        // Centers the icon inside a 20dp square. If 20dp is 60px and the icon measures 40px,
        // padding is 10 and the bounds run from 10 to 50 on both axes.
        int dp = ScreenUtils.dip2px(activity, 20);
        int intrinsicWidth = upVoteIcon.getIntrinsicHeight();
        int padding = (dp - intrinsicWidth) / 2;
        upVoteIcon.setBounds(padding, padding, padding + intrinsicWidth, padding + intrinsicWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four TYPE_ constants get a holder; any other value returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View inflate = inflater.inflate(R.layout.layout_information_detail_recycler_header, parent
                    , false);
            // Replaces the inflated params with RecyclerView ones so the header spans the full
            // width and wraps its content height.
            inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new HeaderViewHolder(inflate);
        } else if (TYPE_COMMENT == viewType) {
            View inflate = inflater.inflate(R.layout.item_information_detail_comment, parent, false);
            holder = new CommentViewHolder(inflate);
        } else if (TYPE_FOOTER == viewType) {
            View inflate = inflater.inflate(R.layout.layout_information_recycler_footer_view, parent, false);
            holder = new FooterViewHolder(inflate);
        } else if (TYPE_EMPTY == viewType) {
            // The empty row needs no layout file; EmptyViewHolder sizes and styles the bare
            // TextView.
            TextView textView = new TextView(activity);
            holder = new EmptyViewHolder(textView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the casts below depend on getItemViewType
        // giving the same answer it gave when the holder was created.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            final HeaderViewHolder header = (HeaderViewHolder) holder;
            // An empty title hides the title view instead of showing a blank line.
            String ask_title = askQuestion.getAskTitle();
            if (TextUtils.isEmpty(ask_title)) {
                header.titleView.setVisibility(View.GONE);
            } else {
                header.titleView.setText(ask_title);
            }
            String userHeadUrl = askQuestion.getUserHeadUrl();
            loadAvatar(activity, userHeadUrl, header.avatarView);
            String userName = askQuestion.getUserName();
            if (TextUtils.isEmpty(userName)) {
                // Questions without a user name show "匿名".
                userName = "匿名";
            }
            header.nameView.setText(userName);
            // Concatenating with an empty string turns the time value into text as given, with no
            // date formatting here.
            header.timeView.setText(askQuestion.getAskTime() + "");
            header.singleImageView.setAdjustViewBounds(true);
            // An IsShowImg value of 1 hides the single image. Every other value shows it and loads
            // the photo URL through ImageLoader.
            if (1 == askQuestion.getIsShowImg()) {
                header.singleImageView.setVisibility(View.GONE);
            } else {
                header.singleImageView.setVisibility(View.VISIBLE);
                String url = askQuestion.getPhotoUrl();
                // Values not starting with "http:" or "https:" are treated as paths relative to
                // the media host.
                if(!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://media.example/sm/media/" + url;
                }
                ImageLoader.getInstance().load(activity, url, R.drawable.other_xj_bj, header.singleImageView);
            }
            // The description is rendered as HTML in a WebView. Only when IsShowImg is 0 and the
            // text contains newlines is it trimmed, each newline turned into <br/>, and the result
            // passed through SMTextUtils.ToDBC; any other content is loaded unchanged.
            String content = askQuestion.getQueDes();
            if (TextUtils.isEmpty(content)) {
                header.contentWebView.setVisibility(View.GONE);
                // With no content the WebView never reports progress, so the counts have to be
                // bound here directly.
                bindHeaderCounts(header);
            } else {
                if (askQuestion.getIsShowImg() == 0) {
                    if (content.contains("\n")) {
                        content = content.trim().replace("\n", "<br/>");
                        content = SMTextUtils.ToDBC(content);
                    }
                }
                header.contentWebView.requestFocus();
                // Past 20 percent progress, the listener hears onContentLoaded and the header
                // counts are bound. The callback can fire at several progress steps above 20,
                // repeating both.
                header.contentWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress > 20) {
                            if (listener != null) {
                                listener.onContentLoaded();
                            }
                            bindHeaderCounts(header);
                        }
                    }
                });
                // With a null base URL the HTML loads against about:blank, so relative links in it
                // have no host to resolve against.
                header.contentWebView.loadDataWithBaseURL(null, content, "text/html",
                        "utf-8", null);
            }
        } else if (TYPE_COMMENT == type) {
            CommentViewHolder vh = (CommentViewHolder) holder;
            // The header holds position 0, so the reply index is position - 1.
            SmAskReplyJson smAskReplyJson = askQuestion.getSmAskReplyJsons().get(position - 1);
            if (smAskReplyJson != null) {
                String avatarUrl = smAskReplyJson.getUserHeadUrl();
                loadAvatar(activity, avatarUrl, vh.avatarView);
                String name = smAskReplyJson.getUserName();
                if (TextUtils.isEmpty(name)) {
                    // Replies without a name show "未命名".
                    name = "未命名";
                }
                vh.nameView.setText(name);
                // The appraise icon is visible only when UserKind is 1. Both branches set
                // visibility, so a recycled row never keeps the previous reply's state.
                if (1 == smAskReplyJson.getUserKind()) {
                    vh.appraiseIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.appraiseIcon.setVisibility(View.GONE);
                }
                // The floor label equals the adapter position, so the first reply reads "1楼".
                int floor = position;
                vh.floorView.setText(floor + "楼");
                vh.timeView.setText(smAskReplyJson.getReplyTime());
                String content = smAskReplyJson.getReplyDes();
                if (TextUtils.isEmpty(content)) {
                    content = "无回复内容";
                }
                // Formatting runs before emoticon replacement, so ExpressionUtil works on the
                // formatted text and returns a spannable holding the face images.
                content = ContentFormatUtil.format(content);
                SpannableString spannableString = ExpressionUtil.getExpressionString(activity, content, ExpressionUtil.FACE_PATTERN);
                vh.contentView.setText(spannableString);
                String imgUrl = smAskReplyJson.getImgUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Several image URLs are stored in one string joined by "#". For example,
                    // "a.jpg#b.jpg" gives two grid cells. A fresh ImageGridAdapter per bind keeps
                    // the click handler's URL array and recorded views tied to this reply.
                    final String[] imageUrlArray = imgUrl.split("#");
                    if (imageUrlArray.length > 0) {
                        //设置图片
                        final ImageGridAdapter adapter = new ImageGridAdapter(imageUrlArray);
                        vh.imagesGrid.setAdapter(adapter);
                        vh.imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The viewer receives the ImageViews that getView recorded for
                                // this grid, the URL array, and the tapped index.
                                GetPhotoUtil.openImagesShower(activity, adapter.getImageViews(), imageUrlArray, position);
                            }
                        });
                    }
                } else {
                    // Clearing the adapter empties a recycled grid that earlier showed another
                    // reply's images.
                    vh.imagesGrid.setAdapter(null);
                }
                // The sub-reply count is capped for display: 150 becomes "99+" and 12 stays "12".
                // A null list formats an empty string into the template.
                String repliesFormat = activity.getResources().getString(R.string.information_detail_replys);
                String replies = "";
                List<SmAskReplyJson> subAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
                if (null != subAskReplyJsons) {
                    if (subAskReplyJsons.size() > 99) {
                        replies = "99+";
                    } else {
                        replies = subAskReplyJsons.size() + "";
                    }
                }
                replies = String.format(repliesFormat, replies);
                vh.replyButton.setText(replies);
                int czCount = smAskReplyJson.getCzCount();
                String upVoteCount;
                // Counts of -1 or 0 show "0" and 100 shows "99+". When IsCz is 1, the label
                // becomes "已赞 " plus the count and the icon is removed; otherwise upVoteIcon is
                // drawn on the left.
                if (czCount <= 0) {
                    upVoteCount = "0";
                } else if (czCount > 99) {
                    upVoteCount = "99+";
                } else {
                    upVoteCount = czCount + "";
                }
                int isCz = smAskReplyJson.getIsCz();
                if (1 == isCz) {
                    upVoteCount = "已赞 " + upVoteCount;
                    vh.upVoteButton.setCompoundDrawables(null, null, null, null);
                } else {
                    vh.upVoteButton.setCompoundDrawables(upVoteIcon, null, null, null);
                }
                vh.upVoteButton.setText(upVoteCount);
                // Childcount, not the size of the loaded sub-reply list, decides whether the
                // sub-reply area appears and how many entries the "more" link reports.
                int childCount = smAskReplyJson.getChildcount();
                if (childCount <= 0) {
                    vh.subHeaderDivider.setVisibility(View.GONE);
                    vh.subReplyList.setVisibility(View.GONE);
                    vh.moreSubReplyView.setVisibility(View.GONE);
                } else {
                    vh.subHeaderDivider.setVisibility(View.VISIBLE);
                    vh.subReplyList.setVisibility(View.VISIBLE);
                    List<SmAskReplyJson> displayedSubReplies =
                            smAskReplyJson.getDisplayedSubReplyJsons();
                    // The first bind takes up to four sub-replies from the start of
                    // getSubAskReplyJsons and stores that slice on the reply. Later binds reuse
                    // the stored slice, so expansion from the "more" link persists when the row is
                    // recycled and rebound.
                    if (null == displayedSubReplies || displayedSubReplies.size() <= 0) {
                        displayedSubReplies = new ArrayList<>();
                        int showCount;
                        if (childCount > 4) {
                            showCount = 4;
                        } else {
                            showCount = childCount;
                        }
                        for (int i = 0; i < showCount; i++) {
                            displayedSubReplies.add(i, subAskReplyJsons.get(i));
                        }
                        smAskReplyJson.setDisplayedSubReplyJsons(displayedSubReplies);
                    }
                    // The adapter gets the reply author's name so it can drop the "回复 target" part
                    // when a sub-reply answers that author.
                    SubReplyAdapter adapter = new SubReplyAdapter();
                    adapter.setUserName(smAskReplyJson.getUserName());
                    adapter.setReplies(displayedSubReplies);
                    vh.subReplyList.setAdapter(adapter);
                    // With childCount 10 and 4 displayed, the link shows the format filled with 6.
                    // Once every child is displayed the link is hidden.
                    int moreCount = childCount - displayedSubReplies.size();
                    if (moreCount <= 0) {
                        vh.moreSubReplyView.setVisibility(View.GONE);
                    } else {
                        String subReplyFormat = activity.getResources().getString
                                (R.string.information_detail_more_sub_replys);
                        vh.moreSubReplyView.setText(String.format(subReplyFormat, moreCount));
                        vh.moreSubReplyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (TYPE_FOOTER == type) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each known state sets both the spinner and the status text, so switching between
            // them fully redraws the footer.
            switch (loadState) {
                case 0:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.statusView.setText(R.string.str_load_complete);
                    break;
                case 1:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.statusView.setText(R.string.str_load_ing);
                    break;
                case 2:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.statusView.setText(R.string.str_load_failed);
                    break;
                case 3:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.statusView.setText(R.string.str_load_no_more);
                    break;

            }
        }
    }

    /**
     * Prefixes relative avatar paths with the media host. Here any value starting with "http"
     * counts as absolute, while the image checks elsewhere require "http:" or "https:". Empty or
     * null URLs go to loadCircle unchanged.
     */
    private void loadAvatar(Activity activity, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://media.example/sm/media/" + url;
            }
        }
        ImageLoader.getInstance().loadCircle(activity, url, imageView);
    }

    /**
     * Fills the reply and view counts, and for kind 10 questions that have tarots, sizes the tarot
     * test layout. It runs either straight after binding an empty description or from the WebView
     * progress callback, so it can run several times per bind.
     */
    private void bindHeaderCounts(HeaderViewHolder header) {
        if (askQuestion.getKind() == 10 && null != askQuestion.getTarots()) {
            //有塔罗牌
            int tarotWidth = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 56)) / 3;
            int height = 412 * tarotWidth / 233;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, height);
            // Adds 16dp margins above and below the tarot row; the width is match-parent.
            layoutParam.setMargins(0, ScreenUtils.dip2px(activity, 16), 0, ScreenUtils.dip2px(activity, 16));
            header.tarotTestLayout.setLayoutParams(layoutParam);
        }
        // The format strings come from resources, with the question's reply and look counts
        // substituted in.
        String commentsFormat = activity.getResources().getString(R.string.information_detail_comments);
        String comments = String.format(commentsFormat, askQuestion.getReplyCount());
        header.commentsView.setText(comments);
        String viewsFormat = activity.getResources().getString(R.string.information_detail_views);
        String views = String.format(viewsFormat, askQuestion.getLookCount());
        header.viewsView.setText(views);
    }

    @Override
    public int getItemCount() {
        // The header and footer take one slot each around the replies. A null reply list still
        // yields 2, so the header and the empty row both show.
        int count = 0;
        if (askQuestion != null) {
            List<SmAskReplyJson> smAskReplyJsons = askQuestion.getSmAskReplyJsons();
            if (null != smAskReplyJsons) {
                count = 1 + smAskReplyJsons.size() + 1;
            } else {
                count = 2;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (askQuestion != null) {
            // The footer sits at replies.size() + 1 only when there are replies. With none, every
            // position after the header is TYPE_EMPTY, and getItemCount limits that to position 1.
            if (position == 0) {
                viewType = TYPE_HEADER;
            } else {
                List<SmAskReplyJson> smAskReplyJsons = askQuestion.getSmAskReplyJsons();
                if (smAskReplyJsons != null && smAskReplyJsons.size() > 0) {
                    if (position == smAskReplyJsons.size() + 1) {
                        viewType = TYPE_FOOTER;
                    } else {
                        viewType = TYPE_COMMENT;
                    }
                } else {
                    viewType = TYPE_EMPTY;
                }
            }
        } else {
            // With no question the item count is 0, so this branch only answers calls made outside
            // normal binding.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * Stores the question without notifying, so the caller must refresh the adapter afterwards. It
     * also has to come before any header holder is created, because that holder's constructor
     * reads the question's kind.
     */
    public void setAskQuestion(SmAskQuestionJson askQuestion) {
        this.askQuestion = askQuestion;
    }

    /**
     * Rebinds only the footer position, replies.size() + 1; for 3 replies, item 4 is refreshed.
     * This needs a question with a non-null reply list.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(askQuestion.getSmAskReplyJsons().size() + 1);
    }

    /**
     * Implemented by the host activity. onUpVote receives the reply index, which is the adapter
     * position minus 1. onLoadMore comes from a footer tap, and onContentLoaded comes from the
     * header WebView passing 20 percent.
     */
    public interface OnCommentActionListener {
        void onUpVote(int activisePosition);

        void onLoadMore();

        void onContentLoaded();
    }

    /**
     * Backs one reply's image grid. Besides serving URLs, it records each ImageView it returns, by
     * position, so the full-screen viewer can use those views.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private String[] imageUrls;
        private ImageView[] imageViews;

        public ImageGridAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            // The array is sized to the URL count, and each slot stays null until getView produces
            // that cell.
            this.imageViews = new ImageView[imageUrls.length];
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        public String getUrl(int position) {
            return imageUrls[position];
        }

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New cells are fixed imageSize squares with center-crop scaling; recycled cells are
            // reused with their existing settings.
            if (null == convertView) {
                imageView = new ImageView(activity);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageSize, imageSize);
                imageView.setLayoutParams(params);
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            // The slot is overwritten with whichever view currently shows this position, because a
            // recycled view can move between positions.
            imageViews[position] = imageView;
            String url = getUrl(position);
            if (!TextUtils.isEmpty(url)) {
                // Paths without an "http:" or "https:" scheme are prefixed with the media host, as
                // in the header photo.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://media.example/sm/media/" + url;
                }
                // Glide shows icon_default while loading and also when the load fails.
                com.bumptech.glide.Glide.with(activity).load(url)
                        .placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default)
                        .into(imageView);

            }
            return imageView;
        }

        public View[] getImageViews() {
            return imageViews;
        }
    }

    /**
     * Renders the sub-replies handed to it, each as one styled line. It holds the displayed slice,
     * not the full sub-reply list.
     */
    private class SubReplyAdapter extends BaseAdapter {

        private List<SmAskReplyJson> replies;
        private String currentUserName;

        public SubReplyAdapter() {

        }

        public void setUserName(String userName) {
            currentUserName = userName;
        }

        public void setReplies(List<SmAskReplyJson> replies) {
            this.replies = replies;
        }

        @Override
        public int getCount() {
            // A missing list counts as empty, and getReply returns null in that case.
            return replies != null ? replies.size() : 0;
        }

        public SmAskReplyJson getReply(int position) {
            return replies != null ? replies.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getReply(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so each line is
            // rebuilt whenever the list lays out.
            TextView view = new TextView(activity);
            new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams
                            .WRAP_CONTENT);
            // Adds 4dp of extra spacing between lines, with a multiplier of 1.
            view.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics()), 1);
            SmAskReplyJson reply = getReply(position);
            // Both names carry the full-width colon, so comparing them also compares the trailing
            // separator.
            String userName = currentUserName + "：";
            String name = reply.getUserName() + "：";
            int nameLength = name.length();
            String toName = reply.getTouserName() + "：";
            // A null target name concatenates to "null：". A target name of exactly "null" is
            // therefore treated like a reply to the comment's author, and the "回复" part is left
            // out.
            boolean isEqualsName = userName.equals(toName);
            if (toName.equals("null：")) {
                isEqualsName = true;
            }
            // nameLength ends up marking the end of the target name. For author "A" and target
            // "B", "A：" is 2, plus 2 for "回复" and 2 for "B：", giving 6.
            nameLength += isEqualsName ? 0 : "回复".length() + toName.length();
            String content = reply.getReplyDes();
            if (TextUtils.isEmpty(content)) {
                content = "无回复内容";
            }
            String time = " " + reply.getReplyTime();
            // The line reads author, then optionally "回复" plus the target, then the content, a
            // space and the time, for example "A：回复B：hi 10:00".
            String subReplyText = name + (isEqualsName ? "" : "回复" + toName) + content + time;
            subReplyText = ContentFormatUtil.format(subReplyText);
            SpannableString spannableString = ExpressionUtil.getExpressionString(activity, subReplyText
                    , ExpressionUtil.FACE_PATTERN);
            // The author style covers 0 to name.length(), which is 0 to 2 in the example.
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style
                            .information_subreply_username), 0,
                    name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!isEqualsName) {
                // The target style starts just after "回复", covering 4 to 6 in the example.
                spannableString.setSpan(new TextAppearanceSpan(activity, R.style
                                .information_subreply_username), name.length() + "回复".length(),
                        nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The time style covers the last time.length() characters, counted back from the end
            // of the spannable.
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style
                            .information_subreply_time), spannableString.length() - time.length(),
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString, TextView.BufferType.SPANNABLE);
            return view;
        }
    }

    /**
     * Holds the header views. The tarot views are looked up only for kind 10 questions and stay
     * null otherwise. Tapping the avatar opens the question author's profile.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private ImageView singleImageView;
        private WebView contentWebView;
        private LinearLayout tarotLayout;
        private LinearLayout tarotTestLayout;
        private List<RotateTarotImageView> tarotImageViews;
        TextView tarotNameView;
        TextView tarotRelatedWordView;
        TextView tarotHoroscopeView;
        TextView tarotDesView;
        LinearLayout tarotResultLayout;
        private Button tarotTestAgainButton;
        private TextView commentsView;
        private TextView viewsView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (ImageView) itemView.findViewById(R.id.sriv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            singleImageView = (ImageView) itemView.findViewById(R.id.iv_single_image);
            contentWebView = (WebView) itemView.findViewById(R.id.wv_content);
            if (askQuestion.getKind() == 10) {
                //有塔罗牌
                tarotLayout = (LinearLayout) itemView.findViewById(R.id.ll_tarot);
                tarotTestLayout = (LinearLayout) itemView.findViewById(R.id.ll_tarot_test);
                tarotImageViews = new ArrayList<>();
                tarotResultLayout = (LinearLayout) itemView.findViewById(R.id.ll_tarot_result);
                tarotNameView = (TextView) itemView.findViewById(R.id.tv_tarot_name);
                tarotRelatedWordView = (TextView) itemView.findViewById(R.id
                        .tv_tarot_related_word);
                tarotHoroscopeView = (TextView) itemView.findViewById(R.id.tv_tarot_horoscope);
                tarotDesView = (TextView) itemView.findViewById(R.id.tv_tarot_des);
                tarotTestAgainButton = (Button) itemView.findViewById(R.id.btn_tarot_test_again);
            }
            commentsView = (TextView) itemView.findViewById(R.id.tv_comments);
            viewsView = (TextView) itemView.findViewById(R.id.tv_views);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.sriv_avatar:
                    Intent intent = new Intent(activity, UserInfoActivity
                            .class);
                    // The profile screen receives the question author's id under "otherUserId".
                    intent.putExtra("otherUserId", askQuestion.getAppuserId());
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Footer row with a spinner and a status text. Tapping the text can restart loading.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView statusView;
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
            statusView = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
            statusView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Acts only in state 0 or 2. It switches to state 1, shows the spinner and the loading
            // text right away, and then asks the listener for more.
            if (loadState == TYPE_HEADER || loadState == 2) {
                loadState = 1;
                progressBar.setVisibility(View.VISIBLE);
                statusView.setText(R.string.str_load_ing);
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        }
    }

    /**
     * Handles taps inside a reply row. Each handler maps getAdapterPosition() - 1 to the reply's
     * index in askQuestion's list.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            AdapterView.OnItemClickListener {

        private ImageView avatarView;
        private TextView nameView;
        private ImageView appraiseIcon;
        private TextView floorView;
        private TextView timeView;
        private TextView contentView;
        private GridView imagesGrid;
        private Button replyButton;
        private Button upVoteButton;
        private View subHeaderDivider;
        private MyListView subReplyList;
        private TextView moreSubReplyView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.sriv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            appraiseIcon = (ImageView) itemView.findViewById(R.id.iv_is_appraise);
            floorView = (TextView) itemView.findViewById(R.id.tv_floor);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            imagesGrid = (GridView) itemView.findViewById(R.id.gv_imgs);
            replyButton = (Button) itemView.findViewById(R.id.btn_reply);
            upVoteButton = (Button) itemView.findViewById(R.id.btn_up_vote);
            avatarView.setOnClickListener(this);
            replyButton.setOnClickListener(this);
            upVoteButton.setOnClickListener(this);
            subHeaderDivider = itemView.findViewById(R.id.v_sub_header_divider);
            subReplyList = (MyListView) itemView.findViewById(R.id.lv_sub_reply);
            subReplyList.setOnItemClickListener(this);
            moreSubReplyView = (TextView) itemView.findViewById(R.id.tv_more_sub_reply);
            moreSubReplyView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            SmAskReplyJson smAskReplyJson = askQuestion.getSmAskReplyJsons().get
                    (getAdapterPosition() - 1);
            switch (id) {
                // Opens the reply screen for this top-level reply, passing the question id and
                // naming the reply's author as the addressee. The result returns to the activity
                // with request code 0.
                case R.id.btn_reply:
                    Intent reply = new Intent(activity, QuesAndInformationReplyActivity.class);
                    reply.putExtra("intentType", 1);
                    reply.putExtra("parentsId", smAskReplyJson.getSmAskReplyId());
                    reply.putExtra("appUserId", user.getUserId());
                    reply.putExtra("userName", smAskReplyJson.getUserName());
                    reply.putExtra("stId", askQuestion.getSmAskQuestionId());
                    reply.putExtra("toappuser", smAskReplyJson.getAppuserId());
                    activity.startActivityForResult(reply, 0);
                    break;
                case R.id.sriv_avatar:
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    intent.putExtra("otherUserId", smAskReplyJson.getAppuserId());
                    activity.startActivity(intent);
                    break;
                case R.id.btn_up_vote:
                    // Votes on one's own reply and repeat votes stop with a toast before the
                    // listener is told. An accepted vote passes the reply index to the listener.
                    if (user.getUserId() == smAskReplyJson.getAppuserId()) {
                        Toast.makeText(activity, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int isCz = smAskReplyJson.getIsCz();
                    System.out.println("smAskReplyJson.getSmAskReplyId " + smAskReplyJson.getSmAskReplyId());
                    System.out.println("isCz " + isCz);
                    if (isCz == 1) {
                        Toast.makeText(activity, "您已赞过!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listener != null) {
                        listener.onUpVote(getAdapterPosition() - 1);
                    }
                    break;
                // Appends up to four more sub-replies after the displayed slice and rebinds the
                // row. With 10 loaded and 4 shown, indices 4 to 7 are added, and the link then
                // reports childCount - 8.
                case R.id.tv_more_sub_reply:
                    int adapterPosition = getAdapterPosition() - 1;
                    List<SmAskReplyJson> subReplies = smAskReplyJson.getSubAskReplyJsons();
                    List<SmAskReplyJson> displayedSubReplies = smAskReplyJson
                            .getDisplayedSubReplyJsons();
                    int moreSubCount = subReplies.size() - displayedSubReplies.size();
                    int loadCount = moreSubCount > 4 ? 4 : moreSubCount;
                    int start = displayedSubReplies.size();
                    for (int i = start; i < start + loadCount; i++) {
                        displayedSubReplies.add(i, subReplies.get(i));
                    }
                    smAskReplyJson.setDisplayedSubReplyJsons(displayedSubReplies);
                    // The list slot already holds this same object, so set writes the same
                    // reference back. The notifyItemChanged call on the adapter position is what
                    // refreshes the row.
                    askQuestion.getSmAskReplyJsons().set(adapterPosition, smAskReplyJson);
                    notifyItemChanged(adapterPosition + 1);
                    break;
            }
        }

        /**
         * A tapped sub-reply opens the reply screen under the same parent reply, but addressed to
         * the sub-reply's author. The list position indexes getSubAskReplyJsons directly, which
         * works because the displayed slice is a prefix of that list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmAskReplyJson smAskReplyJson = askQuestion.getSmAskReplyJsons().get
                    (getAdapterPosition() - 1);
            SmAskReplyJson subSmAskReplyJson = smAskReplyJson.getSubAskReplyJsons().get(position);
            Intent reply = new Intent(activity, QuesAndInformationReplyActivity.class);
            reply.putExtra("intentType", 1);
            reply.putExtra("parentsId", smAskReplyJson.getSmAskReplyId());
            reply.putExtra("appUserId", user.getUserId());
            reply.putExtra("userName", subSmAskReplyJson.getUserName());
            reply.putExtra("stId", askQuestion.getSmAskQuestionId());
            reply.putExtra("toappuser", subSmAskReplyJson.getAppuserId());
            activity.startActivityForResult(reply, 0);
        }
    }

    /**
     * Placeholder row shown when a question has no replies: 96dp tall, with a centered 14sp prompt
     * inviting the first comment.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView emptyView;

        public EmptyViewHolder(TextView itemView) {
            super(itemView);
            this.emptyView = itemView;
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(activity, 96)));
            emptyView.setText("快来成为第一个评论吧!");
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            emptyView.setGravity(Gravity.CENTER);
        }
    }
}

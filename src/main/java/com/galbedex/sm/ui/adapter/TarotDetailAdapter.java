/*
 * Drives a question detail page in a RecyclerView. Header rows come first: the question itself
 * with its body in a WebView, an optional middle block, and a stats-and-share row. Reply rows
 * follow, each with images, likes and nested sub-replies. The mode chosen in the constructor
 * decides the middle block: three flip cards for 10, a card grid for 12, a step-by-step quiz for
 * 11, and none for other modes. The card, grid and quiz listeners share resultShown and the three
 * share strings, then call notifyItemRangeChanged so the share row (header index 2) or the middle
 * block (index 1) rebinds from that state. setQuestion must come before headers bind, and mode 11
 * needs setExamRequester before the last answer is given.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.AnswerJson;
import com.galbedex.baseproject.dao.entity.Exam;
import com.galbedex.baseproject.dao.entity.ExamResult;
import com.galbedex.baseproject.dao.entity.ExamTopic;
import com.galbedex.baseproject.dao.entity.ExamTopicOption;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.dao.entity.Tarot;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.ShareElementViewCompat;
import com.galbedex.baseproject.views.SharePreviewActivity;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.util.tarot.RotateTarotImageView;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 塔罗的适配器
 */
public class TarotDetailAdapter extends BaseRVAdapter<SmAskReplyJson> {

    private BaseActivity activity;
    /**
     * Selects which middle header is inflated and how headers bind. Mode 9 hides the title and
     * enables the expert badge on replies. Modes 10, 11 and 12 add a middle header.
     */
    private int mode;
    /**
     * Passed through unchanged to submitExamAnswers when the quiz in mode 11 is submitted.
     */
    private int kind;
    private SparseArrayViewHolder headerHolder;
    private SmAskQuestionJson question;
    private AskQuestionRequester examRequester;

    public TarotDetailAdapter(BaseActivity activity, int kind, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.kind = kind;
        // Inflated against the activity's content view with attachToRoot false, so the layout
        // params resolve without the view being attached there. addHeader order sets the header
        // positions used in onBindHeadViewHolder.
        View header1 = activity.getLayoutInflater().inflate(R.layout.activity_tarot_header, (ViewGroup) activity.getContentView(), false);
        headerHolder = new SparseArrayViewHolder(header1);
        addHeader(header1, headerHolder);
        // Modes 10 and 12 share one layout that holds both the three-card row and the grid
        // RecyclerView. Binding then shows one and hides the other.
        if (mode == 10 || mode == 12) {
            View header2 = activity.getLayoutInflater().inflate(R.layout.activity_tarot_header2_tarot, (ViewGroup) activity.getContentView(), false);
            addHeader(header2, new SparseArrayViewHolder(header2));
        } else if (mode == 11) {
            View header2 = activity.getLayoutInflater().inflate(R.layout.activity_tarot_header2_exam, (ViewGroup) activity.getContentView(), false);
            addHeader(header2, new SparseArrayViewHolder(header2));
        }

        // Always added last, so it sits at position 2 when a middle header exists and at position
        // 1 otherwise.
        View header3 = activity.getLayoutInflater().inflate(R.layout.activity_tarot_header3, (ViewGroup) activity.getContentView(), false);
        addHeader(header3, new SparseArrayViewHolder(header3));
    }
    /**
     * Fired once the question body is considered loaded: either when WebView progress passes 50,
     * or at once when the body is empty.
     */
    public interface WebLoadListener{
        void onWebLoaded();
    }
    private WebLoadListener webLoadListener;

    public void setWebLoadListener(WebLoadListener webLoadListener) {
        this.webLoadListener = webLoadListener;
    }

    /**
     * Must be set before a mode-11 quiz reaches its end, because handleOptionAnswer calls it
     * directly to submit answers.
     */
    public void setExamRequester(AskQuestionRequester examRequester) {
        this.examRequester = examRequester;
    }

    /**
     *有关大牌切换显示的内容
     */
    private String shareTitle;
    /**
     * shareTitle, shareContent and shareTips are overwritten by whichever result path ran last: a
     * card flip, a grid pick or an exam result. The share button reads them only while resultShown
     * is true.
     */
    private String shareContent;
    private String shareTips;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Reply rows only. Header views are supplied through addHeader in the constructor.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_starsign_tarot_detail_reply_list, parent, false);
        return new SparseArrayViewHolder(itemView);
    }

    /**
     * Only stores the question and triggers no refresh. The caller must notify the adapter so the
     * headers rebind with it.
     */
    public void setQuestion(SmAskQuestionJson question) {
        this.question = question;
    }

    /**
     * Binds header rows from the stored question. While question is null, headers stay as
     * inflated.
     */
    @Override
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (question != null) {
            final SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;
            // Maps the header position to a fixed case. When a middle header exists, positions map
            // directly. Otherwise header3 sits at position 1 and is shifted to case 2. For
            // example, in mode 9 positions 0 and 1 run cases 0 and 2, while in mode 11 positions
            // 0, 1 and 2 run cases 0, 1 and 2.
            switch (mode == 10 || mode == 11 || mode == 12 || position == 0 ? position : position + 1) {
                case 0: {
                    // In mode 9 the title view is hidden, although its text is still set below.
                    if (mode == 9) {
                        sparseArrayViewHolder.getView(R.id.tv_title).setVisibility(View.GONE);
                    }
                    sparseArrayViewHolder
                            .setText(R.id.tv_title, question.getAskTitle())
                            .setText(R.id.tv_user_name, question.getUserName())
                            .setText(R.id.tv_notice_time, question.getAskTime());
                    ImageView head = (ImageView) sparseArrayViewHolder
                            .getView(R.id.riv_user_head);
                    ImageLoader.getInstance().loadCircleHead(activity, HttpStringUtil.getImageRealUrl(question.getUserHeadUrl()), head, 0, 0);
                    head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, UserInfoActivity.class);
                            intent.putExtra("otherUserId", question.getAppuserId());
                            activity.startActivity(intent);
                        }
                    });

                    // The loading hint stays visible until the WebChromeClient in setupWebView
                    // reports progress above 50, or until the empty-body branch below hides it.
                    sparseArrayViewHolder.getView(R.id.web_loading_tv).setVisibility(View.VISIBLE);
                    WebView webView = (WebView) sparseArrayViewHolder.getView(R.id.wv_content);
                    setupWebView(sparseArrayViewHolder, webView);
                    final String content = question.getQueDes();
                    if (!TextUtils.isEmpty(content)) {
                        // Loaded as HTML with a null base URL. When getIsShowImg() is 0 and the
                        // text contains line breaks, it is trimmed, each "\n" becomes "<br/>", and
                        // the result goes through SMTextUtils.ToDBC. For example, "a\nb" becomes
                        // "a<br/>b" before ToDBC. Any other content is passed on unchanged.
                        webView.loadDataWithBaseURL(null, question.getIsShowImg() == 0 && content.contains("\n") ? SMTextUtils.ToDBC(content.trim().replace("\n", "<br/>")) : content, "text/html", "utf-8", null);


                    } else {
                        // With no body nothing is loaded, so the progress callback never fires.
                        // The hint is hidden here and the listener is told directly.
                        sparseArrayViewHolder.getView(R.id.web_loading_tv).setVisibility(View.GONE);
                        if (webLoadListener != null) {
                            webLoadListener.onWebLoaded();
                        }
                    }

                }
                break;

                case 1: {
                    // Three-card mode. All three cards share one click handler, and each gets its
                    // own flip listener with index 0, 1 or 2. That index selects
                    // question.getTarots().get(index), so the list must hold at least three cards.
                    if (mode == 10) {
                        if (question.getTarots() != null) {
                            // Visibility is restored from resultShown because this header is
                            // rebound after every notifyItemRangeChanged(1, 1).
                            sparseArrayViewHolder.getView(R.id.ll_tarot_result).setVisibility(resultShown ? View.VISIBLE : View.GONE);
                            sparseArrayViewHolder.getView(R.id.ll_tarot_test).setVisibility(View.VISIBLE);
                            sparseArrayViewHolder.getView(R.id.ll_tarot_new_rv).setVisibility(View.GONE);

                            RotateTarotImageView tarot1 = (RotateTarotImageView) sparseArrayViewHolder.getView(R.id.rtiv_first);

                            tarot1.setVisibility(View.VISIBLE);
                            RotateTarotImageView tarot2 = (RotateTarotImageView) sparseArrayViewHolder.getView(R.id.rtiv_second);
                            tarot2.setVisibility(View.VISIBLE);
                            RotateTarotImageView tarot3 = (RotateTarotImageView) sparseArrayViewHolder.getView(R.id.rtiv_third);
                            tarot3.setVisibility(View.VISIBLE);
                            // A new handler is bound on each bind, so it always refers to the card
                            // views of the current holder.
                            TarotClickHandler clickListener = new TarotClickHandler();
                            clickListener.bindViews(tarot1, tarot2, tarot3);
                            tarot1.setOnClickListener(clickListener);
                            tarot2.setOnClickListener(clickListener);
                            tarot3.setOnClickListener(clickListener);
                            tarot1.setOnFlipListener(new TarotPickListener(sparseArrayViewHolder), 0);
                            tarot2.setOnFlipListener(new TarotPickListener(sparseArrayViewHolder), 1);
                            tarot3.setOnFlipListener(new TarotPickListener(sparseArrayViewHolder), 2);


                        }
                    } else if (mode == 12) {
                        // Grid mode shows every card two per row. Tapping one while more than one
                        // is listed collapses the grid to that single card in one column, fills
                        // the result text and share strings, and sets resultShown.
                        sparseArrayViewHolder.getView(R.id.ll_tarot_test).setVisibility(View.GONE);
                        sparseArrayViewHolder.getView(R.id.ll_tarot_result).setVisibility(resultShown ? View.VISIBLE : View.GONE);
                        final RecyclerView tarotRecyclerView = (RecyclerView) sparseArrayViewHolder.getView(R.id.ll_tarot_new_rv);
                        tarotRecyclerView.setVisibility(View.VISIBLE);
                        final TarotGridAdapter tarotAdapter = new TarotGridAdapter();
                        // Each bind builds a new grid adapter from the full card list, so
                        // rebinding this header (for example after the again button) brings back
                        // all cards.
                        tarotAdapter.addDataList(question.getTarots());
                        tarotAdapter.unShowFooterView();


                        tarotRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                        tarotRecyclerView.setHasFixedSize(true);
                        // Nested scrolling is disabled so the inner grid does not scroll on its
                        // own inside the outer reply list.
                        tarotRecyclerView.setNestedScrollingEnabled(false);
                        tarotRecyclerView.setAdapter(tarotAdapter);
                        tarotAdapter.setItemClickListener(new OnRvItemClickListener() {
                            @Override
                            public void onClick(RecyclerView.ViewHolder holder, int position) {
                                // Once only the chosen card is left, the size is 1 and further
                                // taps do nothing until the grid is rebuilt.
                                if(tarotAdapter.getData().size()!=1){
                                    Tarot tarot = tarotAdapter.getData().get(position);
                                    shareTitle = question.getAskTitle();
                                    shareContent = tarot.getMoral();
                                    shareTips = tarot.getTarotname();
                                    tarotRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                                    tarotAdapter.cleanData();
                                    tarotAdapter.addData(tarot);
                                    tarotAdapter.notifyDataSetChanged();
                                    // The name, related-word and horoscope fields filled by the
                                    // three-card path are hidden here. Only the moral text is
                                    // shown for a grid pick.
                                    sparseArrayViewHolder.getView(R.id.tv_tarot_name).setVisibility(View.GONE);
                                    sparseArrayViewHolder.getView(R.id.tv_tarot_related_word).setVisibility(View.GONE);
                                    sparseArrayViewHolder.getView(R.id.tv_tarot_horoscope).setVisibility(View.GONE);
                                    sparseArrayViewHolder.setText(R.id.tv_tarot_des, tarot.getMoral());
                                    sparseArrayViewHolder.getView(R.id.ll_tarot_result).setVisibility(View.VISIBLE);
                                    resultShown = true;
                                    // Rebinds header index 2, the share-and-again row, so the
                                    // again button appears now that resultShown is true.
                                    notifyItemRangeChanged(2, 1);
                                }
                            }
                        });
                    } else if (mode == 11) {
                        // Quiz mode. Topics are shown one at a time in ll_topic, and answers
                        // collect in the answers field.
                        Exam exam = question.getExam();
                        if (exam != null) {
                            //设置题总目数
                            if (answers == null || examTopics != exam.getExamTopics()) {
                                // Reached only when answers is null (first bind or after the again
                                // button) or when the exam's topic list is a different instance.
                                // Plain rebinds otherwise keep the topic currently shown. The quiz
                                // starts from the first topic, so the list must not be empty.
                                examTopics = exam.getExamTopics();
                                sparseArrayViewHolder.setText(R.id.tv_topic_count, String.format(activity.getResources().getString(R.string.str_mental_exam_topic_count), examTopics.size() + ""));
                                answers = new ArrayList<>();
                                final LinearLayout topicLayout = (LinearLayout) sparseArrayViewHolder.getView(R.id.ll_topic);
                                topicLayout.removeAllViews();
                                topicLayout.addView(createTopicView(sparseArrayViewHolder, examTopics.get(0)));
                            }
                            // When a result is already shown, the panels are left as
                            // ExamResultCallback set them. Otherwise the question panel is shown
                            // and the result panel is hidden.
                            if (!resultShown) {
                                sparseArrayViewHolder.getView(R.id.ll_exam_result).setVisibility(View.GONE);
                                sparseArrayViewHolder.getView(R.id.ll_exam_topic).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
                break;

                case 2: {
                    sparseArrayViewHolder
                            .setText(R.id.tv_reply_count, question.getReplyCount() + "")
                            .setText(R.id.tv_look_count, question.getLookCount() + "");
                    View shareLayout = sparseArrayViewHolder.getView(R.id.ll_normal_share);
                    // BaseConfig.IS_MAKEOVER hides the whole share layout.
                    shareLayout.setVisibility(BaseConfig.IS_MAKEOVER ? View.GONE : View.VISIBLE);
                    String count = question.getReplyCount() + "";
                    String text = String.format(activity.getResources().getString(R.string.str_starsign_tarot_detail_reply_size), count);
                    int index;
                    int index2;
                    SpannableStringBuilder style;
                    // Colors the reply count inside the formatted sentence. It finds the first
                    // occurrence of the count string and spans its characters. For example, count
                    // "12" in "12 replies" gives index 0 and index2 2.
                    index = text.indexOf(count);
                    index2 = index + count.length();
                    style = new SpannableStringBuilder(text);

                    // 设置部分文字颜色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#D53D50"));
                    style.setSpan(foregroundColorSpan, index, index2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // 配置给TextView
                    TextView replySizeTv = ((TextView)
                            sparseArrayViewHolder.getView(R.id.tv_reply_size));
                    replySizeTv.setText(style);
                    sparseArrayViewHolder.getView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SocialShareDialog dialog = new SocialShareDialog(activity);
                            // Share kind 7 is passed to the dialog. Its meaning lives in
                            // SocialShareDialog.
                            dialog.getShareInfoByShareKind(7);
                            // An item listener is attached only when a result exists. It copies
                            // the stored share strings into the SmShare and opens the preview
                            // screen. Without a result, no listener is set here.
                            if(resultShown){
                                dialog.setOnShareItemClickListener(new SocialShareDialog.OnShareItemClickListener() {
                                    @Override
                                    public void onClick(SmShare smShare, SHARE_MEDIA share_media) {
                                        smShare.setTitle(shareTitle);
                                        smShare.setContent(shareContent);
                                        smShare.setTips(shareTips);
                                        Intent intent = new Intent(activity, SharePreviewActivity.class);
                                        intent.putExtra("SHARE_M", share_media.name());
                                        intent.putExtra("type", 3);//占卜的分享
                                        intent.putExtra("smShare", smShare);
                                        activity.startActivity(intent);
                                    }
                                });
                            }

                            dialog.show();
                        }
                    });
                    // The again button shows only while a result is on screen, and this row is
                    // refreshed whenever resultShown changes.
                    sparseArrayViewHolder.getView(R.id.btn_again).setVisibility(resultShown ? View.VISIBLE : View.GONE);
                    // Modes 10, 11 and 12 all use the same listener. In other modes no listener is
                    // attached here.
                    AgainClickListener listener = null;
                    if (mode == 10) {
                        listener = new AgainClickListener(sparseArrayViewHolder);
                    } else if (mode == 11) {
                        listener = new AgainClickListener(sparseArrayViewHolder);
                    } else if (mode == 12) {
                        listener = new AgainClickListener(sparseArrayViewHolder);
                    }
                    if (listener != null) {
                        sparseArrayViewHolder.getView(R.id.btn_again).setOnClickListener(listener);
                    }

                }
                break;

                default: {

                }
                break;
            }
        }
    }

    /**
     * Configures the question body WebView and wires the loading hint and WebLoadListener to its
     * progress.
     */
    private void setupWebView(final SparseArrayViewHolder holder, WebView webView) {
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        webView.setKeepScreenOn(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this same WebView. Returning true stops the system from
            // handling the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Per-client flag, so the hint is hidden and the listener fired at most once for this
            // WebView setup.
            private boolean loaded;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载过半后隐藏加载提示
                if (newProgress > 50 && !loaded) {
                    // Set first, so later progress updates above 50 skip this block.
                    loaded = true;
                    View loadingView = holder.getView(R.id.web_loading_tv);
                    ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                    // The hint takes the WebView's measured height before being hidden.
                    layoutParams.height = view.getMeasuredHeight();
                    loadingView.setLayoutParams(layoutParams);
                    loadingView.setVisibility(View.GONE);
                    if (webLoadListener != null) {
                        webLoadListener.onWebLoaded();
                    }
                }
            }
        });
    }

    /**
     * Receives flip results from a card in mode 10. The index given at registration picks the
     * matching card from question.getTarots().
     */
    private class TarotPickListener implements RotateTarotImageView.OnFlipListener {


        SparseArrayViewHolder holder;

        public TarotPickListener(SparseArrayViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Turning a card face down while the result panel is visible hides it and clears
         * resultShown. Turning one face up while no result is shown fills the result from that
         * card and sets resultShown. In other cases state stays as it is. The share row is always
         * refreshed afterwards so the again button follows resultShown.
         */
        @Override
        public void onFlipped(final boolean isDisplayed, final int index) {


            if (!isDisplayed || resultShown) {
                if (!isDisplayed && holder.getView(R.id.ll_tarot_result).getVisibility() == View.VISIBLE) {
                    holder.getView(R.id.ll_tarot_result).setVisibility(View.GONE);
                    resultShown = false;
                }

            } else {
                Tarot tarot = question.getTarots().get(index);
                if (mode == 10) {
                    if (tarot != null) {
                        holder.getView(R.id.tv_tarot_name).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_tarot_related_word).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_tarot_horoscope).setVisibility(View.VISIBLE);
                        // The name line is formatted from the card name plus one of two fixed
                        // labels, chosen by whether getKind() is 1. The same string becomes the
                        // share tips.
                        String nameStr = String.format(activity.getResources().getString(R.string.str_tarot_name_kind), tarot.getTarotname(), tarot.getKind() == 1 ? "正位" : "逆位");
                        holder.setText(R.id.tv_tarot_name, nameStr);
                        shareTips = nameStr;
                        String wordStr = String.format(activity.getResources().getString(R.string.str_tarot_relatedwords), tarot.getRelatedwords());
                        holder.setText(R.id.tv_tarot_related_word, wordStr);
                        String horoStr = String.format(activity.getResources().getString(R.string.str_tarot_horoscope), tarot.getHoroscope());
                        holder.setText(R.id.tv_tarot_horoscope, horoStr);
                        holder.setText(R.id.tv_tarot_des, tarot.getMoral());
                        holder.getView(R.id.ll_tarot_result).setVisibility(View.VISIBLE);
                        shareTitle = question.getAskTitle();
                        shareContent = tarot.getMoral();
                    }
                }

                // Set even when mode is not 10 or the card is null, so the again button still
                // appears.
                resultShown = true;
            }
            notifyItemRangeChanged(2, 1);
        }
    }

    /**
     * Click handling for the three cards in mode 10. While no result is shown, the tapped card
     * flips to its image, the other two are set to flip state 0, and the tapped card is remembered
     * for the again button. Taps are ignored once a result is shown.
     */
    private class TarotClickHandler implements View.OnClickListener {
        RotateTarotImageView tarot1;
        RotateTarotImageView tarot2;
        RotateTarotImageView tarot3;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rtiv_first:
                    if (!resultShown) {
                        // The view id fixes the card index: first is 0, second is 1, third is 2.
                        Tarot tarot = question.getTarots().get(0);
                        tarot1.flipTo(tarot.getTarotimage());
                        tarot2.setFlipState(0);
                        tarot3.setFlipState(0);
                        selectedTarotView = tarot1;
                    }
                    break;
                case R.id.rtiv_second:
                    if (!resultShown) {
                        Tarot tarot = question.getTarots().get(1);
                        tarot2.flipTo(tarot.getTarotimage());
                        tarot3.setFlipState(0);
                        tarot1.setFlipState(0);
                        selectedTarotView = tarot2;
                    }
                    break;
                case R.id.rtiv_third:
                    if (!resultShown) {
                        Tarot tarot = question.getTarots().get(2);
                        tarot3.flipTo(tarot.getTarotimage());
                        tarot2.setFlipState(0);
                        tarot1.setFlipState(0);
                        selectedTarotView = tarot3;
                    }
                    break;
            }

        }

        /**
         * Must be called before the handler is attached, because onClick uses all three fields.
         */
        public void bindViews(RotateTarotImageView tarot1, RotateTarotImageView tarot2, RotateTarotImageView tarot3) {
            this.tarot1 = tarot1;
            this.tarot2 = tarot2;
            this.tarot3 = tarot3;
        }
    }

    /**
     * The card last turned by TarotClickHandler. AgainClickListener calls flipTo with an empty
     * string on it, and it stays null outside mode 10.
     */
    RotateTarotImageView selectedTarotView;

    /**
     * Resets the middle block for another attempt. It clears resultShown and answers, hides the
     * button, and rebinds header index 1. That rebuilds the quiz from its first topic in mode 11
     * and the full grid in mode 12.
     */
    private class AgainClickListener implements View.OnClickListener {

        private SparseArrayViewHolder holder;

        public AgainClickListener(SparseArrayViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (selectedTarotView != null) {
                selectedTarotView.flipTo("");
            }
            resultShown = false;
            answers = null;
            holder.getView(R.id.btn_again).setVisibility(View.GONE);
            notifyItemRangeChanged(1, 1);
        }
    }

    /**
     * Shared by every header and listener. It decides result panel visibility, the again button,
     * whether cards respond to taps and which share content is used.
     */
    private boolean resultShown;
    /**
     * Compared by identity in onBindHeadViewHolder to detect a new exam. It is also the list that
     * handleOptionAnswer indexes into.
     */
    private List<ExamTopic> examTopics;
    /**
     * Answers in the order they were given, serialized with Gson on submit. null marks that the
     * quiz must be rebuilt on the next bind.
     */
    private List<AnswerJson> answers;

    /**
     * Builds the view for one topic: its number, its text, and a RadioGroup with one button per
     * option. Each button is tagged with its option and the group with its topic. The first valid
     * choice is handed to handleOptionAnswer after a 300 ms delay.
     */
    private View createTopicView(final SparseArrayViewHolder holder, final ExamTopic examTopic) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_starsign_tarot_mental_exam_topic, null, false);
        TextView numberTv = (TextView) view.findViewById(R.id.tv_topic_num);
        String number = String.format(activity.getResources().getString(R.string.str_mental_exam_topic_num), examTopic.getNumber() + "");
        numberTv.setText(number);

        // The line count is read before the view is laid out and is used only for the two log
        // lines below.
        int lineCount = numberTv.getLineCount();

        com.orhanobut.logger.Logger.d("lineCount " + lineCount);

        com.orhanobut.logger.Logger.d("dfd " + numberTv.getLineHeight() * lineCount);
        ((TextView) view.findViewById(R.id.tv_topic_content)).setText(examTopic.getContent() + "");
        RadioGroup optiongGroup = (RadioGroup) view.findViewById(R.id.rg_topic_option);
        optiongGroup.setTag(examTopic);
        List<ExamTopicOption> examTopicOptions = examTopic.getExamTopicOptions();
        int padding8 = ScreenUtils.dip2px(activity, 8);

        // Each option is 5 × 8 dp high with an 8 dp top margin. One params object is shared by all
        // buttons of this topic.
        RadioGroup.LayoutParams LayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, padding8 * 5);
        LayoutParams.setMargins(0, padding8, 0, 0);
        LayoutParams.gravity = Gravity.CENTER_VERTICAL;
        for (ExamTopicOption examTopicOption : examTopicOptions) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setLayoutParams(LayoutParams);
            radioButton.setBackgroundResource(R.drawable.shape_starsign_tarot_mental_exam_topic_option_bg);
            // The stock radio mark is made transparent, and a check drawable is placed at the left
            // with 8 dp padding in its place.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.account_type_check), null, null, null);
            radioButton.setPadding(padding8, 0, 0, 0);
            radioButton.setCompoundDrawablePadding(padding8);
            radioButton.setTag(examTopicOption);
            radioButton.setText(examTopicOption.getByname() + "." + examTopicOption.getContent());
            radioButton.setTextColor(Color.parseColor("#686868"));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            optiongGroup.addView(radioButton);
        }
        optiongGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Per-topic flag, so only the first selection on this topic counts. A change made
            // during the 300 ms delay is ignored.
            private boolean answered;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Also skips a checked id equal to lastCheckedId, which is kept across topics at
                // adapter level.
                if (checkedId != lastCheckedId && !answered) {
                    ExamTopic examTopic = (ExamTopic) group.getTag();
                    // Position of the topic in examTopics, found with indexOf. handleOptionAnswer
                    // uses it as the base for the next topic.
                    final int order = examTopics.indexOf(examTopic);
                    View checkedView = group.findViewById(checkedId);
                    if (checkedView != null) {
                        ExamTopicOption examTopicOption = (ExamTopicOption) checkedView.getTag();
                        if (examTopicOption != null) {
                            com.orhanobut.logger.Logger.d("examTopicOption " + examTopicOption.getByname() + "." + examTopicOption.getContent());
                            // The Message serves only as a carrier. handleOptionAnswer reads arg1
                            // and the bundle, not what.
                            final Message message = new Message();
                            message.what = 8;
                            message.arg1 = order;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("examTopic", examTopic);
                            bundle.putSerializable("examTopicOption", examTopicOption);
                            message.setData(bundle);
                            // The delay keeps the chosen option visible for 300 ms before the
                            // topic view is replaced.
                            group.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleOptionAnswer(holder, message);
                                }
                            }, 300);
                            lastCheckedId = checkedId;
                            answered = true;
                        }
                    }
                }
            }
        });
        return view;
    }

    private int lastCheckedId = -1;

    /**
     * Records the answer, then picks the next topic. With no jump on the option it moves to order
     * + 1. Otherwise jump is read as a 1-based topic number, so "3" shows examTopics.get(2). An
     * index outside the list, or a jump that is not an integer, submits all answers. For example,
     * with 5 topics, answering index 4 with no jump gives 5 and submits, and jump "0" gives -1 and
     * also submits.
     */
    private void handleOptionAnswer(final SparseArrayViewHolder holder, Message msg) {
        Bundle data2 = msg.getData();
        ExamTopic examTopic = (ExamTopic) data2.getSerializable("examTopic");
        ExamTopicOption examTopicOption = (ExamTopicOption) data2.getSerializable("examTopicOption");
        int order = msg.arg1;
        AnswerJson answerJson = new AnswerJson(examTopic.getExamtopicid(), examTopic.getNumber(), examTopicOption.getNumber(), examTopicOption.getExamtopicoptionid());

        // Requires answers to be non-null. It is created when the quiz header is bound.
        answers.add(answerJson);
        String jump = examTopicOption.getJump();
        if (TextUtils.isEmpty(jump)) {
            // If indexOf failed, order is -1 and i becomes 0, so the first topic is shown again.
            int i = order + 1;
            if (i < 0 || i >= examTopics.size()) {
                examRequester.submitExamAnswers(activity, kind, question.getExam().getExamid(), new Gson().toJson(answers), 1, new ExamResultCallback(holder));
            } else {
                LinearLayout topicLayout = (LinearLayout) holder.getView(R.id.ll_topic);
                topicLayout.removeAllViews();
                topicLayout.addView(createTopicView(holder, examTopics.get(i)));
            }
        } else {
            int i;
            try {
                i = Integer.parseInt(jump) - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                examRequester.submitExamAnswers(activity, kind, question.getExam().getExamid(), new Gson().toJson(answers), 1, new ExamResultCallback(holder));
                return;
            }
            if (i < 0 || i >= examTopics.size()) {
                examRequester.submitExamAnswers(activity, kind, question.getExam().getExamid(), new Gson().toJson(answers), 1, new ExamResultCallback(holder));
            } else {
                LinearLayout topicLayout = (LinearLayout) holder.getView(R.id.ll_topic);
                topicLayout.removeAllViews();
                topicLayout.addView(createTopicView(holder, examTopics.get(i)));
            }
        }
    }

    /**
     * Handles the exam submission response for one header holder. A non-null result replaces the
     * quiz with the result text, sets resultShown and the share strings, and refreshes the share
     * row. A null result changes nothing.
     */
    private class ExamResultCallback extends ResponseCallback<ExamResult> {
        private SparseArrayViewHolder holder;

        public ExamResultCallback(SparseArrayViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void _onResponse(okhttp3.Call call, ExamResult response) throws IOException {
            ExamResult result = (ExamResult) response;
            onExamResult(call, result);
        }

        public void onExamResult(okhttp3.Call call, ExamResult result) throws IOException {
            if (result != null) {
                holder.setText(R.id.tv_exam_result_content, result.getContent());
                holder.getView(R.id.ll_exam_result).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_exam_topic).setVisibility(View.GONE);
                resultShown = true;
                shareTitle = question.getAskTitle();
                shareContent = result.getContent();
                shareTips = result.getByname();
                notifyItemRangeChanged(2, 1);
            }
        }


        /**
         * Keeps the base failure handling and adds a short toast. The quiz panel stays as it was.
         */
        @Override
        public void _onFailure(okhttp3.Call call, Throwable e) {
            super._onFailure(call, e);
            Toast.makeText(activity, "答案获取失败了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one reply. Its position is an index into getData(), and the floor label is position +
     * 1 with a fixed suffix, so the first reply is floor 1.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SparseArrayViewHolder vh = (SparseArrayViewHolder) holder;
        final SmAskReplyJson reply = getData().get(position);
        if (reply != null) {

            int userKind = reply.getUserKind();
            // The expert badge shows only in mode 9 and only for userKind 3.
            if (9 == mode && userKind == 3)
                vh.getView(R.id.tv_expert_sign).setVisibility(View.VISIBLE);
            else
                vh.getView(R.id.tv_expert_sign).setVisibility(View.GONE);


            String headUrl = reply.getUserHeadUrl();
            // Relative avatar paths get a fixed media base prefixed. Values starting with http: or
            // https: are used as they are, and an empty value is passed on unchanged.
            if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                headUrl = "http://test.host.example/sm/media/" + headUrl;
            }
            final ImageView user_headIv = (ImageView) vh.getView(R.id.iv_user_head);
            ImageLoader.getInstance().loadCircle(activity, headUrl, user_headIv, R.drawable.icon_head_circle_default);
            user_headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    intent.putExtra("otherUserId", reply.getAppuserId());
                    activity.startActivity(intent);
                }
            });
            vh.setText(R.id.tv_user_name, reply.getUserName() + "");
            // userKind 1 shows the appraise icon, independent of mode.
            if (1 == userKind)
                vh.getView(R.id.iv_is_appraise).setVisibility(View.VISIBLE);
            else
                vh.getView(R.id.iv_is_appraise).setVisibility(View.GONE);

            vh
                    .setText(R.id.tv_floor, (position + 1) + "楼")
                    .setText(R.id.tv_date, reply.getReplyTime() + "");
            String replyStr = ContentFormatUtil.format(reply.getReplyDes() + "");
            SpannableString ss = ExpressionUtil.getExpressionString(activity, replyStr, ExpressionUtil.FACE_PATTERN);
            ((TextView) vh.getView(R.id.tv_reply_content)).setText(ss);
            // 回复里的图片
            String imgUrls = reply.getImgUrl();
            final GridView gv = (GridView) vh.getView(R.id.gv_reply_imgs);

            if (!TextUtils.isEmpty(imgUrls)) {
                // Image URLs are joined by '#', so "a.jpg#b.jpg" gives two cells. A value made
                // only of separators, such as "#", splits to an empty array and sets no adapter
                // here.
                final String[] urls = imgUrls.split("#");
                if (urls.length > 0) {
                    final ImageGridAdapter imageAdapter = new ImageGridAdapter(urls);
                    gv.setAdapter(imageAdapter);
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Opens the image viewer at the tapped position, using the tapped
                            // ImageView as the shared element. The callback returns the view
                            // recorded for another position. Entries are filled only by getView,
                            // so a position never drawn is null.
                            GetPhotoUtil.openImagesShower(activity, pos, imageAdapter.getImageViews()[pos], urls, new ShareElementViewCompat.OnBindShareElementViewCallback() {
                                @Override
                                public View onBindShareElement(int nextPos) {
                                    return imageAdapter.getImageViews()[nextPos];
                                }
                            });
                        }
                    });
                }
            } else {
                gv.setAdapter(null);
            }
            final CheckBox praise = (CheckBox) vh.getView(R.id.cb_praise);
            int goodNum = reply.getCzCount();
            // The like count is written only when positive.
            if (goodNum > 0) {
                praise.setText("赞" + goodNum);
            }
            if (1 == reply.getIsCz()) {
                praise.setChecked(true);
            } else {
                praise.setChecked(false);
            }
            // CheckBox toggles itself before this runs, so the code reverses that toggle. A fresh
            // tap on an unliked reply ends unchecked, and a tap on a liked one is re-checked with
            // a toast. In both cases the listener is told, and the shown state changes only when
            // the row is rebound.
            praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praise.isChecked()) {
                        praise.setChecked(false);
                    } else {
                        praise.setChecked(true);
                        Toast.makeText(activity, "您已赞过!", Toast.LENGTH_SHORT).show();
                    }
                    if (replyListener != null)
                        replyListener.onLikeClick(reply, position);
                }
            });
            final CheckBox reply2 = (CheckBox) vh.getView(R.id.cb_reply);
            reply2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes the automatic toggle so this checkbox acts as a plain button.
                    reply2.setChecked(false);
                    if (replyListener != null)
                        replyListener.onReplyClick(reply);

                }
            });
            //二级回复
            final List<SmAskReplyJson> subAskReplyJsons = reply.getSubAskReplyJsons();
            final ListView sub_replys_lv = (ListView) vh.getView(R.id.lv_sub_replys);
            // Sub-replies are listed in a nested ListView. An empty or null list clears its
            // adapter so a recycled row does not show old entries.
            if (subAskReplyJsons != null && subAskReplyJsons.size() > 0) {
                sub_replys_lv.setAdapter(new SubReplyAdapter(subAskReplyJsons));
            } else {
                sub_replys_lv.setAdapter(null);
            }
        }
    }

    /**
     * Square image cells for one reply, three across. Each cell is (screen width − 112 dp) / 3.
     * For example, 1080 px with dip2px(112) returning 336 gives 248 px.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private String[] urls;
        private View[] imageViews;
        private int itemSize;

        public ImageGridAdapter(String[] urls) {
            this.urls = urls;
            imageViews = new ImageView[urls.length];
            itemSize = (ScreenUtils.getWidth(activity) - ScreenUtils.dip2px(activity, 112)) / 3;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        public String getUrl(int position) {
            return urls[position];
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
            ImageView itemView;
            if (convertView == null) {
                itemView = new ImageView(activity);
                itemView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                itemView.setAdjustViewBounds(false);
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                itemView = (ImageView) convertView;
            }
            // Stores the view last bound for each position so the viewer callback can find the
            // shared element.
            imageViews[position] = itemView;
            //加载图片
            String imgUrl = getUrl(position);
            if (!TextUtils.isEmpty(imgUrl)) {
                // The same relative-path rule as avatars applies, so only values without an http:
                // or https: prefix get the media base.
                if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = "http://test.host.example/sm/media/" + imgUrl;
                }
                ImageLoader.getInstance().load(activity, imgUrl, itemView);
            }
            return itemView;

        }

        public View[] getImageViews() {
            return imageViews;
        }
    }

    /**
     * Lists the sub-replies of one reply. It reuses row views through a tag-held SubReplyHolder,
     * so findViewById runs only when a row is first inflated.
     */
    private class SubReplyAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getReply(position);
        }

        private class SubReplyHolder {
            ImageView avatarView;
            TextView nameView;
            ImageView appraiseView;
            TextView dateView;
            TextView contentView;
        }

        private List<SmAskReplyJson> replies;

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
            SubReplyHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_starsign_tarot_detail_sub_reply_list, parent, false);
                holder = new SubReplyHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.appraiseView = (ImageView) convertView.findViewById(R.id.iv_is_appraise);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (SubReplyHolder) convertView.getTag();
            }
            final SmAskReplyJson reply = getReply(position);
            if (reply != null) {
                String headUrl = reply.getUserHeadUrl();
                if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                    headUrl = "http://test.host.example/sm/media/" + headUrl;
                }
                // Unlike top-level replies, no default avatar drawable is passed here.
                ImageLoader.getInstance().loadCircle(activity, headUrl, holder.avatarView);
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, UserInfoActivity.class);
                        intent.putExtra("otherUserId", reply.getAppuserId());
                        activity.startActivity(intent);
                    }
                });
                holder.nameView.setText(reply.getUserName() + "");
                // userKind 1 shows the appraise icon. There is no expert badge at this level.
                if (1 == reply.getUserKind())
                    holder.appraiseView.setVisibility(View.VISIBLE);
                else
                    holder.appraiseView.setVisibility(View.GONE);
                holder.dateView.setText(reply.getReplyTime() + "");
                String replyStr = ContentFormatUtil.format(reply.getReplyDes() + "");
                SpannableString ss = ExpressionUtil.getExpressionString(activity, replyStr,
                        ExpressionUtil.FACE_PATTERN);
                holder.contentView.setText(ss);
            }
            return convertView;
        }
    }

    private ReplyActionListener replyListener;

    public void setReplyListener(ReplyActionListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Implemented by the host screen. onLikeClick receives the reply's data position, and neither
     * callback changes adapter data here.
     */
    public interface ReplyActionListener {
        void onReplyClick(SmAskReplyJson reply);

        void onLikeClick(SmAskReplyJson reply, int position);
    }

    /**
     * Card grid used in mode 12. Each cell shows the card image with icon_default as the
     * placeholder.
     */
    private class TarotGridAdapter extends BaseRVAdapter<Tarot> {

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View cartoonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tarot, parent, false);
            return new SparseArrayViewHolder(cartoonView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            SparseArrayViewHolder h = (SparseArrayViewHolder) holder;
            ImageView iv = (ImageView) h.getView(R.id.item_tarot_iv);
            Tarot tarot = getData().get(position);
            String tarotimage = tarot.getTarotimage();
            // An image value that does not contain "http" is treated as relative and gets a fixed
            // base prefixed. Empty values are loaded as they are.
            if (!TextUtils.isEmpty(tarotimage) && !tarotimage.contains("http"))
                tarotimage = "http://test.host.example/sm/" + tarotimage;
            ImageLoader.getInstance().load(activity, tarotimage, R.drawable.icon_default, iv);
        }
    }

}

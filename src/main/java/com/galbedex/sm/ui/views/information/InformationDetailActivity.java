/*
 * Shows one question or information item with its replies, lets the user favorite it, like it,
 * like replies, comment, share, and pull to refresh. initViewsAndEvents wires the views and
 * creates the services and adapter, then loadQuestion starts the detail request. Every request
 * except the reply like is given an ActionCallback whose reqType code selects how onFinish applies
 * the server's plain-text or JSON answer to the screen. The fields question, pageIndex, adapter
 * and loadingDialog are shared by the click handlers, the adapter callbacks and those response
 * branches. question stays null until the first detail response parses, and the comment and like
 * taps do nothing until then.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.service.FavoriteRequester;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.InformationDetailAdapter;
import com.galbedex.sm.ui.util.AppInstallUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Handles taps on the top bar and the bottom action bar, and the adapter's callbacks for reply
 * likes, content shown and load more.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener, InformationDetailAdapter.OnCommentActionListener {
    private static final String TAG = "InformationDetailActivity";

    private TextView titleView;
    private CheckBox favoriteBox;
    private PtrFrameLayout refreshLayout;
    private RecyclerView replyList;
    private TextView forwardedCountView;
    private TextView commentCountView;
    private TextView upVoteCountView;
    private CheckBox upVoteBox;
    private InformationDetailAdapter adapter;

    private UserSystem loginUser;
    private AskQuestionRequester questionService;
    private FavoriteRequester favoriteService;
    private int questionId;
    /**
     * Page counter for reply paging; loadQuestion resets it to 0 and loadMoreReplies increments it
     * before each request.
     */
    private int pageIndex = 1;
    /**
     * Null until a detail response parses; refreshData uses that null to decide whether to show
     * the full-screen loading view.
     */
    private SmAskQuestionJson question;
    private Intent intent;
    /**
     * Set by onUpVote and dismissed when that request completes, or in the reqType 5 branch.
     */
    private Dialog loadingDialog;

    private SocialShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // Created once and reused by every tap on the forward entry.
        shareDialog = new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(2);
        intent = getIntent();
        // Falls back to 0 when the extra is absent; this id is sent with every request on this
        // screen.
        questionId = intent.getIntExtra("smAskQuestionId", 0);
        findViewById(R.id.ib_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        favoriteBox = (CheckBox) findViewById(R.id.cb_favorite);
        favoriteBox.setOnClickListener(this);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.srl_information_detail);
        setupRefreshLayout(refreshLayout);

        replyList = (RecyclerView) findViewById(R.id.rv_information_detail_reply_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        replyList.setLayoutManager(manager);
        // When the first visible row's top is above 0, the list is scrolled away from its start,
        // so pull-to-refresh is disabled and a downward drag scrolls the list back instead. An
        // empty list gives scrollTop 0 and keeps refresh enabled.
        replyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    scrollTop = recyclerView.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(scrollTop >= 0);
            }
        });

        forwardedCountView = (TextView) findViewById(R.id.tv_forwarded);
        // With IS_MAKEOVER set, the forward entry is hidden and never gets a click listener.
        if (BaseConfig.IS_MAKEOVER) {
            findViewById(R.id.ll_forwarded).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_forwarded).setOnClickListener(this);
        }

        commentCountView = (TextView) findViewById(R.id.tv_commented);
        findViewById(R.id.ll_commented).setOnClickListener(this);

        upVoteCountView = (TextView) findViewById(R.id.tv_up_vote);
        upVoteBox = (CheckBox) findViewById(R.id.cb_up_vote);
        findViewById(R.id.ll_up_vote).setOnClickListener(this);

        // The services and adapter must exist before loadQuestion, because the detail response
        // binds straight into the adapter.
        loginUser = UserSessionManager.getInstance().getUserSystem();
        questionService = ManagerRegistry.getStarsignTarotService();
        favoriteService = ManagerRegistry.getFavoriteService();
        adapter = new InformationDetailAdapter(this, loginUser);
        replyList.setAdapter(adapter);

        // The retry button on the loading or failed view runs the same reload path as a pull.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
        loadQuestion();
    }

    private void setupRefreshLayout(PtrFrameLayout layout) {
        final PtrSmLoadingHeader header = new PtrSmLoadingHeader(this);
        layout.setHeaderView(header);
        layout.addPtrUIHandler(header);
        layout.setBackgroundResource(R.color.color_loading_bg);
        // Drag is damped by 1.7, and a refresh arms once the pull reaches 1.2 times the header
        // height. The two durations are in milliseconds.
        layout.setResistance(1.7f);
        layout.setRatioOfHeaderHeightToRefresh(1.2f);
        layout.setDurationToClose(200);
        layout.setDurationToCloseHeader(1000);

        // With pull-to-refresh false, the refresh fires on release rather than when the threshold
        // is crossed. The header stays open until refreshComplete is called.
        layout.setPullToRefresh(false);
        layout.setKeepHeaderWhenRefresh(true);
        layout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout layout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(layout, content, header);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A CheckBox flips its own state before onClick runs, so checked here means the user
            // asked to add. The box is put back at once and set to its final state only in the
            // reqType 2 or 3 branch when the server answers.
            case R.id.cb_favorite:
                /**
                 * TODO 此处需要将收藏动作禁止，等到网络请求成功或者失败后才能执行
                 */
                if (favoriteBox.isChecked()) {
                    favoriteBox.setChecked(false);
                    favoriteService.addFavorite(this, loginUser
                            .getUserId(), questionId, 1, new ActionCallback(this, 2));
                } else {
                    favoriteBox.setChecked(true);
                    favoriteService.deleteFavorites(this, loginUser
                            .getUserId(), questionId + "", 1, new ActionCallback(this, 3));
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_forwarded:
                shareDialog.show();
                break;
            case R.id.ll_commented:
                // Opens the reply screen with parent id 0, the poster's name and user id, and this
                // question's id. A return with result code 22 reloads the question through
                // onActivityResult.
                if (question != null) {
                    // TODO: check user is effective
                    Intent intent = new Intent(this, QuesAndInformationReplyActivity.class);
                    intent.putExtra("intentType", 0);
                    intent.putExtra("parentsId", 0);
                    intent.putExtra("appUserId", loginUser.getUserId());
                    intent.putExtra("userName", question.getUserName());
                    intent.putExtra("stId", question.getSmAskQuestionId());
                    intent.putExtra("toappuser", question.getAppuserId());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.ll_up_vote:
                if (question != null) {
                    /**
                     * 判断是否已经点过赞
                     */
                    Integer isCz = question.getIsCz();
                    // An isCz of 1 on the loaded question short-circuits the tap with a toast and
                    // sends no request.
                    if (isCz != null && isCz == 1) {
                        ToastUtils.show(this, "您已赞过!");
                    } else {
                        // TODO: check user is effective
                        /**
                         * 问题点赞
                         */
                        questionService.praiseQuestion(this, loginUser.getUserId(), questionId
                                , new ActionCallback(this, 4));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child returning 22 triggers a full reload.
        if (resultCode == 22) {
            loadQuestion();
        }
    }

    public void refreshData() {
        // The full-screen loading view is shown only while nothing has loaded yet. Later reloads
        // rely on the pull header for progress.
        if (question == null && getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }
        loadQuestion();
    }

    private void loadQuestion() {
        // Resetting to 0 makes the next loadMoreReplies ask for page 1.
        pageIndex = 0;
        // If no user is available, no request is sent. refreshComplete is still called so a pull
        // header does not stay open.
        if (loginUser == null) {
            loginUser = getLoginUser();
        }
        if (loginUser != null) {
            questionService.requestQuestion(this, loginUser.getUserId(),
                    questionId, new ActionCallback(this, 0));
        } else {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onUpVote(final int index) {
        // index is the reply's position in the question's reply list. The dialog is shown before
        // the request and dismissed in onComplete.
        loadingDialog = AppInstallUtil.showProgressDialog(this, "正在称赞..");
        final SmAskReplyJson reply = question.getSmAskReplyJsons().get(index);
        ManagerRegistry.getModeImpl().czReply(reply.getSmAskReplyId() + "", loginUser, new ResultUICallback<String>(this) {
            @Override
            public void onNext(String str) {
                handleResponse(str);
            }

            public void handleResponse(String str) {
                if (!TextUtils.isEmpty(str)) {
                    // "n0" means the reply is the user's own and "-2" means it was already liked.
                    // Any other non-empty text counts as success: for example, a reply with
                    // czCount 3 becomes 4 with isCz 1, and only that row is redrawn, without
                    // reloading.
                    if ("n0".equals(str)) {
                        Toast.makeText(InformationDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                    } else if ("-2".equals(str)) {
                        Toast.makeText(InformationDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
                    } else {
                        SmAskReplyJson local = question.getSmAskReplyJsons().get(index);
                        int czCount = local.getCzCount();
                        czCount++;
                        local.setIsCz(1);
                        local.setCzCount(czCount);
                        question.getSmAskReplyJsons().set(index, local);
                        adapter.setAskQuestion(question);
                        //内容占用第0个位置，因此此处index应增加1
                        adapter.notifyItemChanged(index + 1);
                    }
                } else {
                    // An empty body is passed to the callback's onError with a retry message.
                    this.onError(new ReturnJsonCodeException("称赞失败，请重试！"));
                }
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed after the base completion handling.
                super.onComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onContentLoaded() {
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        loadMoreReplies();
    }

    private void loadMoreReplies() {
        // The counter is incremented before the request: after loadQuestion sets it to 0, the
        // first call asks for page 1 and the next for page 2.
        pageIndex = pageIndex + 1;
        questionService.requestReplies(this, loginUser.getUserId(),
                questionId, pageIndex, new ActionCallback(this, 1));
    }

    private void bindQuestion() {
        String title = question.getTypeName();
        // A null or empty type name becomes "", so the format string never receives null.
        title = TextUtils.isEmpty(title) ? "" : title;
        String tmp = getResources().getString(R.string.information_detail_typeName_as_title);
        titleView.setText(String.format(tmp, title));
        //check if is favorite
        if (1 == question.getIsMyFavorites()) {
            favoriteBox.setChecked(true);
        } else {
            favoriteBox.setChecked(false);
        }
        // The favorite box is made visible only here, once its state is known from the response.
        favoriteBox.setVisibility(View.VISIBLE);
        //setup bottom count info
        Integer shareCount = question.getShareCount();
        // A count is written in parentheses only when it is positive, for example a shareCount of
        // 5 shows "(5)". Zero or null leaves the view's text unchanged.
        if (shareCount != null && shareCount > 0) {
            forwardedCountView.setText("(" + shareCount + ")");
        }
        Integer replyCount = question.getReplyCount();
        if (replyCount != null && replyCount > 0) {
            commentCountView.setText("(" + replyCount + ")");
        }
        Integer czCount = question.getCzCount();
        if (czCount != null && czCount > 0) {
            upVoteCountView.setText("(" + czCount + ")");
        }
        // The like box mirrors isCz, and only the value 1 checks it.
        Integer isCz = question.getIsCz();
        if (isCz != null && isCz == 1) {
            upVoteBox.setChecked(true);
        } else {
            upVoteBox.setChecked(false);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Passes the re-entry result to the image helper before the base handling.
        GetPhotoUtil.onImagePageActivityReenter(this, resultCode, data);
        super.onActivityReenter(resultCode, data);
    }

    /**
     * @desc: 主要针对页面的交互请求，方便统一处理动作
     */
    private class ActionCallback extends ActivityCallback {
        private int reqType;
        /**
         * Stays null when the request fails. TextUtils.isEmpty treats null as empty, so a failure
         * falls into each branch's failure path.
         */
        private String responseBody;
        private int replyIndex;

        public ActionCallback(RxAppCompatActivity activity, int reqType) {
            super(activity);
            this.reqType = reqType;
        }

        @Override
        protected void onFailure(Call call, Exception e) {
            // Only logs the failure; the screen is updated in onFinish.
            com.orhanobut.logger.Logger.t(TAG).e(e, "onFailure reqType " + reqType);
        }

        @Override
        public void onResponse(Call call, String response) throws IOException {
            // Only the body is stored here; it is interpreted in onFinish.
            responseBody = response;
        }

        @Override
        public void onFinish() {
            com.orhanobut.logger.Logger.t(TAG).d("reqType " + reqType + " response " + responseBody);
            switch (reqType) {
                case 0://主题详情
                    // The header is closed before anything else so it closes on every outcome. "1"
                    // shows the empty view. Empty text, "-1", or JSON that parses to null all
                    // reach the failed view below.
                    refreshLayout.refreshComplete();
                    if (!TextUtils.isEmpty(responseBody)) {
                        if ("1".equals(responseBody)) {
                            if (getLoadingViewManager() != null) {
                                getLoadingViewManager().loading_empty(getString(R.string.str_data_empty));
                            }
                            break;
                        } else if (!"-1".equals(responseBody)) {
                            SmAskQuestionJson temp = GsonSingleton.getInstance().fromJson(responseBody, SmAskQuestionJson.class);
                            if (temp != null) {
                                question = temp;
                                bindQuestion();
                                adapter.setAskQuestion(question);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    if (getLoadingViewManager() != null) {
                        getLoadingViewManager().loading_failed(getString(R.string.str_data_failed));
                    }
                    break;
                case 1://回复列表
                    // "1" and an empty list both set load state 3, a non-empty page sets 0, and
                    // empty text, "-1" or a null parse set 2.
                    if (!TextUtils.isEmpty(responseBody)) {
                        if ("1".equals(responseBody)) {
                            adapter.setLoadState(3);
                            break;
                        } else if (!"-1".equals(responseBody)) {
                            List<SmAskReplyJson> replyTemps = GsonSingleton.getInstance().fromJson(responseBody
                                    , new TypeToken<List<SmAskReplyJson>>() {
                                    }.getType());
                            if (replyTemps != null) {
                                if (replyTemps.size() > 0) {
                                    List<SmAskReplyJson> local = question.getSmAskReplyJsons();
                                    // The new page is appended to the replies already held by the
                                    // loaded question, and the adapter is rebound with the merged
                                    // list.
                                    local.addAll(replyTemps);
                                    question.setSmAskReplyJsons(local);
                                    adapter.setAskQuestion(question);
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoadState(0);
                                } else {
                                    adapter.setLoadState(3);
                                }
                                break;
                            }
                        }
                    }
                    adapter.setLoadState(2);
                    break;
                case 2://收藏
                    // Both "0" and "1" count as a successful add; any other answer leaves the box
                    // unchecked, as onClick left it.
                    if (!TextUtils.isEmpty(responseBody)
                            && ("0".equals(responseBody) || "1".equals(responseBody))) {
                        ToastUtils.show(InformationDetailActivity.this, "已收藏!");
                        favoriteBox.setChecked(true);
                    } else {
                        ToastUtils.show(InformationDetailActivity.this, "收藏失败,请重试!");
                    }
                    break;
                case 3://取消收藏
                    // Only "1" counts as a successful delete; otherwise the box stays checked, as
                    // onClick left it.
                    if (!TextUtils.isEmpty(responseBody)
                            && "1".equals(responseBody)) {
                        ToastUtils.show(InformationDetailActivity.this, "删除收藏成功!");
                        favoriteBox.setChecked(false);
                    } else {
                        ToastUtils.show(InformationDetailActivity.this, "删除收藏失败,请重试!");
                    }
                    break;
                case 4://问题点赞
                    if (!TextUtils.isEmpty(responseBody)) {
                        // "0" means already liked and "1" means the like was accepted. On "1", the
                        // shown count is the stored czCount plus one, so 4 becomes "(5)". isCz is
                        // set to 1 so the next tap hits the local check in onClick. Any non-empty
                        // answer checks the box.
                        if ("0".equals(responseBody)) {
                            ToastUtils.show(InformationDetailActivity.this, "已赞!");
                        } else if ("1".equals(responseBody)) {
                            ToastUtils.show(InformationDetailActivity.this, "赞成功!");
                            Integer czCount = question.getCzCount() != null ? question.getCzCount() : 0;
                            czCount = czCount + 1;
                            question.setIsCz(1);
                            upVoteCountView.setText("(" + czCount + ")");
                        }
                        upVoteBox.setChecked(true);
                    } else {
                        ToastUtils.show(InformationDetailActivity.this, "赞失败,请重试!");
                    }
                    break;
                case 5://评论称赞
                    // Mirrors onUpVote's response handling, using replyIndex for the row. The
                    // progress dialog is dismissed before the response is read.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(responseBody)) {
                        if ("n0".equals(responseBody)) {
                            Toast.makeText(InformationDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                        } else if ("-2".equals(responseBody)) {
                            Toast.makeText(InformationDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
                        } else {
                            SmAskReplyJson local = question.getSmAskReplyJsons().get(replyIndex);
                            // The count is read from the reply held in the list, incremented, and
                            // written back; the adapter row is replyIndex plus one.
                            int czCount = local.getCzCount();
                            czCount++;
                            local.setIsCz(1);
                            local.setCzCount(czCount);
                            question.getSmAskReplyJsons().set(replyIndex, local);
                            adapter.setAskQuestion(question);
                            //内容占用第0个位置，因此此处index应增加1
                            adapter.notifyItemChanged(replyIndex + 1);
                        }
                    } else {
                        // Empty text or a failed request only shows a retry toast; the reply's
                        // count is left unchanged.
                        ToastUtils.show(InformationDetailActivity.this, "称赞失败,请重试!");
                    }
                    break;
            }
        }
    }
}

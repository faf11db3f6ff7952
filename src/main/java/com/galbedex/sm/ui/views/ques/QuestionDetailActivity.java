/*
 * Shows one question with its paged replies and lets the user accept, reward or praise a reply,
 * post replies with photos and favorite the question. The question arrives in the intent either as
 * a serialized object, which is shown at once, or as a bare id, and 200 ms after setup page one is
 * requested from the presenter. Page one returns the whole question through onQuestionLoaded, and
 * later pages return reply lists through onRepliesLoaded. Both feed the adapter and then try to
 * scroll to a searched reply. User actions go to the presenter and come back through the
 * AskDetailView callbacks, which mostly close the shared progressDialog.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.MasterEvaluation;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.dialog.NewCustomDialog;
import com.galbedex.baseproject.views.widget.dialog.RewardDialog;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.AskDetailPresenter;
import com.galbedex.sm.ui.adapter.ReplyAdapter;
import com.galbedex.sm.ui.util.PhotoHelper;
import com.galbedex.sm.ui.view.AskDetailView;
import com.galbedex.sm.ui.views.widget.EvaluateDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Presenter(AskDetailPresenter.class)
public class QuestionDetailActivity extends BaseListActivity<AskDetailPresenter> implements View.OnClickListener, AskDetailView {
    private RecyclerView replyRecyclerView;
    private ReplyAdapter replyAdapter;
    private UserSystem loginUser;
    private CheckBox favoriteCheckBox;
    private Dialog progressDialog;

    private PhotoHelper photoHelper;
    private Dao<SmAskQuestionJson, Integer> questionDao;
    private Intent intent;
    /**
     * Stays -1 unless the caller passed an index; onBackPressed hands the updated question back
     * only when it is 0 or more.
     */
    private int index = -1;//传递过来的位置参数
    /**
     * Set from the intent or from each onQuestionLoaded. Most reply actions and initReplyHelper
     * read it, so they assume a question has already loaded.
     */
    private SmAskQuestionJson question;
    private ViewGroup container;
    /**
     * Text of a reply to jump to, taken from the "content" extra; it can be null, which
     * scrollToSearchedReply treats like empty.
     */
    private String searchContent = "";
    /**
     * Index in the adapter data where the reply search resumes. It is set to -1 once the reply is
     * found, which ends all further searching.
     */
    private int searchPosition = 0;//搜索出来的答复位置,从第一面的位置开始遍历
    private int questionId;
    private boolean firstFocus = true;
    /**
     * Id used in requests and in the self-checks on accept and reward; it is 0 when nobody is
     * logged in.
     */
    private int userId;

    public static final String EXTRA_QUESTION_INDEX = "smAskQuestionIndex";
    public static final String EXTRA_QUESTION_ID = "smAskQuestionId";
    public static final String EXTRA_QUESTION_JSON = "SmAskQuestionJson";
    /**
     * Kept as fields because onRewardResult reads the chosen amount and the target name after the
     * presenter answers.
     */
    private RewardDialog rewardDialog;
    private String rewardTargetName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        //初始化分享信息
        SocialShareDialog socialShareDialog = new SocialShareDialog(this);
        // Prepares share data for share kind 1 when the screen opens; the dialog itself is not
        // kept.
        socialShareDialog.getShareInfoByShareKind(1);
        //获取传递过来的问题参数
        intent = getIntent();
        // The index only matters for the result returned in onBackPressed.
        if (intent.hasExtra(EXTRA_QUESTION_INDEX)) {
            index = intent.getIntExtra(EXTRA_QUESTION_INDEX, -1);
        }
        // An explicit id wins over a serialized question. With only an id, nothing is shown until
        // page one loads.
        if (intent.hasExtra(EXTRA_QUESTION_ID)) {
            //只传递过来了问题id,需要从网络获取回复列表
            questionId = intent.getIntExtra(EXTRA_QUESTION_ID, 0);
            searchContent = intent.getStringExtra("content");
        } else if (intent.hasExtra(EXTRA_QUESTION_JSON)) {
            question = (SmAskQuestionJson) intent.getSerializableExtra(EXTRA_QUESTION_JSON);
            // A null serialized question leaves questionId at 0, but the delayed load below still
            // runs with it.
            if (question != null) questionId = question.getSmAskQuestionId();
        } else {
            ToastUtils.show(this, "问题也许被删除");
            finish();
        }
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.srl_question_detail);
        setPtrFrameLayout(ptrFrameLayout);
        //退出按钮
        findViewById(R.id.ib_back).setOnClickListener(this);
        //设置标题,将搜索按钮隐藏
        TextView title = (TextView) this.findViewById(R.id.tv_topbar_title);
        title.setText(R.string.question_detail_title);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        container = (ViewGroup) findViewById(R.id.container);
        //收藏
        favoriteCheckBox = (CheckBox) this.findViewById(R.id.cb_favorite);
        favoriteCheckBox.setOnClickListener(this);
        //初始化UI
        replyRecyclerView = (RecyclerView) findViewById(R.id.rv_question_detail_reply_list);
        //由于网络请求需要UserId,所以需要初始化用户先
        initUserAndDao();
        // A preloaded question is shown right away without waiting for the network. The delayed
        // page-one load then replaces it, since onQuestionLoaded clears the adapter on page one.
        if (question != null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            initRecyclerView();
            replyAdapter.setQuestion(question);
            replyAdapter.addDataList(question.getSmAskReplyJsons());
        }

        // Page numbering starts at 0 here, so loadData(0) asks for the full question detail and
        // not just a reply page.
        setDefaultPageOne(0);

        // Waits 200 ms and then starts the page-one load from the background task. loadFirstPage
        // always returns null, so the task yields no result.
        new DelayedBackgroundTask(200, TimeUnit.MILLISECONDS, this) {
            @Override
            public Object doSomethingBackground() {
                return loadFirstPage();
            }

            public Integer loadFirstPage() {
                loadData(getDefaultPageOne());
                return null;
            }
        }.execute();

    }

    /*
     * 初始化用户信息和收藏的问题Dao
     */
    private void initUserAndDao() {
        // Read once here; onActivityResult refreshes it after a deposit (code 101).
        loginUser = getLoginUser(); // 获取当前用户
        if (loginUser != null) {
            userId = loginUser.getUserId();
        } else {
            userId = 0;
        }

        // If the Dao cannot be opened it stays null, and refreshFavoriteState then fails its local
        // lookup and treats the question as not favorited.
        try {
            questionDao = DaoManager.getDbHelper(this).getSmAskQuestionJsonDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return replyRecyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // initAdapter is the only place in this class that assigns replyAdapter. Code that uses
        // the adapter after initRecyclerView relies on that.
        replyAdapter = new ReplyAdapter(this, loginUser);
        replyAdapter.setNoDataMsg("做第一个解答的人吧");
        replyAdapter.hideFooter();
        // photoHelper is usually still null at this point; initReplyHelper passes the real helper
        // to the adapter later.
        replyAdapter.setPhotoHelper(photoHelper);
        replyAdapter.setOnReplyActionListener(new ReplyAdapter.OnReplyActionListener() {
            @Override
            public void onAcceptClick(final SmAskReplyJson reply, View view) {
                // Compares with userId, which is 0 for a guest, so a guest is never stopped by
                // this self-check.
                if (userId == reply.getAppuserId()) {
                    ToastUtils.show(QuestionDetailActivity.this, "无法采纳自己的评论");
                } else {
                    // A status of 2 is treated as already accepted, so only one reply can ever be
                    // accepted.
                    if (question.getStatus() == 2) {
                        ToastUtils.show(QuestionDetailActivity.this, "问题已被采纳");
                        return;
                    }

                    SmDefaultDialog.Builder builder = new SmDefaultDialog.Builder(QuestionDetailActivity.this);
                    builder.setTitle("采纳提示")
                            .setMessage("确认采纳，赏金将全额赏给该评论的大师（只能采纳一位大师）。确认后将无法修改，确定要采纳TA的回答吗?")
                            .setPositiveButton("采纳", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    // Not cancelable, so the user cannot act again before
                                    // onAcceptResult closes it.
                                    progressDialog = new SmProgressDialog.Builder(QuestionDetailActivity.this)
                                            .setMessage("正在采纳...")
                                            .setCancelable(false)
                                            .show();
                                    final int rid = reply.getSmAskReplyId();
                                    getPresenter().acceptReply(QuestionDetailActivity.this, question.getSmAskQuestionId(), rid,
                                            loginUser, reply);
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onRewardClick(final SmAskReplyJson reply, View view) {
                // Posting to the list's message queue makes the dialog open after the current
                // click and layout work has finished.
                replyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userId == reply.getAppuserId()) {
                            ToastUtils.show(QuestionDetailActivity.this, "不能自己答谢自己");
                        } else {
                            rewardDialog = new RewardDialog(QuestionDetailActivity.this,
                                    R.style.dialog);
                            rewardTargetName = reply.getUserName();
                            rewardDialog.setBtnListener(new RewardDialog.PositiveBtnClickListener() {
                                @Override
                                public void positiveBtnClick(final int money) {
                                    progressDialog = new SmProgressDialog.Builder(QuestionDetailActivity.this)
                                            .setMessage("正在给大师打赏...")
                                            .show();

                                    // Fetches a fresh balance before spending. Only the plain
                                    // balance (remained minus exclusiveRemained) can pay for a
                                    // reward.
                                    UserSessionManager.getInstance().refreshUserPoints(QuestionDetailActivity.this, new  UserSessionManager.RemainedListener() {
                                        @Override
                                        public void onRemained(long remained, long exclusiveRemained) {
                                            if (remained == -1) {// 代表网络请求失败
                                                progressDialog.dismiss();
                                                Toast.makeText(QuestionDetailActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                            } else if (remained - exclusiveRemained - money >= 0) {
                                                rewardDialog.dismiss();
                                                getPresenter().rewardReply(QuestionDetailActivity.this, loginUser, reply, money);
                                            } else {// 代表余额不足
                                                // The special message shows only when some exclusive
                                                // coins exist and the plain balance is zero or less.
                                                // For example remained 20 and exclusive 20 leaves a
                                                // plain balance of 0.
                                                if (exclusiveRemained > 0 && remained - exclusiveRemained <= 0) {
                                                    ToastUtils.show(QuestionDetailActivity.this, "普通余额不足,亲测金币不能用于打赏，请充值后再打赏");
                                                } else {
                                                    ToastUtils.show(QuestionDetailActivity.this, "余额不足,请充值后再打赏");
                                                }
                                                progressDialog.dismiss();
                                                // Opens a deposit for exactly the requested amount
                                                // with request code 101. onActivityResult reloads
                                                // loginUser when that code comes back.
                                                UserSessionManager.getInstance().startDeposit(QuestionDetailActivity.this, money, money, "知命打赏服务——" + money + "元", 101);
                                            }
                                        }
                                    });
                                }
                            });
                            rewardDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onPraiseClick(SmAskReplyJson reply, int position) {
                // Unlike accept and reward, praising requires a logged-in user and sends guests to
                // login.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(QuestionDetailActivity.this);
                } else if (loginUser.getUserId() == reply.getAppuserId()) {
                    ToastUtils.show(QuestionDetailActivity.this, "不能称赞自己!");
                } else {
                    progressDialog = new SmProgressDialog.Builder(QuestionDetailActivity.this).show();
                    // The position is passed along so onReplyPraiseResult can update the same
                    // entry in the question's reply list.
                    getPresenter().praiseReply(String.valueOf(reply.getSmAskReplyId()),
                            loginUser, reply, position);
                }
            }


        });

        replyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When dragging starts, the reply target is reset to the question-level template
                // and the input panel is hidden. A reply begun against a sub-reply therefore does
                // not carry over.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (photoHelper != null) {
                        if (replyTemp != null)
                            photoHelper.setReplyTemp(replyTemp);
                        photoHelper.hideInputPanel();
                    }
                }
            }
        });

        return replyAdapter;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only clears the first-focus flag on the first focused window; nothing else here reads
        // it.
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.cb_favorite:
                // The CheckBox has already toggled itself when this runs, so isChecked() is the
                // state the user wants. The presenter call then asks the server for that state,
                // with kind 1.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(this);
                } else if (!favoriteCheckBox.isChecked()) {
                    favoriteCheckBox.setChecked(false);
                    getPresenter().unfavorite(this, loginUser.getUserId(), questionId,
                            1);
                } else {
                    favoriteCheckBox.setChecked(true);
                    getPresenter().favorite(this, loginUser.getUserId(), questionId,
                            1);
                }
                break;
            case R.id.tv_topbar_title:
                //在问题详情中,点击标题,显示完整的标题(或隐藏完整的标题)
                if (container.getChildAt(0) instanceof TextView) {
                    container.removeViewAt(0);
                } else {
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    textView.setText("我是完整的标题");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setGravity(Gravity.CENTER);
                    int padding = ScreenUtils.dp2px(this, 16);
                    textView.setPadding(padding, padding, padding, padding);
                    container.addView(textView, 0);
                }
                break;
            default:
                break;
        }
    }

    private ReplyTempBean replyTemp;

    /**
     * Needs question to be non-null; it is called only from onQuestionLoaded, after question has
     * been set.
     */
    private void initReplyHelper() {
        photoHelper = new PhotoHelper(this, getContentView(), getTakePhoto());
        // 模拟一个问题、用于回复控件
        replyTemp = new ReplyTempBean();
        if (getLoginUser() != null) {
            replyTemp.setAppUserId(getLoginUser().getUserId());
            replyTemp.setAppUserType(getLoginUser().getAppraiseType());
        }
        replyTemp.setParentsId(0);
        replyTemp.setStId(question.getSmAskQuestionId());
        replyTemp.setUserName("贴主");
        replyTemp.setToappuser(question.getAppuserId());

        photoHelper.setReplyTemp(replyTemp);
        photoHelper.setOnRefreshListener(new PhotoHelper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a reply is posted, this waits 100 ms and then resets to page one. It
                // scrolls to the top first only if more than one page was loaded, then starts a
                // pull-to-refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getNowPage() > getDefaultPageOne()) {
                            replyRecyclerView.scrollToPosition(0);//超过第一页时直接滚动到顶部
                        }
                        setNowPage(getDefaultPageOne());
                        PtrFrameLayout p = (PtrFrameLayout) findViewById(R.id.srl_question_detail);
                        if (p != null) p.autoRefresh();
                    }
                }, 100);
            }
        });
        replyAdapter.setPhotoHelper(photoHelper);
    }

    @Override
    public void onBackPressed() {
        // Returns the possibly updated question, with result code 113, only when the caller gave a
        // position and a question is known.
        if (intent != null && index >= 0 && question != null) {
            intent.putExtra(EXTRA_QUESTION_INDEX, index);
            intent.putExtra(EXTRA_QUESTION_JSON, question);
            setResult(113, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 22 reloads page one after 100 ms, so the new reply shows up.
        if (resultCode == 22) {
            //回复成功后,延迟刷新第一页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNowPage(getDefaultPageOne());
                    loadData(getNowPage());
                }
            }, 100);
        } else if (resultCode == 101 || requestCode == 101) {
            loginUser = getLoginUser();
        }
        // Runs for every result, not only after the branches above, so picked images reach the
        // helper whatever the codes were.
        GetPhotoUtil.onImagePageActivityResult(requestCode, resultCode, data, new GetPhotoUtil.OnImageResultCallBack() {
            @Override
            public void onResult(ArrayList<String> imageByteList) {
                if (photoHelper != null) photoHelper.addPhotos(imageByteList);
            }
        });
    }

    @Override
    protected void loadData(int nowPage) {
        // Any page at or below page one requests the full question with its first replies, and the
        // answer arrives in onQuestionLoaded. Higher pages request only replies, which arrive in
        // onRepliesLoaded.
        if (nowPage <= getDefaultPageOne())//获取问题详情与回复列表分开请求
            getPresenter().loadQuestionDetail(userId, questionId);
        else
            getPresenter().loadReplies(this, userId, questionId, nowPage);

    }

    /**
     * 通过searchContent和searchPosition来搜索是否存在该评论,存在则滚动到该评论,不存在则加载下一页
     */
    private boolean scrollToSearchedReply() {
        // Returns true with no work when no search text was given (null or empty) or the target
        // was already found.
        if (searchPosition == -1 || TextUtils.isEmpty(searchContent)) {
            return true;
        }
        List<SmAskReplyJson> replies = replyAdapter.getData();
        // i and searchPosition advance together, so after a full pass searchPosition equals the
        // list size. Example: after 10 replies with no match it is 10, and the next call checks
        // only newly appended items from index 10.
        for (int i = searchPosition; i < replies.size(); i++, searchPosition++) {
            //判断该评论是否是要搜索的评论
            SmAskReplyJson replyJson = replies.get(i);
            if (searchContent.equals(replyJson.getReplyDes())
                    || searchContent.equals(replyJson.getVoiceUrl())) {
                // Header views come before the data rows, so their count is added. For example,
                // match index 3 with 1 header scrolls to row 4.
                replyRecyclerView.scrollToPosition(searchPosition + replyAdapter.getHeadViewCount());//跳转到列表的指定位置将该评论显示在顶部
                searchContent = "";
                searchPosition = -1;//重置搜索内容和位置
                return true;
            }
            //判断该评论中的回复评论是否是要搜索的评论
            List<SmAskReplyJson> subJsons = replyJson.getSubAskReplyJsons();
            if (subJsons != null) {
                for (SmAskReplyJson subJson : subJsons) {
                    if (searchContent.equals(subJson.getReplyDes())
                            || searchContent.equals(subJson.getVoiceUrl())) {
                        // A match in a nested reply scrolls to the top-level reply that contains
                        // it.
                        replyRecyclerView.scrollToPosition(searchPosition + replyAdapter.getHeadViewCount());//跳转到列表的指定位置将该评论显示在顶部
                        searchContent = "";
                        searchPosition = -1;//重置搜索内容和位置
                        return true;
                    }
                }
            }
        }
        // No match loads the next page. When it arrives, onRepliesLoaded calls this method again,
        // so pages keep loading until a match or until the server returns null.
        setNowPage(getNowPage() + 1);
        loadData(getNowPage());
        return false;
    }


    /*--------------------------------------------------回调--------------------------------------------*/

    @Override
    public void onQuestionLoaded(SmAskQuestionJson question) {
        // On a cold start with only an id, the list is built here on first arrival.
        if (replyAdapter == null) {
            initRecyclerView();
        }
        this.question = question;
        //判断该问题是否被选中收藏状态
        refreshFavoriteState();
        // 更新适配器中的问题
        replyAdapter.setQuestion(this.question);
        // A page-one load replaces the whole list, which also drops any replies preloaded from the
        // intent.
        if (getNowPage() <= getDefaultPageOne()) {
            replyAdapter.cleanData();
        }
        List<SmAskReplyJson> results = question.getSmAskReplyJsons();
        if (results == null || results.isEmpty()) {
            replyAdapter.showFooterNoData();
        } else {
            replyAdapter.addDataList(results);
        }
        getLoadingViewManager().dismiss();//隐藏加载页面
        scrollToSearchedReply();//存在未搜索的目标内容,则去定位

        // The reply helper needs a loaded question, so it is created once, on the first successful
        // load.
        if (photoHelper == null) {
            initReplyHelper();
        }
    }

    @Override
    public void onRepliesLoaded(List<SmAskReplyJson> result) {
        // Null marks the end of paging. Then the adapter only shows its footer, and the search
        // does not continue.
        if (result == null) {//表示最后一页已经加载完成
            if (replyAdapter != null) replyAdapter.showFooterLoadCompleted();
        } else {//未加完
            getLoadingViewManager().dismiss();//隐藏加载页面
            replyAdapter.addDataList(result);
            scrollToSearchedReply();//存在未搜索的目标内容,则去定位
        }
    }

    @Override
    public void onAcceptResult(SmAskReplyJson reply, boolean isSuccess) {
        // After an accept, page one is reloaded so the new status shows, and the author can rate
        // the accepted master. The progress dialog is closed whether or not the accept succeeded.
        if (isSuccess) {
            //重置页
            setNowPage(getDefaultPageOne());
            loadData(getNowPage());
            showMasterEvaluateDialog(reply);
        }
        this.progressDialog.dismiss();
    }

    @Override
    public void onRewardResult(boolean isSuccess) {
        // Sent even when the reward failed, so listeners re-read the gold balance either way.
        BaseConfig.sendUserGoldChangeBroadcast(QuestionDetailActivity.this);
        if (isSuccess) {
            final NewCustomDialog dialog = new NewCustomDialog(QuestionDetailActivity.this, R.style.dialog);
            dialog.setDialogTiltle(String.format("成功打赏“%s”大师！", rewardTargetName));
            // The amount comes from the reward dialog's current selection, not from the value
            // passed into positiveBtnClick.
            dialog.setGoldenCount(rewardDialog.getSelectMoney() + "");
            dialog.setmPositiveListener(new NewCustomDialog.NewCustomPostiveBtnListeren() {
                @Override
                public void positiveBtnClick() {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onQuestionPraised(String isCz) {
        // "0" means already praised and leaves the counts alone. "1" adds one to the count,
        // treating a null count as 0, so null becomes 1.
        if ("0".equals(isCz)) {
            Toast.makeText(this, "已赞!", Toast.LENGTH_SHORT).show();
        } else if ("1".equals(isCz)) {
            Toast.makeText(this, "赞成功!", Toast.LENGTH_SHORT).show();
            Integer cz = question.getCzCount();
            cz = (cz == null ? 0 : cz) + 1;
            question.setIsCz(1);
            question.setCzCount(cz);
        }
    }

    @Override
    public void onReplyPraiseResult(boolean isSuccess, String isCz, SmAskReplyJson reply, int position) {
        if (isSuccess) {
            // Only a praise that succeeded and has none of the listed codes updates the reply.
            if ("0".equals(isCz)) {
                ToastUtils.show(this, "用户数据异常");
            } else if ("n0".equals(isCz)) {
                ToastUtils.show(this, "不可以称赞自己的");
            } else if ("-2".equals(isCz)) {
                ToastUtils.show(this, "已经称赞过");
            } else {
                // The reply object is updated directly. Any exception while writing back into the
                // question's list is printed and swallowed, and the list is then not redrawn.
                try {
                    reply.setIsCz(1);
                    reply.setCzCount(reply.getCzCount() + 1);
                    question.getSmAskReplyJsons().set(position, reply);
                    replyAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        progressDialog.dismiss();
    }

    @Override
    public void onFavoriteSuccess() {
        // The question object is updated as well, so onBackPressed returns the new favorite state
        // to the caller.
        question.setIsMyFavorites(1);//问答场中，当收藏或者取消收藏是需要将对象的isMyFavorites字段重新设置
        ToastUtils.show(QuestionDetailActivity.this, "已收藏!");
        favoriteCheckBox.setChecked(true);
    }

    @Override
    public void onUnfavoriteSuccess() {
        //将对象设置为未收藏
        question.setIsMyFavorites(0);
        ToastUtils.show(QuestionDetailActivity.this, "取消收藏成功!");
        favoriteCheckBox.setChecked(false);
    }

    /*
     * 刷新愿问收藏状态
     */
    private void refreshFavoriteState() {
        // A server value of 0 is checked again against the local database (kind 1, same question
        // id). A local entry shows it as favorited, and any query error counts as not favorited.
        int isMyFavorite = question.getIsMyFavorites();
        if (isMyFavorite == 0) {
            // 查询本地是否已收藏,若查询到则改变收藏状态
            SmAskQuestionJson localQuestion = null;
            try {
                List<SmAskQuestionJson> questions = DaoManager.getAskQuestionSession(this).queryByKindAndId(
                        questionDao, 1,
                        question.getSmAskQuestionId());
                if (questions != null && questions.size() > 0) {
                    localQuestion = questions.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isMyFavorite = (localQuestion != null) ? 1 : 0;
        }
        if (isMyFavorite == 1) {
            favoriteCheckBox.setChecked(true);
        } else {
            favoriteCheckBox.setChecked(false);
        }
        // The box is made visible only once its state is known.
        favoriteCheckBox.setVisibility(View.VISIBLE);
    }

    private void showMasterEvaluateDialog(SmAskReplyJson repliedArticle) {
        // Only replies from a user of kind 1 start a rating, and a logged-in user is required
        // because loginUser is dereferenced.
        if (repliedArticle.getUserKind() == 1) {//用户是大师身份才弹框
            final MasterEvaluation evaluation = new MasterEvaluation();
            evaluation.setSmAskQuestionId(repliedArticle.getSmAskQuestionId());
            evaluation.setMaster_UserId(repliedArticle.getAppuserId());//大师id,
            evaluation.setReply_id(repliedArticle.getSmAskReplyId());//评论id,
            evaluation.setReply_userId(loginUser.getUserId());//点评的用户id
            // 弹出评价对话框
            EvaluateDialog evaluateDialog = new EvaluateDialog(this);
            evaluateDialog.setHeadUrls(repliedArticle.getUserHeadUrl(), loginUser.getUserHeadUrl())
                    .setUserNames(repliedArticle.getUserName(), loginUser.getUserName())
                    .setOnDefaultEvaluateListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing the default rating sends level 5 with empty text, marked
                            // -1, and passes false to the presenter. A typed rating is marked 1
                            // and passes true.
                            evaluation.setMa_level(5);
                            evaluation.setMa_content("");
                            evaluation.setIsDefault(-1);//系统默认的好评
                            getPresenter().submitEvaluation(QuestionDetailActivity.this, evaluation, false);
                        }
                    })
                    .setOnEvaluateSubmitListener(new EvaluateDialog.OnEvaluateSubmitListener() {
                        @Override
                        public void onSubmit(int evaluateLevel, String evaluateContent) {
                            evaluation.setMa_level(evaluateLevel);
                            evaluation.setMa_content(evaluateContent);
                            evaluation.setIsDefault(1);//用户填写的内容,不是默认评价
                            getPresenter().submitEvaluation(QuestionDetailActivity.this, evaluation, true);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onGetPhoto(List<String> photoIds) {
        // Photos from the base class's photo flow go into the reply helper only after a question
        // has loaded.
        if (photoHelper != null) photoHelper.addPhotos(photoIds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper exists only after the first question load, so this is skipped before that.
        if (photoHelper != null) {
            photoHelper.onPause();
        }
    }
}

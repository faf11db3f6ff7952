/*
 * Shows one question-style test and its replies in a pull-to-refresh list, and lets a signed-in
 * user favorite the test, like replies and open a reply screen. initViewsAndEvents reads the
 * intent extras and may set up a twelve-column selector grid for kinds 7 and 8. It then resolves
 * the user and the services and calls loadData for page one. The page-one response fills the
 * header, builds the adapter the first time and seeds it with the question's embedded replies;
 * later pages fetch more replies by stId and append them. The stId, userId, loginUser and adapter
 * fields are shared across these callbacks, and favorite and like results come back as plain
 * strings that update the checkbox or the liked row.
 */
package com.galbedex.sm.ui.views.test;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.net.service.FavoriteRequester;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.StarsignOrZodiacTwoWayGridAdapter;
import com.galbedex.sm.ui.adapter.TarotDetailAdapter;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;
import com.galbedex.sm.ui.views.information.QuesAndInformationReplyActivity;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Paging (getDefaultPageOne, setNowPage), the refresh layout hookup and onScrollListener come from
 * BaseListActivity.
 */
public class FunTestDetailActivity extends BaseListActivity {
    /**
     * Intent keys read in initViewsAndEvents; each missing extra is read as -1.
     */
    public static final String ExtraStId = "stId";
    public static final String ExtraKind = "kind";
    public static final String ExtraFortuneTimeType = "fortuneTimeType";
    public static final String ExtraFortuneType = "fortuneType";

    /**
     * Kind codes compared with the kind extra: 7, and 8 when both fortune extras are present, load
     * a fortune question by time type and fortune type. 10 to 12 only change the initial title,
     * and every other value loads by stId.
     */
    public static final int KIND_2 = 2;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10; //星座塔罗
    public static final int KIND_11 = 11; //心理测试
    public static final int KIND_12 = 12;

    /**
     * Starts from the intent, but updateHeader replaces it with the loaded question's id. Replies
     * paging, favorites and the reply screen therefore use the server's id.
     */
    int stId;
    int kind;
    int fortuneTimeType;
    /**
     * fortuneType is 1-based: grid position 0 maps to 1, and -1 means it was not given.
     */
    int fortuneType;

    @BindView(R.id.srl_starsign_tarot_detail)
    PtrFrameLayout srlStarsignTarotDetail;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    /**
     * Not bound by annotation; it is looked up with findViewById before bindClickListeners, which
     * attaches a listener to it.
     */
    CheckBox cbFavorite;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.twgv_starsign_or_zodiac)
    TwoWayGridView twgvStarsignOrZodiac;
    @BindView(R.id.tarot_rv)
    RecyclerView tarotRv;

    private UserSystem loginUser;
    /**
     * Stays 0 when nobody is signed in; it is passed to the adapter and to every detail request.
     */
    private int userId;

    /**
     * Set by the page-one response and null until then, so the reply button does nothing before
     * the first load.
     */
    private SmAskQuestionJson question;
    private TarotDetailAdapter replyAdapter;
    private AskQuestionRequester detailApi;
    private FavoriteRequester favoriteApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_starsign_tarot_detail_new;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return tarotRv;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // Runs through initRecyclerView on the first question response, so userId, kind and
        // detailApi are already set from initViewsAndEvents.
        replyAdapter = new TarotDetailAdapter(this, userId, kind);
        replyAdapter.setExamRequester(detailApi);
        replyAdapter.setNoDataMsg("快来成为第一个评论吧");
        // Hides the loading view once the adapter reports its web content as loaded, if a loading
        // manager exists.
        replyAdapter.setWebLoadListener(new TarotDetailAdapter.WebLoadListener() {

            @Override
            public void onWebLoaded() {
                if (getLoadingViewManager() != null) 
                    getLoadingViewManager().dismiss();
            }
        });
        replyAdapter.setReplyListener(new TarotDetailAdapter.ReplyActionListener() {
            @Override
            public void onLikeClick(SmAskReplyJson reply, final int position) {
                // Signed-out users go to login, and liking your own reply is refused locally
                // before any request is sent.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(FunTestDetailActivity.this);
                } else if (loginUser.getUserId() == reply.getAppuserId()) {
                    Toast.makeText(FunTestDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                } else {
                    new ActionCallback(2).setPosition(position);
                    // The reply id is sent as a string. An empty result or "0" becomes an error,
                    // "n0" and "-2" only show a toast, and any other value bumps the liked row.
                    ManagerRegistry.getModeImpl().czReply(reply.getSmAskReplyId() + "", loginUser, new ResultUICallback(FunTestDetailActivity.this) {
                        @Override
                        public void onNext(Object o) {
                            handleLikeResult((String)o);
                        }

                        public void handleLikeResult(String o) {
                            if (!TextUtils.isEmpty(o)) {
                                if ("0".equals(o)) {
                                    onError(new ReturnJsonCodeException("称赞失败"));
                                } else {
                                    if ("n0".equals(o)) {
                                        Toast.makeText(FunTestDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                                    } else if ("-2".equals(o)) {
                                        Toast.makeText(FunTestDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
                                    } else if (position != -1) {
                                        SmAskReplyJson r = (SmAskReplyJson) replyAdapter.getData().get(position);
                                        int czCount = r.getCzCount();
                                        r.setIsCz(1);
                                        r.setCzCount(czCount + 1);
                                        replyAdapter.getData().set(position, r);
                                        replyAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                onError(new ReturnJsonCodeException("称赞失败"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onReplyClick(SmAskReplyJson reply) {
                // Replying to a reply passes that reply's id as parentsId; openReply sends
                // signed-out users to login.
                openReply(reply.getSmAskReplyId(), loginUser == null ? 0 : loginUser.getUserId(), reply.getUserName(), stId);
            }
        });
        return replyAdapter;
    }

    @Override
    protected void initViewsAndEvents() {
        loginUser = getLoginUser();
        setPtrFrameLayout(srlStarsignTarotDetail);

        // Read before the grid setup and before loadData, both of which test these values against
        // -1.
        kind = getIntent().getIntExtra(ExtraKind, -1);
        stId = getIntent().getIntExtra(ExtraStId, -1);
        fortuneTimeType = getIntent().getIntExtra(ExtraFortuneTimeType, -1);
        fortuneType = getIntent().getIntExtra(ExtraFortuneType, -1);

        // Must run before bindClickListeners, which dereferences cbFavorite.
        cbFavorite = (CheckBox) findViewById(R.id.cb_favorite);

        bindClickListeners();

        // Uses the same condition as loadData's fortune branches, so the selector appears exactly
        // when a fortune question is requested.
        if (kind == KIND_7 || (kind == KIND_8 && fortuneTimeType != -1 && fortuneType != -1)) {
            // Twelve fixed columns, one per selectable entry, with rows 40dp high.
            twgvStarsignOrZodiac.setStretchMode(0);
            twgvStarsignOrZodiac.setRowHeight(ScreenUtils.dip2px(this, 40.0F));
            twgvStarsignOrZodiac.setNumColumns(12);
            StarsignOrZodiacTwoWayGridAdapter adapter2 = new StarsignOrZodiacTwoWayGridAdapter(this, kind, twgvStarsignOrZodiac,
                    new StarsignOrZodiacTwoWayGridAdapter.OnSelectionListener() {
                @Override
                public void onSelected(int position) {
                    // Example: tapping position 3 sets fortuneType to 4, resets the current page
                    // to page one and refetches the question for that type.
                    fortuneType = position+1;
                    setNowPage(getDefaultPageOne());
                    loadData(getDefaultPageOne());
                }
            });
            twgvStarsignOrZodiac.setAdapter(adapter2);
            twgvStarsignOrZodiac.setVisibility(View.VISIBLE);
            // Preselects the entry that matches the fortuneType extra, at position fortuneType
            // minus one.
            if (fortuneType != -1) {
                adapter2.setSelectedPosition(fortuneType-1);
            }
        } else {
            // Other kinds keep the layout's title until updateHeader sets the question's own
            // title.
            if (kind == KIND_10) {
                tvTopbarTitle.setText("星座塔罗详情");
            } else if (kind == KIND_11) {
                tvTopbarTitle.setText("心理测试详情");
            } else if (kind == KIND_12) {
                tvTopbarTitle.setText("测试详情");
            }
        }

        // The session's user is the value kept here; when one exists, userId is taken from it.
        loginUser = UserSessionManager.getInstance().getUserSystem();
        if (loginUser != null) {
            userId = loginUser.getUserId();
        }

        detailApi = ManagerRegistry.getStarsignTarotService();
        favoriteApi = ManagerRegistry.getFavoriteService();

        // Pages start at 1. Setting this before loadData makes the first call take the question
        // branch.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());
    }

    private void bindClickListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to reply to until the question has loaded. A parentsId of 0 marks a
                // reply to the question itself.
                if (question == null) {
                    return;
                }
                openReply(0, loginUser == null ? 0 : loginUser.getUserId(), question.getUserName(), stId);
            }
        });

        cbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs. The code restores the
                // previous state and lets ActionCallback set the final state from the server's
                // answer. Checked after the toggle means add; unchecked means remove.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(FunTestDetailActivity.this);
                    cbFavorite.setChecked(false);
                } else {
                    if (cbFavorite.isChecked()) {
                        cbFavorite.setChecked(false);
                        // ActionCallback type 0 handles the add result and type 1 the delete
                        // result; stId is sent as an int here and as a string for delete.
                        favoriteApi.addFavorite(FunTestDetailActivity.this, loginUser.getUserId(), stId, 1, new ActionCallback(0));
                    } else {
                        cbFavorite.setChecked(true);
                        favoriteApi.deleteFavorites(FunTestDetailActivity.this, loginUser.getUserId(), stId+"", 1, new ActionCallback(1));
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(int page) {
        // Page one reloads the question with its embedded replies; any other page only appends
        // replies.
        if (page == getDefaultPageOne()) {
            ResponseCallback questionCallback = new ResponseCallback<SmAskQuestionJson>(FunTestDetailActivity.this) {
                @Override
                public void _onResponse(Call call, SmAskQuestionJson t) throws IOException {
                    handleQuestion(call, (SmAskQuestionJson) t);
                }

                public void handleQuestion(Call call, SmAskQuestionJson question) throws IOException {
                    // Stored before updateHeader, which reads it and rewrites stId.
                    FunTestDetailActivity.this.question = question;
                    updateHeader();
                    // The first response builds the adapter through initRecyclerView, which calls
                    // initAdapter.
                    if (replyAdapter == null) {
                        initRecyclerView();
                    }
                    // Clearing first makes a refresh or a new grid selection replace the rows
                    // instead of appending to them; a null reply list shows the no-data footer
                    // instead.
                    replyAdapter.cleanData();
                    replyAdapter.setQuestion(FunTestDetailActivity.this.question);
                    if (FunTestDetailActivity.this.question.getSmAskReplyJsons() == null)
                        replyAdapter.showFooterNoData();
                    else
                        replyAdapter.addDataList(FunTestDetailActivity.this.question.getSmAskReplyJsons());
                }
            };

            // Kinds 7 and 8 request by time type and fortune type with a fixed 0. The else branch
            // covers every other kind and also kind 8 when a fortune extra is missing.
            if (kind == KIND_7) {
                detailApi.requestFortuneQuestion(this, userId, 7, fortuneTimeType, fortuneType, 0, questionCallback);
            } else if (kind == KIND_8 && fortuneTimeType != -1 && fortuneType != -1) {
                detailApi.requestFortuneQuestion(this, userId, 8, fortuneTimeType, fortuneType, 0, questionCallback);
            } else {
                detailApi.requestQuestion(this, userId, stId, questionCallback);
            }

        } else {
            // Later pages are fetched by stId, which by now holds the loaded question's id.
            detailApi.requestReplies(this, userId, stId, page, new ResponseCallback(FunTestDetailActivity.this) {
                @Override
                public void _onResponse(Call call, Object t) throws IOException {
                    handleReplies(call, (String) t);
                }

                public void handleReplies(Call call, String json) throws IOException {
                    if (!TextUtils.isEmpty(json)) {
                        // A body of "1" or an empty JSON list is reported as no more data through
                        // _onFailure. An empty body or a null parse result adds nothing.
                        if ("1".equals(json)) {
                            _onFailure(null, new ReturnJsonCodeException("没有更多"));
                        } else {
                            // The TypeToken makes Gson produce a List of SmAskReplyJson rather
                            // than untyped maps.
                            List<SmAskReplyJson> results = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<SmAskReplyJson>>() {}.getType());
                            if (results != null) {
                                if (results.size() > 0) {
                                    replyAdapter.addDataList(results);
                                } else {
                                    _onFailure(null, new ReturnJsonCodeException("没有更多"));
                                }
                            }
                        }
                    }
                }
            }.unShowDefaultMessage());
        }
    }

    private void updateHeader() {
        if (tvTopbarTitle != null) {
            tvTopbarTitle.setText(question.getAskTitle());
        }
        // Replaces the intent's stId so that later requests use the question actually loaded.
        stId = question.getSmAskQuestionId();
        // An isMyFavorites value of 1 checks the box; any other value clears it.
        if (1 == question.getIsMyFavorites()) {
            cbFavorite.setChecked(true);
        } else {
            cbFavorite.setChecked(false);
        }
    }

    @Override
    public void onLoadDataCompleted() {
        // Closes the refresh header after 500 ms, but only if the layout still exists and is still
        // refreshing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (srlStarsignTarotDetail != null && srlStarsignTarotDetail.isRefreshing()) {
                    srlStarsignTarotDetail.refreshComplete();
                }
            }
        }, 500);

        // Clears the scroll listener's loading flag so that the next scroll to the end can request
        // another page.
        if (tarotRv != null && onScrollListener != null)
            onScrollListener.setLoadingData(false);
    }

    /**
     * Signed-out users go to login instead. Otherwise the reply screen opens with request code 0,
     * and its result is handled in onActivityResult.
     */
    private void openReply(Integer parentsId, int appUserId, String userName, int storyId) {
        if (loginUser == null) {
            BaseConfig.goToLoginActivity(this);
        } else {
            Intent reply = new Intent(this, QuesAndInformationReplyActivity.class);
            reply.putExtra("parentsId", parentsId);
            reply.putExtra("appUserId", appUserId);
            reply.putExtra("userName", userName);
            reply.putExtra("stId", storyId);
            startActivityForResult(reply, 0);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // 查看大图回来的时候
        GetPhotoUtil.onImagePageActivityReenter(this, resultCode, data);
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 22 from the reply screen reloads page one, which rebuilds the list so the
        // new reply shows.
        if (resultCode == 22) {
            setNowPage(getDefaultPageOne());
            loadData(getDefaultPageOne());
        }
    }

    /**
     * Interprets string results for favorite add (actionType 0), favorite remove (1) and like (2).
     * A position of -1 means there is no row to update.
     */
    private class ActionCallback extends ResponseCallback {
        int actionType;
        private int position;

        public ActionCallback(int actionType) {
            super(FunTestDetailActivity.this);
            this.position = -1;
            this.actionType = actionType;
        }

        @Override
        public void _onResponse(Call call, Object t) throws IOException {
            handleResult(call, (String) t);
        }

        public void handleResult(Call call, String json) throws IOException {
            if (actionType == 0) {
                // 收藏
                if (!TextUtils.isEmpty(json)) {
                    // Both "0" and "1" count as favorited. Any other non-empty value leaves the
                    // checkbox as the click handler restored it.
                    if ("0".equals(json)) {
                        Toast.makeText(FunTestDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
                        cbFavorite.setChecked(true);
                    } else if ("1".equals(json)) {
                        Toast.makeText(FunTestDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
                        cbFavorite.setChecked(true);
                    }
                } else {
                    Toast.makeText(FunTestDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }

            } else if (actionType == 1) {
                // 取消收藏
                if (!TextUtils.isEmpty(json)) {
                    // Only "1" clears the checkbox, and an empty body shows the failure toast.
                    if ("1".equals(json)) {
                        Toast.makeText(FunTestDetailActivity.this, "删除收藏成功!", Toast.LENGTH_SHORT).show();
                        cbFavorite.setChecked(false);
                    }
                } else {
                    Toast.makeText(FunTestDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            } else if (actionType == 2) {
                // 称赞
                if (!TextUtils.isEmpty(json)) {
                    // Uses the same result codes as the inline like callback, except that "0" is
                    // only logged.
                    if ("0".equals(json)) {
                        Logger.e("称赞时用户数据异常");
                    } else {
                        if ("n0".equals(json)) {
                            Toast.makeText(FunTestDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
                        } else if ("-2".equals(json)) {
                            Toast.makeText(FunTestDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
                        } else if (position != -1) {
                            SmAskReplyJson r = (SmAskReplyJson) replyAdapter.getData().get(position);
                            int czCount = r.getCzCount();
                            r.setIsCz(1);
                            r.setCzCount(czCount + 1);
                            replyAdapter.getData().set(position, r);
                            replyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        /**
         * Must be called before the response arrives for the like branch to update a row.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
}

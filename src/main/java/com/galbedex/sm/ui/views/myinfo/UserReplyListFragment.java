/*
 * Lists replies for the user id given in the arguments, and sends users who are not logged in to
 * the login screen instead. Setup starts the refresh layout's auto-refresh and also calls loadData
 * for the first page. Each response is parsed into the replies field, which the adapter is filled
 * from. A reply of kind 1 opens the question detail, passing the reply text as extra content, or
 * the voice address when the text is empty. Other kinds open the information detail.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.AskReplyAdapter;
import com.galbedex.sm.ui.view.Refreshable;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class UserReplyListFragment extends BaseListFragment<com.galbedex.baseproject.presenter.BasePresenter> implements Refreshable {

    private RecyclerView recyclerView;
    private AskReplyAdapter adapter;
    /**
     * Holds the last parsed page. initAdapter adds it to a new adapter, and it stays null until a
     * response has been parsed.
     */
    private List<SmAskReplyJson> replies;
    private PtrFrameLayout refreshLayout;

    private int userId;

    private boolean isOtherUser;

    public static UserReplyListFragment newInstance(int userId, boolean allowRefresh) {
        UserReplyListFragment f = new UserReplyListFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
		args.putBoolean("refresh", allowRefresh);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        userId = getArguments().getInt("userId", -1);
        UserSystem user = getLoginUser();

        if (user == null) {
            BaseConfig.goToLoginActivity(getContext());
        } else {
            if (getLoadingViewManager() != null) {
				getLoadingViewManager().setDefaultMessage("没有任何提问回复");
                getLoadingViewManager().loading();
            }

            refreshLayout = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
            // True when the requested id differs from the logged-in user's id; handed to setSelf
            // as is.
            isOtherUser = user.getUserId() != userId;

            if (getLoadingViewManager() != null) {
                getLoadingViewManager().isLoading();
            }

			// Pull-to-refresh is registered only when the "refresh" argument is true, which is the
			// default. The layout is still used for autoRefresh below.
			if (getArguments().getBoolean("refresh", true))
				setPtrFrameLayout(refreshLayout);

            recyclerView = (RecyclerView) view.findViewById(R.id.rv);

            refreshLayout.autoRefresh();
            // The first page is also requested directly, independent of the auto-refresh.
            loadData(getDefaultPageOne());
        }

    }

    @Override
    public int getLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new AskReplyAdapter(this, 0);
        // Seeds the adapter with whatever replies currently holds, then attaches it to the
        // RecyclerView directly.
        adapter.addDataList(replies);
        adapter.setSelf(isOtherUser);
        recyclerView.setAdapter(adapter);

        adapter.hideFooter();
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                if (position < adapter.getData().size()) {
                    SmAskReplyJson ques = adapter.getData().get(position);

                    if (ques.getKind() == 1) {
                        Intent questionDetailActivity = new Intent(getActivity(), QuestionDetailActivity.class);
                        questionDetailActivity.putExtra("smAskQuestionId", ques.getSmAskQuestionId());

                        // Reply text takes precedence. The voice address is sent under the same
                        // "content" key only when the text is empty, and neither is sent when both
                        // are empty.
                        if (!TextUtils.isEmpty(ques.getReplyDes())) {
                            questionDetailActivity.putExtra("content", ques.getReplyDes());
                        } else if (!TextUtils.isEmpty(ques.getVoiceUrl())) {
                            questionDetailActivity.putExtra("content", ques.getVoiceUrl()); //语音地址
                        }

                        startActivity(questionDetailActivity);

                    } else {
                        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra("smAskQuestionId", ques.getSmAskQuestionId()); // 传入问题id
                        startActivity(intent);
                    }

                }
            }
        });
        return adapter;
    }

    @Override
    protected void loadData(final int page) {
        // Uses a type argument of 1, where OtherUserReplyListFragment uses 2.
        ManagerRegistry.getModeImpl().getMyReplys30(page, userId, 1, new ResultUICallback(this) {

            @Override
            public void onNext(Object result) {
                handleReplies((String) result);
            }

            public void handleReplies(String result) {

                // The adapter is created before the result is checked, so even a failed first
                // response leaves an adapter in place.
                if (adapter == null) {
                    initRecyclerView();
                }

                if (result != null && StringUtils.HasData(result)) {
                    replies = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<SmAskReplyJson>>() {
                    }.getType());
                    // Only a null parse counts as no data. An empty list is accepted and simply
                    // adds nothing.
                    if (replies == null) {
                        onError(new ReturnJsonCodeException("没有数据"));
                    } else {
                        // Clearing happens only after a successful parse, so a failed page 0 keeps
                        // the old rows.
                        if (page == 0) {
                            adapter.cleanData();
                        }
                        adapter.addDataList(replies);
                    }
                } else {
                    onError(new ReturnJsonCodeException("没有数据"));
                }
            }
        }.unShowDefaultMessage());
    }

    @Override
    public void refresh() {
		// Reloads the first page directly instead of starting auto-refresh, and does nothing when
		// the views were never set up.
		if (refreshLayout != null)
			loadData(getDefaultPageOne());
    }
}

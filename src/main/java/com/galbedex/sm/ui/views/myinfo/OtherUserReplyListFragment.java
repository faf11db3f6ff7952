/*
 * Lists replies for the user whose id comes from the arguments, loaded page by page. Tapping a
 * reply opens its question or information detail screen. Views are set up only when a user is
 * logged in. The refresh layout is set to auto-refresh the first time the fragment becomes visible
 * and whenever refresh() is called. Each response is a JSON string parsed into SmAskReplyJson
 * items, and a missing or empty result is reported as an error.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.AskReplyAdapter;
import com.galbedex.sm.ui.view.Refreshable;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class OtherUserReplyListFragment extends BaseLazyListFragment<com.galbedex.baseproject.presenter.BasePresenter> implements Refreshable {

    private RecyclerView recyclerView;
    private AskReplyAdapter adapter;
    private UserSystem user;

    private int userId;

	private PtrFrameLayout refreshLayout = null;

    /**
     * True when the requested id differs from the logged-in user's id; passed to the adapter's
     * setSelf as is.
     */
    private boolean isOtherUser;

    public static OtherUserReplyListFragment newInstance(int userId, boolean allowRefresh) {
        OtherUserReplyListFragment f = new OtherUserReplyListFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
		args.putBoolean("refresh", allowRefresh);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // A missing id falls back to -1.
        userId = getArguments().getInt("userId", -1);
        user = UserSessionManager.getInstance().getUserSystem();

        // Without a logged-in user no views are bound, so recyclerView and refreshLayout stay
        // null.
        if (getLoginUser() != null) {
            if (getLoadingViewManager() != null) {
				getLoadingViewManager().setDefaultMessage("没有任何资讯回复");
                getLoadingViewManager().loading();
            }
            isOtherUser = userId != user.getUserId() ;

			refreshLayout = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
			// The layout is always looked up, but it is registered with the base class only when
			// the "refresh" argument is true, which is also the default.
			if (getArguments().getBoolean("refresh", true))
				setPtrFrameLayout(refreshLayout);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        }
    }

    @Override
    protected void onFirstUserVisible() {
		// Nothing is loaded directly here. Only the layout's auto-refresh is started, and only
		// when the layout was found.
		if (refreshLayout != null)
			refreshLayout.autoRefresh();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new AskReplyAdapter(this, 0);
        adapter.setSelf(isOtherUser);
        adapter.hideFooter();
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                if (position < adapter.getData().size()) {
                    SmAskReplyJson ques = adapter.getData().get(position);

                    // Kind 1 opens the question detail screen and every other kind opens the
                    // information detail screen; both use the question id.
                    if (ques.getKind() == 1) {
                        Intent questionDetailActivity = new Intent(getActivity(), QuestionDetailActivity.class);
                        questionDetailActivity.putExtra("smAskQuestionId", ques.getSmAskQuestionId());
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
    public void loadData(final int page) {
        // Asks for this user's replies with a type argument of 2. The callback is built without
        // showing the default message.
        ManagerRegistry.getModeImpl().getMyReplys30(page, userId, 2, new ResultUICallback(this) {

            @Override
            public void onNext(Object result) {
                handleReplies((String) result);
            }

            public void handleReplies(String result) {
                // A null or no-data result ends in onError without touching the adapter.
                if (result != null && StringUtils.HasData(result)) {
                    if (adapter == null) {
                        initRecyclerView();
                    }
                    // Page 0 is compared literally here. The list is cleared before parsing, so an
                    // empty first page leaves no rows and reports the error.
                    if (page == 0) {
                        adapter.cleanData();
                    }
                    List<SmAskReplyJson> replies = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<SmAskReplyJson>>() {
                    }.getType());
                    if (replies == null || replies.size() == 0) {
                        onError(new ReturnJsonCodeException("没有数据"));
                    } else {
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
        if (refreshLayout!=null)
            refreshLayout.autoRefresh();

    }
}

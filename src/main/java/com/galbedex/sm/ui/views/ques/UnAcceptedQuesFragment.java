/*
 * Shows the user's questions fetched through getMyAsks with a status argument of 1, with
 * pull-to-refresh and loading of further pages when the scroll listener asks for more. All
 * requests share one callback, dataCallback, which tells a first-page response from a later one
 * only by pageIndex, so pageIndex must be set before each request goes out. refreshQuestions
 * resets pageIndex to 0, requestNextPage moves it forward, and the callback moves it back when a
 * later page comes back empty. questionList mirrors what the adapter holds, and onComplete ends
 * the refresh animation and releases the load-more lock when a request completes.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.baseproject.views.widget.simplelistener.AutoLoadMoreScrollListener;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.view.Refreshable;
import com.galbedex.sm.ui.adapter.QuizAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class UnAcceptedQuesFragment extends BaseFragment implements Refreshable {
    private String tag = "UserUnAcceptQuesFragment";
    private RecyclerView recyclerView;
    private QuizAdapter adapter;
    private PtrFrameLayout refreshLayout = null;
    private AutoLoadMoreScrollListener loadMoreListener;
    private List<SmAskQuestionJson> questionList;
    private int userId;
    private int pageIndex;

    public static UnAcceptedQuesFragment newInstance(int userId, boolean needPullToRefresh){
        UnAcceptedQuesFragment fragment = new UnAcceptedQuesFragment();
        Bundle arg = new Bundle();
        arg.putInt("userId", userId);
        arg.putBoolean("refresh", needPullToRefresh);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before the views exist; -1 is used when no user id was
        // passed.
        userId = getArguments().getInt("userId", -1);
        questionList = new ArrayList<>();
    }

    @Override
    public int getLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        if(getLoadingViewManager()!=null) {
            getLoadingViewManager().setDefaultMessage("没有未采纳的提问");
            getLoadingViewManager().loading();
        }
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
        // Defaults to true; when false the layout is still found and later told refreshComplete,
        // but it has no handler to start a refresh.
        if (getArguments().getBoolean("refresh", true)) {
            setupRefresh(refreshLayout);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        adapter = new QuizAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.hideFooter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The scroll listener calls loadMoreData when it wants more rows; the footer spinner is
        // shown and the next page is requested, and the listener stays marked as loading until
        // onComplete clears it.
        loadMoreListener = new AutoLoadMoreScrollListener(getActivity()) {

            @Override
            protected void loadMoreData() {
                adapter.showFooterLoading();
                requestNextPage();
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                SmAskQuestionJson quesJson = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("SmAskQuestionJson", quesJson);
                startActivity(intent);
            }
        });
        // The first request goes out only after adapter, recyclerView and loadMoreListener are
        // set, since the shared callback touches all of them.
        refreshQuestions();
    }

    /*刷新*/
    private void setupRefresh(PtrFrameLayout refreshLayout) {
        PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setBackgroundResource(R.color.color_loading_bg);
        // Resistance 1.7 makes the header move slower than the finger, and the header must be
        // pulled to 1.2 times its height before a release triggers a refresh.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With false, the refresh starts on release rather than as soon as the threshold is
        // passed.
        refreshLayout.setPullToRefresh(false);
        //保持头文件出现
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshQuestions();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the content is scrolled to its top, so the pull does
                // not fight normal scrolling.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    /**
     * Asks for page 0 but does not reset pageIndex itself; callers go through refreshQuestions so
     * the callback treats the reply as a first page.
     */
    public void requestFirstPage() {
        ManagerRegistry.getModeImpl().getMyAsks(userId, 0, 1, dataCallback);
    }

    private void requestNextPage() {
        // With nothing loaded yet, the next-page request becomes a page-0 request and its reply
        // replaces the list; otherwise, for example after page 0 is shown, pageIndex goes to 1 and
        // page 1 is requested.
        if (questionList == null || questionList.size() == 0) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        ManagerRegistry.getModeImpl().getMyAsks(userId, pageIndex, 1, dataCallback);
    }

    //刷新提问
    public void refreshQuestions() {
        pageIndex = 0;
        requestFirstPage();
    }

    @Override
    public void refreshData() {
        if (refreshLayout != null)
            refreshQuestions();
    }

    /**
     * Holds the most recent later page that was parsed, kept apart from questionList, which
     * collects every page.
     */
    List<SmAskQuestionJson> moreQuestions = new ArrayList<>();

    /**
     * Built when the fragment is constructed and reused by every request, so it reads the current
     * pageIndex rather than the page that was asked for.
     */
    ResultUICallback<String> dataCallback = new ResultUICallback<String>(this) {
        @Override
        public void onNext(String result) {
            handleResult(result);
        }

        public void handleResult(String strBundle){
            // pageIndex 0 or below means the reply replaces the whole list.
            if (pageIndex <= 0) {//首页
                if (strBundle != null && StringUtils.HasData(strBundle)) {
                    questionList = GsonSingleton.getInstance().fromJson(strBundle, new TypeToken<List<SmAskQuestionJson>>() {
                    }.getType());
                    if (questionList == null) {
                        onError(new ReturnJsonCodeException("没有数据"));
                        return;
                    }
                    adapter.cleanData();
                    adapter.addDataList(questionList);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page empties the list, hides both the refresh layout and the
                    // list, and shows the empty message instead.
                    questionList = new ArrayList<>();
                    adapter.cleanData();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    if(getLoadingViewManager()!=null)
                        getLoadingViewManager().loading_empty("暂时没有待解答提问");
                }
            } else {//非首页
                if (strBundle != null && StringUtils.HasData(strBundle)) {
                    moreQuestions = GsonSingleton.getInstance().fromJson(strBundle, new TypeToken<List<SmAskQuestionJson>>() {
                    }.getType());
                    if (moreQuestions == null) {
                        onError(new ReturnJsonCodeException("没有数据"));
                        return;
                    }
                    // The new page is appended to both questionList and the adapter so the two
                    // stay in step.
                    questionList.addAll(moreQuestions);
                    adapter.addDataList(moreQuestions);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page undoes the increment, for example pageIndex 2 goes back
                    // to 1, so the next request asks for page 2 again; the footer then shows the
                    // completed state.
                    if (pageIndex != 0) {
                        pageIndex--;
                    }
                    Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                    adapter.showFooterLoadCompleted();
                }
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Clearing the flag lets a later scroll ask for another page.
            loadMoreListener.setLoadingData(false);
            refreshLayout.refreshComplete();
            // The loading view is dismissed only when rows are present, so an empty first page
            // keeps its empty message on screen.
            if (getLoadingViewManager() != null&&!adapter.getData().isEmpty()) {
                getLoadingViewManager().dismiss();
            }
        }
    };

}

/*
 * Lists fun tests in a pull-to-refresh list and opens FunTestDetailActivity for a tapped item.
 * Setup binds the views, reads the signed-in user and calls loadFirstPage. That call shows page
 * one from SmDataProvider and, once it completes, loadData fetches the same page through
 * ManagerRegistry and replaces it. Later pages come from loadData, which appends unless the
 * current page is page one.
 */
package com.galbedex.sm.ui.views.test;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.FunTestAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FunTestMoreActivity extends BaseListActivity implements View.OnClickListener {
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserSystem loginUser;
    private int userId;

    private FunTestAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fun_test;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new FunTestAdapter(this);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // The "stId" and "kind" keys match FunTestDetailActivity's ExtraStId and
                // ExtraKind. Every branch puts the kind as an int, so kinds 10 and 11 reach the
                // detail screen as the same values.
                SmAskQuestionJson test = (SmAskQuestionJson) adapter.getData().get(position);
                Intent intent = new Intent(FunTestMoreActivity.this, FunTestDetailActivity.class);
                intent.putExtra("stId", test.getSmAskQuestionId());
                if (test.getKind() == 10) {
                    intent.putExtra("kind", 10);
                } else if (test.getKind() == 11) {
                    intent.putExtra("kind", 11);
                } else {
                    intent.putExtra("kind", (int) test.getKind());
                }
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(this);
        // Search is hidden and the title is set in code for this screen.
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("趣味测试");

        // userId stays 0 when no one is signed in.
        loginUser = UserSessionManager.getInstance().getUserSystem();
        if (loginUser != null) {
            userId = loginUser.getUserId();
        }
        // Looked up before setPtrFrameLayout and initRecyclerView, which use these views.
        refreshLayout = (PtrFrameLayout) findViewById(R.id.srl_fun_test);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fun_test_list);
        setPtrFrameLayout(refreshLayout);

        initRecyclerView();

        // Pages start at 1, and loadData compares the current page with this value to decide
        // whether to clear the list.
        setDefaultPageOne(1);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Requested with null instead of userId; its result clears the adapter and shows page one.
        SmDataProvider.getInstance().selfTestingForFiveData(null, getDefaultPageOne(), new ResultListUICallback(FunTestMoreActivity.this) {
            @Override
            public void onNext(Object o) {
                handleList((List<SmAskQuestionJson>) o);
            }

            public void handleList(List<SmAskQuestionJson> top5) {
                adapter.cleanData();
                adapter.addDataList(top5);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after the first request completes and refetches page one through loadData,
                // whose page-one check clears these rows before adding the fresh ones.
                loadData(getDefaultPageOne());
            }
        });
    }

    @Override
    protected void loadData(int page) {
        ManagerRegistry.getPostModelImpl().selfTestingForFiveData(userId, page, new ResultListUICallback(FunTestMoreActivity.this) {
            @Override
            public void onNext(Object o) {
                handleList((List<SmAskQuestionJson>) o);
            }

            public void handleList(List<SmAskQuestionJson> surveyList) {
                // On page one the list is replaced; on any other page the new items are appended.
                if (getNowPage() == getDefaultPageOne()) {
                    adapter.cleanData();
                }
                adapter.addDataList(surveyList);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        } 
    }
}

/*
 * Lists the logged-in user's paid test records, one page at a time, in the shared list layout.
 * BaseListActivity drives paging and pull-to-refresh through loadData. Each page's results go into
 * PayTestHistoryAdapter: page one replaces the existing rows, and later pages append to them.
 * Without a logged-in user, the login screen opens instead.
 */
package com.galbedex.sm.ui.views.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.SmPayTestUserValue;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.PayTestHistoryAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 已算测列表
 *
 */
public class PayTestHistoryActivity extends BaseListActivity {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    /**
     * Created in initAdapter; the response handler calls initRecyclerView if it is still null.
     */
    private PayTestHistoryAdapter historyAdapter;


    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        historyAdapter = new PayTestHistoryAdapter(this);
        return historyAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initViewsAndEvents() {

        ibSearch.setVisibility(View.GONE);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTopbarTitle.setText("历史测算");
        // Registers the pull-to-refresh layout with the base list so that refresh and paging call
        // loadData.
        setPtrFrameLayout(refreshLayout);
        loadData(getDefaultPageOne());
        // Sets the text shown when the list is empty; it is skipped when the base class has no
        // loading view manager.
        if(getLoadingViewManager() != null){
            getLoadingViewManager().setDefaultMessage("没有付费的智能测算记录");
        }
    }

    @Override
    protected void loadData(final int page) {
        // Each load checks the login again, so a refresh after logout goes to the login screen.
        if(getLoginUser() == null){
            BaseConfig.goToLoginActivity(this);
            return;
        }
        ManagerRegistry.getModeImpl().getPayTestHistory(getLoginUser().getUserId(), page, new ResultUICallback<List<SmPayTestUserValue>>(this) {
            @Override
            public void onNext(List<SmPayTestUserValue> bean) {
                handleHistory(bean);
            }

            public void handleHistory(List<SmPayTestUserValue> bean){
                if(historyAdapter == null){
                    initRecyclerView();
                }
                // A first-page load clears old rows, so a refresh replaces the list; for example,
                // page 2 keeps page 1's rows and appends its own.
                if(page == getDefaultPageOne())
                    historyAdapter.cleanData();
                historyAdapter.addDataList(bean);

            }
        });
    }

}

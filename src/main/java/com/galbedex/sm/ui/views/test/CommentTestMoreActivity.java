/*
 * Shows a paged, three-column grid of SmPayTest items under the title "智能测试" with pull-to-refresh.
 * BaseListActivity drives it through the overridden hooks for the layout, adapter, recycler view
 * and list setup. initViewsAndEvents wires the top bar, hands the refresh layout to the base class
 * and requests the first page. Each page is fetched through ManagerRegistry's getMorePayTest. The
 * callback then adds the returned items to a PayTestAdapter2, replacing the old ones only when
 * page 0 is loaded.
 */
package com.galbedex.sm.ui.views.test;

import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.RecyclerViewSpace;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.PayTestAdapter2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Description：智能测试页
 */
public class CommentTestMoreActivity extends BaseListActivity {
    @BindView(R.id.ib_back) ImageButton ibBack;
    @BindView(R.id.tv_topbar_title) TextView tvTopbarTitle;
    @BindView(R.id.ib_search) ImageButton ibSearch;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) PtrFrameLayout refreshLayout;
    /**
     * Created in initAdapter; the loadData callback adds each fetched page to it.
     */
    private PayTestAdapter2 adapter;

    @Override protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override public BaseRVAdapter initAdapter() {
        adapter = new PayTestAdapter2(this);
        adapter.unShowFooterView();
        return adapter;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    /**
     * The back button closes the activity, and the search button is hidden because this screen has
     * no search.
     */
    @Override protected void initViewsAndEvents() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CommentTestMoreActivity.this.finish();
            }
        });

        ibSearch.setVisibility(View.GONE);
        tvTopbarTitle.setText("智能测试");
        setPtrFrameLayout(refreshLayout);
        // The first request uses the base class's default first-page number; applyData clears old
        // items only when that number is 0.
        loadData(getDefaultPageOne());
    }

    @Override protected void initRecyclerView() {
        super.initRecyclerView();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        if (recyclerView != null) {
            int lineColor;
            // Resources.getColor(int, Theme) exists only from API 23, so older devices use the
            // one-argument form; the null theme means no theme is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lineColor = getResources().getColor(R.color.line_dd, null);
            } else {
                lineColor = getResources().getColor(R.color.line_dd);
            }
            // The decoration and the three-column layout manager are applied only when the
            // recycler view has been bound.
            recyclerView.addItemDecoration(new RecyclerViewSpace(1, lineColor));
            recyclerView.setLayoutManager(manager);
        }
    }

    /**
     * page is final so the anonymous callback can read it when the response arrives.
     */
    @Override protected void loadData(final int page) {
        ManagerRegistry.getModeImpl().getMorePayTest(page, new ResultListUICallback(this) {
            @Override public void onNext(Object o) {
                // onNext receives an Object, which is cast unchecked to a list of SmPayTest; a
                // different payload type would fail inside applyData.
                applyData((List<SmPayTest>) o);
            }

            public void applyData(List<SmPayTest> list) {
                if (adapter == null) {
                    initRecyclerView();
                }
                // Page 0 replaces the list and other pages append. For example, page 0 with 9
                // items shows 9, then page 1 with 9 more shows 18.
                if (page == 0) {
                    adapter.cleanData();
                }
                adapter.addDataList(list);
            }
        });
    }
}

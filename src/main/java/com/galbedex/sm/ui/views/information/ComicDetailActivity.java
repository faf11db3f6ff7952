/*
 * Lists the content entries of one SmCartoon, received as the serializable "data" intent extra, in
 * a pull-to-refresh list. initViewsAndEvents checks the extra, shows the cartoon's name as the
 * title, hides search, sets up refresh and requests the first page. loadData only sends a request
 * for the default first page, so any other page number fetches nothing. Each reply clears the
 * CartoonAdapter and fills it again.
 */
package com.galbedex.sm.ui.views.information;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.dao.entity.SmCartoonContent;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.CartoonAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ComicDetailActivity extends BaseListActivity {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    private SmCartoon cartoon;
    private CartoonAdapter adapter;

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new CartoonAdapter(this);
        // The footer is hidden because loadData never loads a page after the first.
        adapter.unShowFooterView();
        return adapter;
    }

    @Override
    public int getLayoutId() {
       return R.layout.activity_base_list;
    }

    @Override
    protected void initViewsAndEvents() {

        // This text is replaced by the cartoon's name once the extra is found.
        tvTopbarTitle.setText("休闲娱乐");
        cartoon = (SmCartoon) getIntent().getSerializableExtra("data");
        // If the extra is missing, the activity shows a toast and closes, and the return stops
        // execution before any cartoon field is read.
        if (cartoon==null) {
            Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        tvTopbarTitle.setText(cartoon.getName());
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibSearch.setVisibility(View.GONE);

        setPtrFrameLayout(refreshLayout);

        loadData(getDefaultPageOne());
    }

    @Override
    protected void loadData(int num) {

        // Requests for any page other than the first are dropped silently.
        if (num==getDefaultPageOne()) {

            ManagerRegistry.getModeImpl().comicDetail(cartoon.getCartoonid(), new ResultListUICallback<List<SmCartoonContent>>(this) {
                @Override
                public void onNext(List<SmCartoonContent> data) {

                    if (adapter==null) {
                        initRecyclerView();
                    }
                    // Clearing first means a refresh replaces the rows instead of adding
                    // duplicates.
                    if (getNowPage() == getDefaultPageOne()) {
                        adapter.cleanData();
                    }
                    adapter.addDataList(data);

                }
            }.unShowDefaultMessage());

        }
    }
}

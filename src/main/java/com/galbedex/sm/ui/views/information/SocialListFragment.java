/*
 * Shows posts from the model's page list, newest first, in a pull-to-refresh list, and opens
 * SocialAddActivity from the add button. initViewsAndEvents binds the views and sets the first
 * page number. Nothing is fetched until the base class calls onFirstUserVisible, which sets up the
 * recycler and requests that first page. Each loadData result goes to the adapter made in
 * initAdapter: it replaces the rows for the first page and is appended for any other. Returning
 * from the add screen rewinds the page counter and reloads from the first page.
 */
package com.galbedex.sm.ui.views.information;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.entity.SocialJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 社交动态: the newest posts, ten a page, and the button that opens SocialAddActivity.
 */
public class SocialListFragment extends BaseLazyListFragment implements View.OnClickListener {

    /** getSocialPageList sort: newest first. */
    private static final int SORT_NEWEST = 0;
    /**
     * Request code matched in onActivityResult. The reload there runs for this code whatever the
     * result code, so a cancelled add screen also refreshes the list.
     */
    private static final int REQUEST_ADD_SOCIAL = 31;

    private RecyclerView recyclerView;
    private SocialAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_social_list;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        setPtrFrameLayout((PtrFrameLayout) rootView.findViewById(R.id.refresh_layout));
        rootView.findViewById(R.id.btn_add_social).setOnClickListener(this);
        // Pages count from 1, and loadData and onActivityResult compare against this value. With 1
        // here, a result for page 1 clears the rows and a result for page 2 is appended.
        setDefaultPageOne(1);
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // Kept in a field because the loadData callback writes to it, so it has to exist before
        // the first page comes back.
        adapter = new SocialAdapter();
        return adapter;
    }

    @Override
    protected void onFirstUserVisible() {
        initRecyclerView();
        loadData(getDefaultPageOne());
    }

    @Override
    protected void loadData(final int page) {
        ManagerRegistry.getModeImpl().getSocialPageList(page, SORT_NEWEST, new ResultListUICallback<List<SocialJson>>(this) {
            @Override
            public void onNext(List<SocialJson> list) {
                // The first page replaces the posts; later pages are appended.
                if (page == getDefaultPageOne()) {
                    adapter.cleanData();
                }
                adapter.addDataList(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_social) {
            startActivityForResult(new Intent(getContext(), SocialAddActivity.class), REQUEST_ADD_SOCIAL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new post shows at the top once the list is reloaded.
        if (requestCode == REQUEST_ADD_SOCIAL) {
            // Rewinds the current page kept by the base class, so paging after the reload goes on
            // from the first page rather than from the page reached before.
            setNowPage(getDefaultPageOne());
            loadData(getDefaultPageOne());
        }
    }

    private class SocialAdapter extends BaseRVAdapter<SocialJson> {

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
            // dataPosition indexes getData() directly, the same list that cleanData and
            // addDataList change.
            SocialJson post = getData().get(dataPosition);
            ((SparseArrayViewHolder) holder).setText(R.id.tv_social_user, post.getUserName())
                    .setText(R.id.tv_social_time, post.getCreatetime())
                    .setText(R.id.tv_social_content, post.getContent());
        }
    }
}

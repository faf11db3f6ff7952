/*
 * Shows expert (user ranking) results of a keyword search in a pull-to-refresh list, 20 per page,
 * and only searches for a logged-in user. The keyword comes from the "key" argument, and page 1
 * loads once the views are set up. loadData calls publicSearch with search type 2. The callback
 * rejects an empty reply and passes the rest to a BackgroundTask, whose doSomethingBackground
 * parses the JSON entry keyed "2" into TotalRank items and whose onNext fills the list. A first
 * page replaces the items and later pages append to them. Tapping a row opens UserInfoActivity for
 * that user.
 */
package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.RankingListAdapter;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索专家Fragment
 */

public class SearchMasterFragment extends BaseListFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    private int pageSize = 20;
    /**
     * Selects expert results on the server and, as the string "2", is the key of those results in
     * the reply JSON.
     */
    private int searchType = 2;   //公共搜索关键字类型
    /**
     * Set once from the "key" argument and sent with every page.
     */
    private String keyword;
    /**
     * Null until initAdapter runs; showRanks checks it before adding items.
     */
    RankingListAdapter adapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Builds the ranking adapter that showRanks fills; a tap sends the row's appuser id as
     * "otherUserId" to the user profile screen.
     */
    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new RankingListAdapter(this);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh, int pos) {
                TotalRank t = (TotalRank) adapter.getData().get(pos);
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("otherUserId", t.getAppuserId());
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View savedInstanceState) {
        setPtrFrameLayout(refreshLayout);
        // The fragment must carry arguments with a "key" string; if it has no arguments,
        // getArguments() returns null and this call fails.
        keyword = getArguments().getString("key");
        // showRanks compares each page with this value to tell a fresh search from a later page.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("没有找到相关信息");
        }
    }

    @Override
    protected void loadData(int page) {
        // Without a logged-in user no request goes out, and the loading view, if there is one,
        // shows the log-in prompt.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            }
            return;
        }
        // Sends the user id, page, page size 20, keyword and type 2; the reply String arrives
        // through onNext.
        ManagerRegistry.getModeImpl().publicSearch(getLoginUser().getUserId(), page, pageSize, keyword, searchType, new ResultUICallback(this) {
            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            // An empty raw reply is reported at once; otherwise parsing is handed to a
            // BackgroundTask, and the task's onNext receives the list from doSomethingBackground.
            public void handleResult(final String result) {
                if (!StringUtils.HasData(result)) {
                    // An empty reply goes to onError with a ReturnJsonCodeException, unlike a
                    // reply that parses to an empty list, which goes to onLoadDataFailed in
                    // showRanks.
                    onError(new ReturnJsonCodeException("没有数据"));
                    return;
                }
                // SearchMasterFragment.this is needed because a plain this here would be the
                // ResultUICallback.
                new BackgroundTask(SearchMasterFragment.this) {
                    @Override
                    public Object doSomethingBackground() {
                        return loadRanks();
                    }

                    @Override
                    public void onNext(Object data) {
                        // The cast holds because doSomethingBackground returns only what
                        // parseRanks gives: null or a List of TotalRank.
                        List<TotalRank> list = (List<TotalRank>) data;
                        showRanks(list);
                    }

                    public List<TotalRank> loadRanks() {
                        return parseRanks(result);
                    }

                    public void showRanks(final List<TotalRank> totalRanks) {
                        if ((totalRanks == null || totalRanks.isEmpty())) {
                            // Example: no experts on page 1 shows the nothing-found message, and
                            // none on page 4 shows the no-data message.
                            String msg = (page == getDefaultPageOne()) ? "没有查询到相关信息" : "没有数据";
                            onLoadDataFailed(msg);
                            return;
                        }
                        //创建适配器
                        if (adapter == null) {
                            initRecyclerView();
                        }
                        // Page 1 replaces the previous results, and later pages append to them.
                        if (page == getDefaultPageOne()) adapter.cleanData();
                        adapter.addDataList(totalRanks);
                        // The load is reported as completed only after the items have been added.
                        onLoadDataCompleted();
                    }
                }.execute();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Returns null for an empty reply, for a reply that is not a JSON object, or for one with no
     * "2" key, since JSONObject.get throws JSONException for a missing key and it is caught;
     * otherwise Gson reads the entry as a JSON array of TotalRank.
     */
    private List<TotalRank> parseRanks(String result) {
        List<TotalRank> totalRanks = null;
        if (!StringUtils.HasData(result)) {
            return totalRanks;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Type 2 becomes the key "2"; its value must be a string containing a JSON array.
            String users = (String) jsonObject.get(searchType + "");
            if (StringUtils.HasData(users)) {
                Gson gson = GsonSingleton.getInstance();
                totalRanks = gson.fromJson(users, new TypeToken<List<TotalRank>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalRanks;
    }
}

/*
 * Combined search list. For a logged-in user it sends the keyword with searchKind 0 through the
 * public search call, parses the response on a background task into one OverallSituation row per
 * kind present, and shows those rows. Tapping a row hands that row's kind to
 * SearchActivity.selectTerm, which replaces this fragment with the fragment for that kind. Paging
 * goes through loadData with a page number; page one is set to 1, and loading it clears the list
 * before rows are added.
 */
package com.galbedex.sm.ui.views.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.galbedex.baseproject.dao.json.bean.OverallSituation;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.SearchResultAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合搜索
 *
 */
public class SearchAllFragment extends BaseListFragment {

    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private String keyword;
    /**
     * Page size sent with every request.
     */
    private int pageSize = 20;
    /**
     * 0 is the value sent while this list loads. A row tap sets it to that row's kind just before
     * the fragment is replaced.
     */
    private int searchKind = 0;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        setPtrFrameLayout(refreshLayout);
        // The "key" argument set by SearchActivity.startSearch; getArguments must be non-null
        // here.
        keyword = getArguments().getString("key");
        // Page numbering starts at 1, and the first page is requested right away.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("没有找到相关信息");
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    SearchResultAdapter resultAdapter;

    @Override
    public BaseRVAdapter initAdapter() {
        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Rows come from parseResults, so getKind is 1 to 5, which match SearchActivity's
                // term indices for the per-kind fragments.
                OverallSituation overallSituation = (OverallSituation) resultAdapter.getData().get(position);
                searchKind = overallSituation.getKind();
                if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) SearchAllFragment.this.getActivity()).selectTerm(searchKind);
                }
            }
        });
        return resultAdapter;
    }

    @Override
    protected void loadData(final int page) {
        // Without a logged-in user no request is sent, and the loading view shows the login
        // message instead.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            }
        } else {
            ManagerRegistry.getModeImpl().publicSearch(
                    getLoginUser().getUserId(), page, pageSize, keyword, searchKind, new ResultUICallback(this) {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((String) o);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        public void handleResponse(final String s) {
                            // Only a response that passes hasDatas is parsed; anything else goes
                            // to onError as a "no data" exception.
                            if (StringUtils.hasDatas(s)) {
                                new BackgroundTask(SearchAllFragment.this) {
                                    @Override
                                    public Object doSomethingBackground() {
                                        return parseInBackground();
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        showResults((List<OverallSituation>) o);
                                    }

                                    public List<OverallSituation> parseInBackground() {
                                        return parseResults(s);
                                    }

                                    /**
                                     * 在主线程中显示解析后的数据
                                     * @param listToLoad
                                     */
                                    public void showResults(List<OverallSituation> listToLoad) {
                                        String msg = "";
                                        // A null or empty list counts as no result: page one shows
                                        // the "no related information" message, and any later page
                                        // shows "no data" through onLoadDataFailed.
                                        if (listToLoad != null && !listToLoad.isEmpty()) {
                                            if (resultAdapter == null) {
                                                initRecyclerView();
                                            }
                                            // The first page replaces the rows, and later pages
                                            // append to them.
                                            if (page == getDefaultPageOne()) {
                                                resultAdapter.cleanData();
                                            }
                                            resultAdapter.addDataList(listToLoad);
                                            onLoadDataCompleted();
                                        } else {
                                            msg = page == getDefaultPageOne() ? "没有查询到相关信息" : "没有数据";
                                            onLoadDataFailed(msg);
                                        }
                                    }
                                }.execute();

                            } else {
                                onError(new ReturnJsonCodeException("没有数据"));
                            }
                        }
                    }
            );
        }
    }


    /**
     * Expects a JSON object whose keys "1" to "5" each hold a string for one kind. It makes one
     * row per key whose string has data, in key order, with the kind set to the key's number and
     * the raw string stored for the adapter. For example, {"1":…, "3":…} with no "2" gives two
     * rows with kinds 1 and 3. Text that is not valid JSON gives an empty list, and input failing
     * HasData gives null; showResults treats both as no results.
     */
    private List<OverallSituation> parseResults(String s) {
        List<OverallSituation> listToLoad = new ArrayList<>();
        if (StringUtils.HasData(s)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
                return listToLoad;
            }
            try {
                if (!jsonObject.isNull("1")) {
                    String username = (String) jsonObject.get("1");
                    if (StringUtils.HasData(username)) {
                        OverallSituation overallSituation = new OverallSituation();
                        overallSituation.setKind(1);
                        overallSituation.setJson(username);

                        listToLoad.add(overallSituation);
                    }
                }
                if (!jsonObject.isNull("2")) {
                    String presenter = (String) jsonObject.get("2");
                    if (StringUtils.HasData(presenter)) {
                        OverallSituation overallSituation = new OverallSituation();
                        overallSituation.setKind(2);
                        overallSituation.setJson(presenter);

                        listToLoad.add(overallSituation);
                    }
                }
                if (!jsonObject.isNull("3")) {
                    String information = (String) jsonObject.get("3");
                    if (StringUtils.HasData(information)) {
                        OverallSituation overallSituation = new OverallSituation();
                        overallSituation.setKind(3);
                        overallSituation.setJson(information);

                        listToLoad.add(overallSituation);
                    }
                }
                if (!jsonObject.isNull("4")) {
                    String selftest = (String) jsonObject.get("4");
                    if (StringUtils.HasData(selftest)) {
                        OverallSituation overallSituation = new OverallSituation();
                        overallSituation.setKind(4);
                        overallSituation.setJson(selftest);

                        listToLoad.add(overallSituation);
                    }
                }
                if (!jsonObject.isNull("5")) {
                    String reward = (String) jsonObject.get("5");
                    if (StringUtils.HasData(reward)) {
                        OverallSituation overallSituation = new OverallSituation();
                        overallSituation.setKind(5);
                        overallSituation.setJson(reward);

                        listToLoad.add(overallSituation);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            listToLoad = null;
        }
        return listToLoad;
    }
}

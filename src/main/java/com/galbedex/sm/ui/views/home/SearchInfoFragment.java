/*
 * Shows information-article results of a keyword search in a pull-to-refresh list, 20 per page,
 * and only searches for a logged-in user. The keyword comes from the "key" argument, and page 1 is
 * requested as soon as the views are set up. loadData calls publicSearch with search type 3, and
 * its callback parses the reply's JSON entry keyed "3" into SmAskQuestionJson items. A first page
 * replaces the list and later pages append to it, while an empty or unparsable reply goes to
 * onLoadDataFailed. Tapping a row opens InformationDetailActivity for that item's id.
 */
package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.InformationResultAdapter;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 搜问题资讯
 */

public class SearchInfoFragment extends BaseListFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    private int pageSize = 20;
    /**
     * Selects information results on the server and, as the string "3", is the key of the results
     * inside the reply JSON.
     */
    private int searchType = 3;   //公共搜索关键字类型
    /**
     * Read once from the "key" argument and reused for every page.
     */
    private String keyword;
    /**
     * Null until initAdapter runs; the result handler checks it before filling.
     */
    InformationResultAdapter adapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Creates the adapter that the load callback fills, and on a tap passes only the tapped item's
     * id to the detail screen.
     */
    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new InformationResultAdapter(this);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh, int pos) {
                SmAskQuestionJson sm = (SmAskQuestionJson) adapter.getData().get(pos);
                Intent intent = new Intent(getContext(), InformationDetailActivity.class);
                intent.putExtra("smAskQuestionId", sm.getSmAskQuestionId());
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
        // Requires arguments containing "key"; if the fragment has no arguments, getArguments()
        // returns null and this call fails.
        keyword = getArguments().getString("key");
        // Pages count from 1; the result handler compares with this value to choose between
        // replacing and appending.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("没有找到相关信息");
        }
    }

    @Override
    protected void loadData(int page) {
        // No request is sent without a logged-in user; the loading view, if there is one, shows
        // the log-in prompt.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            }
            return;
        }
        // Sends the user id, page, page size 20, keyword and type 3; the reply String arrives
        // through onNext.
        ManagerRegistry.getModeImpl().publicSearch(getLoginUser().getUserId(), page, pageSize, keyword, searchType, new ResultUICallback(this) {
            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String result) {
                List<SmAskQuestionJson> questionJsonList = parseQuestions(result);
                if ((questionJsonList == null || questionJsonList.isEmpty())) {
                    // Example: no results on page 1 shows the nothing-found message, and none on
                    // page 2 shows the no-data message.
                    String msg = (page == getDefaultPageOne()) ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(msg);
                    return;
                }
                //创建适配器
                if (adapter == null) {
                    initRecyclerView();
                }
                // A first-page load clears the old items so a new search or refresh does not stack
                // onto them.
                if (page == getDefaultPageOne()) adapter.cleanData();
                adapter.addDataList(questionJsonList);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Returns null when the reply is empty, is not a JSON object or lacks the "3" key, because
     * JSONObject.get throws JSONException there and it is caught; an empty entry also gives null.
     */
    private List<SmAskQuestionJson> parseQuestions(String result) {
        List<SmAskQuestionJson> askQuestionJsonList = null;
        if (!StringUtils.HasData(result)) {
            return askQuestionJsonList;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The key is searchType as text, so type 3 reads entry "3", whose value must be a
            // string holding a JSON array.
            String questions = (String) jsonObject.get(searchType + "");
            if (StringUtils.HasData(questions)) {
                Gson gson = GsonSingleton.getInstance();
                askQuestionJsonList = gson.fromJson(questions, new TypeToken<List<SmAskQuestionJson>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return askQuestionJsonList;
    }

}

/*
 * Lists users matching a search keyword in a paged, pull-to-refresh list built on
 * BaseListFragment. initViewsAndEvents reads the keyword from the "key" argument and loads the
 * first page. loadData requests a page of 20 from the search service and hands the reply to
 * parseUserList, which extracts the user array from the JSON. The first page replaces the
 * adapter's data while later pages append to it, and tapping a user opens that user's profile.
 */
package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.UserResultAdapter;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserFragment extends BaseListFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    UserResultAdapter adapter;
    /**
     * Both values are sent with every request, and neither is changed in this class.
     */
    private int pageSize = 20;
    private int pageNumber = 1;

    private String keyword;


    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new UserResultAdapter(this);
        adapter.setItemClickListener(new BaseRVAdapter
                .OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // The adapter's data holds the UserSystem objects added in loadData, so the cast
                // matches.
                UserSystem userSystem = (UserSystem) adapter.getData().get(position);
                Intent toUserInfo = new Intent(getContext(), UserInfoActivity.class);
                toUserInfo.putExtra("otherUserId", userSystem.getUserId());
                startActivity(toUserInfo);
            }
        });
        return adapter;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }


    @Override
    protected void initViewsAndEvents(View view) {
        setPtrFrameLayout(refreshLayout);
        Bundle bundle = getArguments();
        keyword = bundle.getString("key");
        // Pages count from 1, and loadData compares against getDefaultPageOne to decide between
        // replacing and appending.
        setDefaultPageOne(1);
        loadData(getDefaultPageOne());

        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("没有找到相关信息");
        }
    }

    @Override
    protected void loadData(final int page) {
        // No request is sent without a logged-in user; the loading view shows a please-log-in
        // message instead.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            }
            return;
        }

        ManagerRegistry.getModeImpl().publicSearch(getLoginUser().getUserId(), page, pageSize, keyword, pageNumber, new ResultUICallback(
                this) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleResult(result);
            }

            public void handleResult(String result) {
                List<UserSystem> userList = parseUserList(result);
                if (userList == null || userList.isEmpty()) {
                    // An empty first page reports that nothing matched, while an empty later page
                    // reports that there is no more data.
                    String msg = page == getDefaultPageOne() ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(msg);
                } else {
                    if (adapter == null) {
                        initRecyclerView();
                    }
                    // The first page clears the old results so that a refresh does not duplicate
                    // rows.
                    if (page == getDefaultPageOne()) {
                        adapter.cleanData();
                    }
                    adapter.addDataList(userList);
                }

            }

        });
    }


    /**
     * Expects a JSON object whose "1" field holds a JSON array string of users, such as
     * {"1":"[{...}]"}; returns null for empty input, a missing field or malformed JSON, and
     * loadData shows that as no results.
     */
    private List<UserSystem> parseUserList(String result) {
        List<UserSystem> userSystemList = null;
        if (StringUtils.HasData(result)) {
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject(result);
                String item = (String) resultObj.get("1");
                if (StringUtils.HasData(item)) {
                    userSystemList = GsonSingleton.getInstance().fromJson(item, new TypeToken<List<UserSystem>>() {
                    }.getType());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return userSystemList;
    }
}

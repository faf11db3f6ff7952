/*
 * Lists one user's favorites of a given type, fetched page by page from the favorite service.
 * Tapping an item opens the matching detail screen, and selected items can be deleted. The type
 * and user come from the arguments bundle written by newInstance and read in onCreate, and the
 * first page loads the first time the fragment becomes visible. Deletion goes from onDeleteClick
 * to a confirmation dialog to deleteFavorites, which sends all selected ids in one request. On a
 * "1" reply it removes the rows locally, tells a MyFavoriteActivity host to refresh, and reloads
 * the first page.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.dialog.CustomWarmPromptDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.FavoriteAdapter;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.views.test.FunTestDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteListFragment extends BaseLazyListFragment {

    private FavoriteAdapter adapter;
    private FavoriteDeleteListener listener;
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-问大神收藏列表
     */
    private int favoriteType;
    private UserSystem user;
    private Dialog progressDialog;

    /**
     * Callback type carrying the favorite type; instances are stored through setListener.
     */
    interface FavoriteDeleteListener {
        void onDeleted(int favoriteType);
    }

    /**
     * The type and user go into the arguments bundle, but the listener is set only on the field,
     * so it is not part of the saved arguments.
     */
    public static FavoriteListFragment newInstance(int favoriteType, UserSystem user, FavoriteDeleteListener listener) {
        FavoriteListFragment f = new FavoriteListFragment();
        Bundle args = new Bundle();
        args.putInt("favoriteType", favoriteType);
        args.putSerializable("UserSystem", user);
        f.setArguments(args);
        f.setListener(listener);
        return f;
    }

    public void setListener(FavoriteDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is expected to be non-null, which holds when the fragment is created
        // through newInstance.
        favoriteType = bundle.getInt("favoriteType");
        user = (UserSystem) bundle.getSerializable("UserSystem");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_my_favorite;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.srl_favorite);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_favorite);

        setPtrFrameLayout(refreshLayout);

        // The loading view manager may be absent, so it is checked before the empty message is
        // set.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("没有相关收藏");
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits until the fragment is first visible to the user, instead of running in
        // initViewsAndEvents.
        reloadData();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new FavoriteAdapter(this);
        adapter.setNoDataMsg("没有相关收藏");
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // Positions at or past the data size, such as a footer row, are ignored.
                if (position < adapter.getData().size()) {
                    SmAskQuestionJson data = adapter.getData().get(position);
                    // Types 1, 2 and 3 open the question, information and fun-test detail screens.
                    // The fun test gets the id under "stId" plus the item's kind.
                    Intent intent = null;
                    //问主持人
                    if (1 == favoriteType) {
                        intent = new Intent(getActivity(), QuestionDetailActivity.class);
                        intent.putExtra("smAskQuestionId", data.getSmAskQuestionId());
                    } else if (2 == favoriteType) {//资讯
                        intent = new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra("smAskQuestionId", data.getSmAskQuestionId());// 传入问题id
                    } else if (3 == favoriteType) {//趣味测试
                        intent = new Intent(getActivity(), FunTestDetailActivity.class);
                        intent.putExtra("stId", data.getSmAskQuestionId());
                        intent.putExtra("kind", data.getKind());
                    }
                    startActivity(intent);
                }
            }
        });
        return adapter;
    }

    @Override
    protected void loadData(int page) {
        // Requests one page for this user and type. The callback parses the reply with the
        // TypeToken into SmAskQuestionJson items.
        ManagerRegistry.getFavoriteService().requestFavorites(getActivity(), user.getUserId(), favoriteType,
                page, 0, new TypedResponseCallback<SmAskQuestionJson>(this,
                        new TypeToken<List<SmAskQuestionJson>>() {
                        }.getType()) {

                    @Override
                    protected void _onResponse(okhttp3.Call call, List<SmAskQuestionJson> favorites) throws IOException {
                        if (adapter == null) {
                            initRecyclerView();
                        }
                        // Only a first-page response clears old rows. Later pages append, which
                        // gives load-more paging.
                        if (page == getDefaultPageOne())
                            adapter.cleanData();

                        adapter.addDataList(favorites);
                    }

                });
    }

    /**
     * 切换列表的编辑模式
     */
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
            // The footer shows load-completed when rows exist and the no-data message otherwise,
            // so toggling edit mode also refreshes the footer state.
            if (adapter != null && !adapter.getData().isEmpty()) {
                adapter.showFooterLoadCompleted();
            } else {
                adapter.showFooterNoData();
            }
        }
    }

    public void onDeleteClick(View view) {
        Map<Integer, Integer> selected = null;
        if (adapter != null)
            selected = adapter.getSelectedPositions();

        // The map is null when no adapter exists. A null or empty selection only shows a toast.
        if (selected != null && selected.size() > 0) {
            showDeleteDialog(selected, view);
        } else {
            Toast.makeText(getContext(), "请选择需删除项!", Toast.LENGTH_SHORT).show();
        }

    }

    private void showDeleteDialog(final Map<Integer, Integer> selected, final View view) {
        final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(getContext());
        dialog.setCenterContent("是否删除当前选中收藏？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteFavorites(selected);
            }
        });
        dialog.setNegativeButton("取消", null);
        // Once the dialog is attached, the view that triggered the delete is enabled again.
        dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
            @Override
            public void onAttachedListener() {
                view.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Builds the id list on the calling thread and sends one removal request. Each id is followed by
     * "!", so ids 12 and 30 give "12!30!". Order follows the map's key iteration.
     */
    public void deleteFavorites(final Map<Integer, Integer> selected) {
        // The progress dialog is kept in a field so that _onFinished can dismiss it when the
        // request ends.
        progressDialog = new SmProgressDialog.Builder(getContext())
                .setMessage("正在删除...")
                .show();
        String idsBuilt = "";
        for (int pos : selected.keySet()) {
            idsBuilt = idsBuilt + adapter.getData().get(pos).getSmAskQuestionId() + "!";
        }
        final String ids = idsBuilt;
        // The selection map is read again inside the callback, so its keys must still match
        // adapter positions when the reply arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selected.size() != 0) {
                    ManagerRegistry.getFavoriteService().deleteFavorites(getActivity(),
                            user.getUserId(), ids, 0, new ResponseCallback(FavoriteListFragment.this) {
                                @Override
                                public void _onResponse(okhttp3.Call call, Object result) throws IOException {
                                    String rest = (String) result;
                                    handleDeleteResult(call, rest);
                                }

                                // Only an exact "1" reply counts as success. Any other body,
                                // including an empty one, is routed to _onFailure with a
                                // ReturnJsonCodeException.
                                public void handleDeleteResult(okhttp3.Call call, String rest) throws IOException {
                                    // 删除成功后，更新收藏列表
                                    if (!TextUtils.isEmpty(rest) && "1".equals(rest)) {
                                        // Selected items are collected before removal so that
                                        // every position still points at the right row. Removing
                                        // by index one at a time would shift the later positions.
                                        List<SmAskQuestionJson> list = new ArrayList<>();
                                        for (int pos : selected.keySet()) {
                                            list.add(adapter.getData().get(pos));
                                        }
                                        adapter.getData().removeAll(list);
                                        FragmentActivity activity = getActivity();
                                        // The host is told to refresh only when it is a
                                        // MyFavoriteActivity.
                                        if (activity instanceof MyFavoriteActivity){
                                            ((MyFavoriteActivity)activity).refreshFavorites();
                                        }
                                        adapter.notifyDataSetChanged();
                                        //删除成功
                                        reloadData();
                                    } else {
                                        _onFailure(null, new ReturnJsonCodeException("删除失败"));
                                    }

                                }

                                @Override
                                public void _onFinished() {
                                    super._onFinished();
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                }
                            });
                }
            }
        }).start();
    }

    private void reloadData() {
        // Hands the first-page number back to the base class before requesting that page, so
        // paging restarts from the top.
        setDefaultPageOne(getDefaultPageOne());
        loadData(getDefaultPageOne());
    }
}

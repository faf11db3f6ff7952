/*
 * Shows the logged-in user's messages in a lazily loaded, paged list. When the fragment first
 * becomes visible, loadMessages fetches the first page through the data provider and, once that
 * completes, starts a pull-to-refresh after 200 ms. loadData fetches a page by number from the
 * network model and appends it. The Runnable built in newInstance is handed to the host through
 * getRefreshTask; it marks all messages read on the server, replaces the list with the returned
 * messages and broadcasts the unread change. The user read in initViewsAndEvents is shared by all
 * three paths.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.SmMessage;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.SmMessageAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.Call;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageListFragment extends BaseLazyListFragment {

    RecyclerView recyclerView;

    private SmMessageAdapter adapter;
    private UserSystem userSystem;

    private Runnable refreshTask;
    private PtrFrameLayout refreshLayout;

    public static MessageListFragment newInstance() {
        final MessageListFragment fragment = new MessageListFragment();
        // The task refers to the fragment captured here, so it only works on instances made by
        // newInstance. It does nothing before the adapter exists or while the adapter holds no
        // messages.
        fragment.refreshTask = new Runnable() {
            @Override
            public void run() {
                if (fragment.adapter == null) return;
                if (fragment.adapter.getData().isEmpty()) return;
                // 获取网络数据
                ManagerRegistry.getPostObjectService().markAllMessagesRead(fragment.userSystem.getUserId(), new TypedResponseCallback<SmMessage>(this, new TypeToken<List<SmMessage>>() {
                }.getType()) {
                    @Override
                    public void _onResponse(Call call, List<SmMessage> response) throws IOException {
                        fragment.adapter.cleanData();
                        fragment.adapter.addDataList(response);
                        BaseConfig.sendUnreadMessageBroadcast(fragment.getContext());
                    }
                });
            }
        };
        return fragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new SmMessageAdapter((BaseActivity) getActivity());
        adapter.setCurrentUser(getLoginUser());
        adapter.hideFooter();
        return adapter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // The user is read once here; if it is null, the load paths read it again later.
        userSystem = getLoginUser();
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        setPtrFrameLayout(refreshLayout);
        if(getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("暂无消息");
        }
    }

    @Override
    protected void onFirstUserVisible() {
        loadMessages(getDefaultPageOne());
    }

    @Override
    protected void loadData(int currentPage) {

        // Without a user nothing is requested. The toast reports failure, and the user is read
        // again so a later load can proceed.
        if (userSystem == null) {
            Toast.makeText(getContext(), "获取消息失败", Toast.LENGTH_SHORT).show();
            userSystem = getLoginUser();
        } else {
            ManagerRegistry.getModeImpl().getMessage(userSystem.getUserId(), currentPage, new ResultListUICallback(this) {
                @Override
                public void onNext(Object o) {
                    showMessages((List<SmMessage>)o);
                }

                public void showMessages(List<SmMessage> list) {
                    if (adapter == null){
                        initRecyclerView();
                    }
                    // Page 0 replaces the current rows and shows the footer; later pages append.
                    // For example, page 0 with 10 messages leaves 10 rows, and page 1 with 10 more
                    // leaves 20.
                    if (getNowPage() == 0){
                        adapter.cleanData();
                        adapter.showFooterView(true);
                    }
                    adapter.addDataList(list);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Tells the base list that the load finished, after the callback's own
                    // completion handling.
                    onLoadDataCompleted();
                }

            }.unShowDefaultMessage());
        }
    }

    private void loadMessages(int currentPage) {
        // With no user, the call falls back to loadData, which reports the failure.
        if (userSystem == null) {
            loadData(currentPage);
            return;
        }
        SmDataProvider.getInstance().getMessages(userSystem.getUserId(), currentPage, null, new ResultListUICallback(this) {
            @Override
            public void onNext(Object o) {
                showMessages((List<SmMessage>)o);
            }

            public void showMessages(List<SmMessage> list) {
                if (adapter==null){
                    initRecyclerView();
                }
                if (getNowPage() == 0){
                    adapter.cleanData();
                    adapter.showFooterView(true);
                }
                adapter.addDataList(list);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // After the first page arrives, this waits 200 ms and then triggers autoRefresh on
                // the refresh layout. The background step returns null and its value is not used.
                new DelayedBackgroundTask<Integer>(200, TimeUnit.MILLISECONDS, MessageListFragment.this) {
                    @Override
                    public Integer doSomethingBackground() {
                        return getBackgroundResult();
                    }

                    public Integer getBackgroundResult() {
                        return null;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    }
                }.execute();
            }
        });
    }

    public Runnable getRefreshTask() {
        return refreshTask;
    }
}

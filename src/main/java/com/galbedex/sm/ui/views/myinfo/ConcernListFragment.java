/*
 * Shows a paged list of users fetched for the given user, where each row opens that user's profile
 * or, after a confirmation dialog, follows them. newInstance puts the user and list type into the
 * arguments, and onCreate reads them back. initViewsAndEvents sets up pull-to-refresh, starts an
 * automatic refresh and posts message 4; both paths reach loadFirstPage, which replaces friends
 * and has showList build a fresh ConcernAdapter and footer. The footer's load-more row calls
 * loadMore, which appends later pages to the same list. A follow tap stores the row index in
 * clickedPosition before requestFollow copies it, so the server reply marks that row followed and
 * raises the user's hssl count.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserFriends;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.CustomWarmPromptDialog;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表，可关注列表中的用户
 */
public class ConcernListFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Pull-to-refresh container; its refresh callback reloads the first page, and refreshComplete
     * closes its header when that request completes.
     */
    private PtrFrameLayout refreshLayout;
    /**
     * Created by createFooter, which showList calls only when the first page is non-empty; onClick
     * and loadMore switch its views afterwards.
     */
    private FooterHolder footer;
    /**
     * Footer currently attached to listView, kept so showList can remove it before adding a new
     * one on reload.
     */
    private View footerView;
    private ListView listView = null;
    private TextView tipView = null;
    private ConcernAdapter adapter;
    /**
     * Loaded users; loadFirstPage replaces the list, loadMore appends to it, and the adapter is
     * handed this same list object.
     */
    private ArrayList<UserFriends> friends;
    /**
     * User whose list is shown; its id goes with every request, and its hssl count is raised by
     * one after a successful follow.
     */
    private UserSystem user;
    /**
     * Delivers messages to handleMessage; message 4 is the only one this file posts.
     */
    private Handler handler;
    /**
     * Index into friends of the row whose follow button was tapped last. It is set before the
     * dialog opens and captured when the dialog is built, so the reply updates the row that was
     * tapped for that dialog.
     */
    private int clickedPosition;
    /**
     * Zero-based page sent with getMyFs; loadFirstPage resets it, loadMore increments it and steps
     * it back when a reply is empty or cannot be parsed.
     */
    private int page;
    // 列表类型，为1时隐藏关注按钮
    private int listType;

    /**
     * The three footer states, switched by visibility: a tap hides load-more and shows loading,
     * then the reply shows load-more again or shows no-more.
     */
    private class FooterHolder {
        LinearLayout loadMoreView;
        LinearLayout loadingView;
        LinearLayout noMoreView;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are supplied through newInstance instead.
     */
    public ConcernListFragment() {
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Code 0 rebinds friends and hides the tip, 1 shows the tip, 2 shows the unfollow toast
        // and redraws rows, 4 loads the first page; any other code is ignored, and true is
        // returned for every message.
        switch (msg.what) {
            case 0:
                adapter.setData(friends);
                adapter.notifyDataSetChanged();
                tipView.setVisibility(View.GONE);
                break;
            case 1:
                tipView.setVisibility(View.VISIBLE);
                break;
            case 2:// 取消关注成功
                ToastUtils.show(getActivity(), "取消关注成功!");
                adapter.notifyDataSetChanged();
                Intent refreshIntent = new Intent(BaseConfig.ACTION_MY_INFO_REFRESH);//设置intent的action
                refreshIntent.putExtra("is_refresh", 2);
                break;
            case 4:
                loadFirstPage();
                break;
        }

        return true;
    }

    /**
     * 另一种fragment初始化的方法
     *
     * @param user     user
     * @param listType 列表类型标识,为1时隐藏关注按钮
     * @return frag
     */
    public static ConcernListFragment newInstance(UserSystem user, int listType) {
        // The user and list type go into the arguments bundle so they survive recreation; onCreate
        // reads them back under the same keys.
        ConcernListFragment frag = new ConcernListFragment();
        Bundle args = new Bundle();
        args.putSerializable("UserSystem", user);
        args.putInt("listType", listType);
        frag.setArguments(args);
        return frag;
    }

    /***********************
     * 重写父类方法
     ********************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written in newInstance; getArguments() is null if the fragment was
        // built without it.
        user = (UserSystem) this.getArguments().getSerializable("UserSystem");
        listType = this.getArguments().getInt("listType");
        // Created here so it exists before initViewsAndEvents posts message 4 to it.
        handler = new Handler(this);
    }

    @Override
    protected void initViewsAndEvents(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.news_list);
        tipView = (TextView) view.findViewById(R.id.tv_data_load_tip);
        setupRefresh(refreshLayout);
        // autoRefresh is posted so it runs on a later turn of the message queue, after this method
        // has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
        // After a 100 ms delay, message 4 calls loadFirstPage directly through handleMessage,
        // apart from the refresh header.
        handler.sendEmptyMessageDelayed(4, 100);
    }

    @Override
    public int getLayoutID() {
        return R.layout.news;
    }

    /**
     * Installs the loading header and tunes the pull: movement is damped by 1.7, the pull must
     * reach 1.2 times the header height, and with pull-to-refresh off the refresh fires on
     * release.
     */
    private void setupRefresh(PtrFrameLayout refreshLayout) {
        PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setBackgroundResource(R.color.color_loading_bg);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // A refresh ends in loadFirstPage; a pull may start only when the default check allows it.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        loadFirstPage();
    }

    /*************************** 事件处理 *****************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Image loading for this fragment follows its lifecycle: resumed here, paused in onPause.
        ImageLoader.getInstance().resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the footer's load-more row is given this listener; it is hidden before the request,
        // so it cannot be tapped again until the reply shows it.
        int id = v.getId();
        switch (id) {
            case R.id.ll_load_more:
                footer.loadMoreView.setVisibility(View.GONE);
                footer.loadingView.setVisibility(View.VISIBLE);
                loadMore();
                break;
        }
    }

    /******************* 内部方法 ***************************************/
    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // The first page is index 0, and its reply replaces friends completely.
        page = 0;
        ManagerRegistry.getModeImpl().getMyFs(user.getUserId(), page, user, new ResultUICallback(this) {
            @Override
            public void onNext(Object result) {
                String json = (String) result;
                handleResult(json);
            }

            public void handleResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    // Gson yields null for a JSON null body, which leads to the "failed" tip
                    // below.
                    friends = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<UserFriends>>() {
                    }.getType());
                    // Non-empty list: showList builds a new adapter and footer. Empty list: any
                    // existing adapter is cleared and the "empty" tip shown. Null: the "failed"
                    // tip. An empty body changes nothing.
                    if (friends != null) {
                        if (friends.size() > 0) {
                            showList();
                            if (tipView.getVisibility() == View.VISIBLE) {
                                tipView.setVisibility(View.GONE);
                            }
                        } else {
                            if (adapter != null) {
                                adapter.setData(friends);
                                adapter.notifyDataSetChanged();
                            }
                            tipView.setText(R.string.str_data_empty);
                            tipView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tipView.setText(R.string.str_data_failed);
                        tipView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the refresh header when the request completes.
                refreshLayout.refreshComplete();
            }
        });
    }

    private void loadMore() {
        // Incremented before the request, and both failure branches decrement it so a retry asks
        // for the same page. Example: page 0 loaded, tap asks for page 1, an empty reply sets page
        // back to 0, and the next tap asks for 1 again.
        page++;
        ManagerRegistry.getModeImpl().getMyFs(user.getUserId(), page, user, new ResultUICallback(this) {
            @Override
            public void onNext(Object result) {
                String json = (String) result;
                handleResult(json);
            }

            public void handleResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    ArrayList<UserFriends> newFriends = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<UserFriends>>() {
                    }.getType());
                    if (newFriends != null) {
                        int count = newFriends.size();
                        if (count > 0) {
                            // Appends to friends, the same list the adapter holds; setData
                            // re-assigns it, and notifyDataSetChanged redraws.
                            friends.addAll(newFriends);
                            adapter.setData(friends);
                            adapter.notifyDataSetChanged();
                            footer.loadingView.setVisibility(View.GONE);
                            footer.loadMoreView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page keeps load-more hidden, so the footer asks for no
                            // further pages.
                            footer.loadingView.setVisibility(View.GONE);
                            footer.noMoreView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unparsable reply: the page is restored, a toast shown, and load-more
                        // offered again.
                        page--;
                        Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                        footer.loadingView.setVisibility(View.GONE);
                        footer.loadMoreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    page--;
                    Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                    footer.loadingView.setVisibility(View.GONE);
                    footer.loadMoreView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 加载列表
     */
    private void showList() {
        // A new adapter on each first-page load, so setAdapter below resets the list; listType 1
        // makes it hide follow buttons.
        adapter = new ConcernAdapter(getActivity(), listType);
        adapter.setData(friends);
        if (friends.size() > 0) {
            // The old footer is removed before a new one is added, so repeated refreshes leave
            // exactly one footer.
            if (footerView != null)
                listView.removeFooterView(footerView);
            listView.addFooterView(createFooter());
        }

        // The footer is added before setAdapter, the order older ListView versions require.
        listView.setAdapter(adapter);
    }

    /**
     * 关注用户
     *
     * @param friendId 要关注的用户id
     */
    private void requestFollow(final int friendId, final View view) {
        // Copied now because later taps overwrite clickedPosition before this dialog's reply
        // arrives.
        final int followPosition = clickedPosition;

        CustomWarmPromptDialog warmPromptDialog = new CustomWarmPromptDialog(getActivity());
        warmPromptDialog.setCenterContent(getString(R.string.hotthispeop));
        final CustomWarmPromptDialog dialog = warmPromptDialog;
        warmPromptDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; the result is shown by toast.
                dialog.dismiss();
                ManagerRegistry.getPostModelImpl().makeFriend(user.getUserId(), friendId, new ResultUICallback(ConcernListFragment.this) {
                    @Override
                    public void onNext(Object result) {
                        String json = (String) result;
                        handleResult(json);
                    }

                    public void handleResult(String json) {
                        // Only a body of exactly "1" counts as success.
                        if (!TextUtils.isEmpty(json) && json.equals("1")) {
                            int pos = followPosition;
                            // Marks the captured row with gxWme 3, the value getView shows as
                            // followed and disables, then redraws and raises the user's hssl by
                            // one.
                            UserFriends friend = friends.get(pos);
                            friend.setGxWme(3);
                            friends.set(pos, friend);
                            adapter.setData(friends);
                            adapter.notifyDataSetChanged();
                            int hssl = user.getHssl() + 1;
                            user.setHssl(hssl);
                            ToastUtils.show(getActivity(), "添加关注成功!");
                        } else {
                            ToastUtils.show(getActivity(), "添加关注失败！");
                        }
                    }
                });

            }
        });


        warmPromptDialog.setNegativeButton(getString(R.string.dialog_right), null);
        // The button was disabled when tapped to block repeat taps; it is enabled again once the
        // dialog reports it is attached.
        warmPromptDialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
            @Override
            public void onAttachedListener() {
                view.setEnabled(true);
            }
        });
        warmPromptDialog.show();
    }

    /**
     * 加载底部
     */
    private View createFooter() {
        // Each call builds a new holder and footer view, replacing both fields; only the load-more
        // row is given a click listener.
        footer = new FooterHolder();
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_starsign_tarot_detail_footer, null);
        footer.loadMoreView = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
        footer.loadMoreView.setOnClickListener(this);
        footer.loadingView = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        footer.noMoreView = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
        return footerView;
    }

    /**
     * Rows over a list given by setData, which stores the reference itself, so changes to friends
     * show after notifyDataSetChanged.
     */
    class ConcernAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<UserFriends> data;
        private int type; //列表类型，为1时隐藏关注按钮

        public ConcernAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
            inflater = LayoutInflater.from(context);
        }

        public List<UserFriends> getData() {
            return data;
        }

        public void setData(List<UserFriends> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Null data shows zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry; the listeners read friends directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: child views are looked up once per inflated row and reused when
            // the row is recycled.
            ConcernViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.public_item, null);
                holder = new ConcernViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.public_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.public_text);
                holder.followButton = (RadioButton) convertView.findViewById(R.id.public_btn);
                convertView.setTag(holder);
            } else {
                holder = (ConcernViewHolder) convertView.getTag();
            }
            UserFriends pm = data.get(position);
            // Set both ways on every bind because recycled rows keep their last visibility.
            if (type == 1) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            String avatarUrl = pm.getUserHeadUrl();
            // A non-empty path without an http prefix gets a fixed base prepended, e.g. "a/b.png"
            // becomes base plus "a/b.png"; full URLs and empty values pass unchanged.
            if (!TextUtils.isEmpty(avatarUrl) && !(avatarUrl.startsWith("http"))) {
                avatarUrl = "http://media.example/media/" + avatarUrl;
            }
            ImageLoader.getInstance().loadCircle(getActivity(), avatarUrl, holder.avatar);
            String userName = pm.getUserName();
            if (TextUtils.isEmpty(userName))
                userName = "匿名";
            holder.nameText.setText(userName);

            View.OnClickListener userIconListener;
            // Row and avatar open the profile for any user except ids 8, 3997 and the viewing
            // user; those rows get null listeners so a recycled view drops an earlier one.
            if (8 != pm.getUserId() && 3997 != pm.getUserId() && pm.getUserId() != user.getUserId()) {
                userIconListener = new FollowClickListener(0, pm.getUserId(), position);
                holder.avatar.setOnClickListener(userIconListener);
                convertView.setOnClickListener(userIconListener);
            } else {
                holder.avatar.setOnClickListener(null);
                convertView.setOnClickListener(null);
            }
            //判断是否已被关注，否则显示关注按钮
            if (pm.getGxWme() == 3) {
                //已关注
                holder.followButton.setText("已关注");
                // Followed: unchecked and disabled, so the listener left from an earlier bind
                // cannot fire.
                holder.followButton.setChecked(false);
                holder.followButton.setEnabled(false);
            } else {
                holder.followButton.setText("+ 关注");
                holder.followButton.setChecked(true);
                holder.followButton.setEnabled(true);
                // Not followed: checked and enabled, with a listener carrying this row's id and
                // position.
                holder.followButton.setOnClickListener(new FollowClickListener(1, pm.getUserId(), position));
            }

            return convertView;
        }

        private class ConcernViewHolder {
            private ImageView avatar;
            private TextView nameText;
            private RadioButton followButton;
        }

        /**
         * Action 0 opens UserInfoActivity with otherUserId; any other value starts the follow flow
         * for this row.
         */
        private class FollowClickListener implements View.OnClickListener {
            private int action; //0为查看人,1为关注
            private int userId;
            private int position;

            public FollowClickListener(int action, int userId, int position) {
                this.action = action;
                this.userId = userId;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                //跳转到他的详情，或关注
                if (action == 0) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("otherUserId", userId);
                    startActivity(intent);
                } else {
                    // The row is recorded before requestFollow, which copies it, and the button
                    // stays disabled until the dialog attaches.
                    clickedPosition = position;
                    v.setEnabled(false);
                    requestFollow(userId, v);
                }
            }
        }
    }
}

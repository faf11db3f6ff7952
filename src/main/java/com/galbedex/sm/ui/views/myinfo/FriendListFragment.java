/*
 * Shows the given user's friends with pull-to-refresh and a per-row unfollow button confirmed by a
 * dialog. newInstance stores the user and list type; initViewsAndEvents creates one FriendAdapter
 * that is kept, starts an automatic refresh and posts message 4, and both lead to loadFriends,
 * which replaces friends and rebinds that adapter. An unfollow tap records the row in
 * clickedPosition, then confirmUnfollow takes that entry at once and removes it when the reply is
 * "1", lowering the user's hssl but not below zero. UnfollowCallback holds the same result
 * handling in ActivityCallback form, reading clickedPosition when it finishes.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserFriends;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.CustomWarmPromptDialog;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;

/**
 * 我的好友列表
 */
public class FriendListFragment extends BaseFragment implements Handler.Callback {

    private PtrFrameLayout refreshLayout;
    private ListView listView = null;
    private TextView tipView = null;
    private FriendAdapter adapter;
    /**
     * Replaced by each load; the adapter is given this same reference.
     */
    private List<UserFriends> friends;
    /**
     * User from the arguments; its id goes with each request, and its hssl count drops after a
     * successful unfollow.
     */
    private UserSystem user;
    private Handler handler;
    /**
     * Row index of the last unfollow tap; confirmUnfollow reads it at once.
     */
    private int clickedPosition;
    //列表类型，为1时隐藏取消关注按钮
    private static int listType;

    public static FriendListFragment newInstance(UserSystem user, int listType) {
        FriendListFragment frag = new FriendListFragment();
        // Also stored in a static field shared by every instance; the adapter reads the type from
        // the arguments instead.
        FriendListFragment.listType = listType;
        Bundle args = new Bundle();
        args.putSerializable("UserSystem", user);
        args.putInt("listType", listType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 0 rebinds and hides the tip, 1 shows the tip, 2 shows the unfollow toast and
        // redraws, 4 reloads friends; others are ignored and all return true.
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
                loadFriends();
                break;
        }
        return true;
    }

    /***********************
     * 重写父类方法
     ********************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserSystem) this.getArguments().getSerializable("UserSystem");
        // Created before initViewsAndEvents posts message 4 to it.
        handler = new Handler(this);
    }

    @Override
    protected void initViewsAndEvents(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.news_list);
        tipView = (TextView) view.findViewById(R.id.tv_data_load_tip);
        // The single adapter for this fragment; loads only swap its data. Type 1 hides the
        // unfollow button.
        adapter = new FriendAdapter(getActivity(), getArguments().getInt("listType"));
        listView.setAdapter(adapter);
        setupRefresh(refreshLayout);
        // Posted so autoRefresh runs on a later turn of the message queue, after setup returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
        // After 100 ms, message 4 calls loadFriends directly through handleMessage.
        handler.sendEmptyMessageDelayed(4, 100);
    }

    @Override
    public int getLayoutID() {
        return R.layout.news;
    }

    private void setupRefresh(PtrFrameLayout refreshLayout) {
        // Same header and pull tuning as the concern list: damping 1.7, threshold 1.2 times header
        // height, refresh on release.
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
        loadFriends();
    }

    /******************* 内部方法 ***************************************/

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        // The whole list arrives in one response, with no paging.
        ManagerRegistry.getModeImpl().getMyFriendsFromNet(user.getUserId(), new ResultUICallback(this) {
            @Override
            public void onNext(Object result) {
                String json = (String) result;
                handleResult(json);
            }

            public void handleResult(String json) {
                // A non-null list is bound, showing the "empty" tip when it has no entries; a null
                // parse shows the "failed" tip; an empty body is passed to onError as a
                // ReturnJsonCodeException.
                if (!TextUtils.isEmpty(json)) {
                    friends = GsonSingleton.getInstance().fromJson(json,
                            new TypeToken<List<UserFriends>>() {
                            }.getType());
                    if (friends != null) {
                        adapter.setData(friends);
                        adapter.notifyDataSetChanged();
                        if (friends.size() > 0) {
                            if (tipView.getVisibility() == View.VISIBLE) {
                                tipView.setVisibility(View.GONE);
                            }
                        } else {
                            tipView.setText(R.string.str_data_empty);
                            tipView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tipView.setText(R.string.str_data_failed);
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    onError(new ReturnJsonCodeException("获取失败"));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the refresh header when the request completes.
                refreshLayout.refreshComplete();
            }
        }.unShowDefaultMessage());
    }

    /**
     * 取消关注
     */
    private void confirmUnfollow(final View view) {
        // Asks for confirmation, then unfollows the friend at clickedPosition. The entry is taken
        // now, and that same entry is removed when the reply comes back.
        final UserFriends target = friends.get(clickedPosition);
        // The entry is fixed before the dialog shows, so later taps changing clickedPosition do
        // not affect this request.
        CustomWarmPromptDialog warmPromptDialog = new CustomWarmPromptDialog(getActivity());
        warmPromptDialog.setCenterContent(getString(R.string.cancal_hot));
        final CustomWarmPromptDialog dialog = warmPromptDialog;
        warmPromptDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the request; the outcome is shown by toast.
                dialog.dismiss();
                // The id comes from the captured entry, not from clickedPosition.
                int userId = target.getUserId();
                ManagerRegistry.getPostModelImpl().delFriend(user.getUserId(), userId, new ResultUICallback(FriendListFragment.this) {
                    @Override
                    public void onNext(Object result) {
                        String json = (String) result;
                        handleResult(json);
                    }

                    public void handleResult(String json) {
                        // Only a body of exactly "1" counts as success.
                        if (!TextUtils.isEmpty(json) && json.equals("1")) {
                            // remove(Object) drops the first element equal to the entry taken
                            // when the dialog was opened.
                            friends.remove(target);
                            adapter.setData(friends);
                            adapter.notifyDataSetChanged();
                            // Clamped at zero: an hssl of 0 would become -1 and is set back to 0.
                            int hssl = user.getHssl() - 1;
                            if (hssl < 0)
                                hssl = 0;
                            user.setHssl(hssl);
                            ToastUtils.show(getActivity(), "取消关注成功!");
                        } else {
                            ToastUtils.show(getActivity(), "取消关注失败！");
                        }
                    }
                });

            }
        });

        warmPromptDialog.setNegativeButton(getString(R.string.dialog_right), null);
        warmPromptDialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
            @Override
            public void onAttachedListener() {
                // Re-enables the button, disabled on tap to block repeat taps, once the dialog
                // attaches.
                view.setEnabled(true);
            }
        });
        warmPromptDialog.show();
    }


    /**
     * Rows over the list given by setData; it keeps the reference it is given.
     */
    class FriendAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<UserFriends> data;
        //列表类型，为1时隐藏取消关注按钮
        private int type;

        public FriendAdapter(Context context, int type) {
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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.public_item, null);
                holder = new FriendViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.public_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.public_text);
                holder.followButton = (RadioButton) convertView.findViewById(R.id.public_btn);
                // Set once when the row is inflated, since every row shows the same label.
                holder.followButton.setText("取消关注");
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            UserFriends pm = data.get(position);
            String avatarUrl = pm.getUserHeadUrl();
            if (!TextUtils.isEmpty(avatarUrl) && !(avatarUrl.startsWith("http"))) {
                avatarUrl = "http://media.example/media/" + avatarUrl;
            }
            // Set on every bind because recycled rows keep their last visibility.
            if (type == 1) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().loadCircle(getActivity(), avatarUrl, holder.avatar);
            String userName = pm.getUserName();
            // Fallback name when the entry has none.
            if (TextUtils.isEmpty(userName))
                userName = "未闻名";
            holder.nameText.setText(userName);

            // 设置监听
            if (8 == pm.getUserId() || 3997 == pm.getUserId() || pm.getUserId() == user.getUserId()) {
                // Overrides the visibility set above for ids 8, 3997 and the viewing user, e.g.
                // type 0 with id 8 gives VISIBLE then GONE; an ordinary user bound later into that
                // row is set VISIBLE again.
                holder.followButton.setVisibility(View.GONE);
                holder.avatar.setOnClickListener(null);
            } else {
                // The avatar listener carries the entry, so a tap opens that user's profile.
                holder.avatar.setOnClickListener(new UnfollowClickListener(pm, position));
            }
            // The button always gets a position-only listener, including rows where it is hidden.
            holder.followButton.setOnClickListener(new UnfollowClickListener(position));
            return convertView;
        }

        private class FriendViewHolder {
            private ImageView avatar;
            private TextView nameText;
            private RadioButton followButton;
        }

        /**
         * With an entry it opens the profile; with only a position it starts the unfollow flow.
         */
        private class UnfollowClickListener implements View.OnClickListener {
            private UserFriends friend;
            private int position;

            public UnfollowClickListener(int position) {
                this.position = position;
            }

            public UnfollowClickListener(UserFriends friend, int position) {
                this.friend = friend;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                //跳转到他的详情,或取消关注
                if (friend != null) {
                    Intent intent = new Intent(context,
                            UserInfoActivity.class);
                    intent.putExtra("otherUserId", friend.getUserId());
                    startActivity(intent);
                } else {
                    // The row is recorded before confirmUnfollow reads it, and the button stays
                    // disabled until the dialog attaches.
                    clickedPosition = position;
                    v.setEnabled(false);
                    confirmUnfollow(v);
                }
            }
        }
    }


    /**
     * Callback form of the unfollow result: onResponse stores the raw body, and onFinish applies
     * it when action is 1, using clickedPosition as it stands at that moment.
     */
    private class UnfollowCallback extends ActivityCallback {
        private String result;
        private int action; //为1时处理取消关注结果

        public UnfollowCallback(com.trello.rxlifecycle2.components.support.RxFragment lifecycleTarget,
                                int action) {
            super(lifecycleTarget);
            this.action = action;
        }

        @Override
        public void onResponse(okhttp3.Call call, String json) throws IOException {
            result = json;
        }

        @Override
        public void onFinish() {
            // Any exception from the update is caught and printed, so it does not leave onFinish.
            try {
                if (action == 1) {
                    if (!TextUtils.isEmpty(result) && result.equals("1")) {
                        // The entry is looked up at finish time and then removed as an object.
                        friends.remove(friends.get(clickedPosition));
                        adapter.setData(friends);
                        adapter.notifyDataSetChanged();
                        int hssl = user.getHssl() - 1;
                        if (hssl < 0)
                            hssl = 0;
                        user.setHssl(hssl);
                        ToastUtils.show(getActivity(), "取消关注成功!");
                    } else {
                        ToastUtils.show(getActivity(), "取消关注失败！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}

/*
 * Lists reply drafts stored in the local database and lets the user reopen or delete them. Page 0
 * of loadData reads every stored draft through the DAO and hands the rows to the adapter through a
 * handler message, so the list is filled after the load call has returned. Later pages only show a
 * completion footer, because all rows come in at once. Tapping a row opens the reply screen with
 * that draft, and returning from that screen reloads the list. The host drives edit mode and
 * deletion through the DraftListAction methods, and deletion requires the host activity to be
 * MyNewDraftBoxActivity.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.DraftBoxAdapter;
import com.galbedex.sm.ui.view.DraftListAction;
import com.galbedex.sm.ui.views.information.QuesAndInformationReplyActivity;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DraftBoxFragment extends BaseListFragment implements DraftListAction {
    RecyclerView recyclerView;

    private DraftBoxAdapter adapter;
    private List<ReplyTempBean> replyList;
    private GenericDao<ReplyTempBean> replyDao;
    /**
     * Message 0 means drafts were found in replyList; they are appended to the emptied adapter.
     * Message 1 means nothing is stored, and the empty state is shown. The handler is built with
     * no looper argument, so it uses the thread that creates the fragment. Posting defers these UI
     * updates until loadData and onLoadDataCompleted have run. Returning false leaves the message
     * unconsumed, which has no further effect here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) {
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();
                }
                adapter.addDataList(replyList);
                adapter.notifyDataSetChanged();

            } else if (msg.what == 1) {
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading_empty("没有保存的回复内容");
                }
            }
            return false;
        }

    });

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // The footer is hidden because drafts are never paged.
        adapter = new DraftBoxAdapter(getContext());
        adapter.unShowFooterView();
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // The row is read from the adapter's current data, so position must match what is
                // shown. The draft bean itself is passed along with its fields. Request code 101
                // is what onActivityResult checks before it reloads.
                ReplyTempBean bean = adapter.getData().get(position);
                Intent it = new Intent(getContext(), QuesAndInformationReplyActivity.class);
                it.putExtra("intentType", 1);
                it.putExtra("parentsId", bean.getParentsId());// 父评论id
                it.putExtra("appUserId", bean.getAppUserId());// 评论回复人id
                it.putExtra("userName", bean.getUserName());// 评论回复人昵称
                it.putExtra("stId", bean.getStId());// 讨论id
                it.putExtra("toappuser", bean.getToappuser());// 发送通知的楼主id
                it.putExtra("content", bean.getContent());// 回复内容
                it.putExtra("draft", bean);// 草稿本身(带id)
                startActivityForResult(it, 101);
            }
        });
        return adapter;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        try {
            // If the DAO cannot be created, the exception is only printed and replyDao stays null.
            replyDao = new GenericDao<ReplyTempBean>(getHelper().getReplyTempBeanDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setPtrFrameLayout(view.findViewById(R.id.refresh_layout));

        // This is assigned before the first load because getRecyclerView returns this field.
        recyclerView = view.findViewById(R.id.recycler_view);

        loadData(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void loadData(int currentPage) {
        // Drafts are local, so page 0 loads everything without a network call.
        if (currentPage == 0) {
            // 由于此页只需要展示草稿箱数据，所以不用走网络请求
            try {
                replyList = replyDao.queryAll();
                if (replyList != null && replyList.size() > 0) {
                    // The first non-empty load builds the list through initRecyclerView. Later
                    // loads clear the old rows so the handler's append does not duplicate them.
                    if (adapter == null){
                        initRecyclerView();
                    } else {
                        adapter.cleanData();
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    // An adapter left from an earlier load is emptied at once, for example after
                    // the last draft was deleted.
                    if (adapter != null) {
                        adapter.cleanData();
                        adapter.notifyDataSetChanged();
                    }
                    handler.sendEmptyMessage(1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // This runs even when the query threw, so the refresh indicator still stops.
            onLoadDataCompleted();
        } else {
            // Any later page means there is nothing more to load. If rows are present, or there is
            // no loading view, the footer reports completion; otherwise the loading view shows its
            // failure text.
            if (adapter != null && (!adapter.getData().isEmpty() || getLoadingViewManager() == null)) {
                adapter.showFooterLoadCompleted();
            } else if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("没有任何提问");
            }
        }

    }


    @Override
    public void setSelectionMode(boolean isEdit) {
        if (adapter != null){
            adapter.setEditMode(isEdit);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getSelectedItems() {
        if (adapter != null) {
            // Only the map's keys are used, as row positions.
            deleteSelected(adapter.getCheckedPositions());
        }
    }

    /**
     * 简单做个确认提示吧
     */
    private void deleteSelected(Map<Integer, Integer> selectedItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("是否删除当前提问？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Keys beyond the current list are skipped: with two rows and checked
                    // positions {0, 3}, row 0 is deleted and 3 is ignored. Rows are deleted one by
                    // one, so if one fails, the earlier deletes stay and the catch branch still
                    // resets the screen.
                    for (Integer position : selectedItems.keySet()) {
                        if (adapter.getData().size() > position) {
                            replyDao.delete(adapter.getData().get(position));
                        }
                    }
                    Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                    // Both outcomes leave edit mode in the adapter and in the host activity, then
                    // reload page 0 from the database so the list shows what is actually stored.
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    ((MyNewDraftBoxActivity)getActivity()).exitEditMode();
                    loadData(0);
                } catch (SQLException exception) {
                    exception.printStackTrace();
                    Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    ((MyNewDraftBoxActivity)getActivity()).exitEditMode();
                    loadData(0);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever the result code, since the draft may have been edited or sent
        // in the reply screen.
        if (requestCode == 101) {
            loadData(0);
        }
    }
}

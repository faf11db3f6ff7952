/*
 * Shows the question drafts saved in the local database as a list, and lets the user reopen drafts
 * or select and delete them. A load of page 0 queries the whole draft table, then posts a message
 * to the handler, which either fills the adapter or shows an empty notice. Tapping an item opens
 * QuesAskActivity, and any return with request code 101 reloads the list. The host switches edit
 * mode through DraftListAction, and deletion goes through a confirmation dialog that ends by
 * leaving edit mode on the host and reloading.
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

import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.DraftQuestionAdapter;
import com.galbedex.sm.ui.view.DraftListAction;
import com.galbedex.sm.ui.views.ques.QuesAskActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DraftQuestionListFragment extends BaseListFragment implements DraftListAction {

    RecyclerView recyclerView;
    private DraftQuestionAdapter adapter;
    /**
     * Holds the last query result. Item clicks index into it, which matches the adapter only
     * because the adapter is refilled from this same list.
     */
    private List<SmAskQuestionJson> questions;
    /**
     * Created on the fragment's thread, so messages run on that thread's looper after the current
     * call returns. Message 0 fills the adapter from questions and message 1 shows the empty
     * notice. The same handler is also given to the adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0){
                if(getLoadingViewManager()!=null){
                    getLoadingViewManager().dismiss();
                }
                adapter.addDataList(questions);
                adapter.notifyDataSetChanged();
            }else if(msg.what==1){
                if(getLoadingViewManager()!=null){
                    getLoadingViewManager().loading_empty("您还没有保存过提问！");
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
        adapter = new DraftQuestionAdapter(getContext(), handler);
        adapter.unShowFooterView();
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                Intent idx = new Intent(getContext(), QuesAskActivity.class);
                // The entity is passed through the intent as Serializable. Request code 101 makes
                // onActivityResult reload the list when the editor returns.
                idx.putExtra("SmAskQuestionJson", (Serializable) questions.get(position));
                startActivityForResult(idx, 101);
                getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
        });
        return adapter ;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        setPtrFrameLayout((PtrFrameLayout) view.findViewById(R.id.refresh_layout));
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadData(0);



    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void loadData(int defaultPageOne) {
        // Drafts are not paged. Any page other than 0 only marks the footer complete when rows
        // exist, and otherwise shows an empty notice.
        if (defaultPageOne != 0) {
            if (adapter != null && (!adapter.getData().isEmpty() || getLoadingViewManager() == null)) {
                adapter.showFooterLoadCompleted();
            } else
                getLoadingViewManager().loading_empty("没有任何提问");
        } else {
			try {
        questions = DaoManager.getAskQuestionSession(getContext()).queryList(getHelper().getSmAskQuestionJsonDao(), -1);
        if (questions != null && questions.size() > 0) {
            // The adapter is built on the first non-empty result. Later loads clear it so that
            // message 0 does not append duplicates.
            if (adapter == null)
                initRecyclerView();
            else
                adapter.cleanData();
            handler.sendEmptyMessage(0);
        } else {
            // When the table is empty, rows left from a previous load are cleared right away,
            // before message 1 shows the empty notice.
            if (adapter != null) {
                adapter.cleanData();
                adapter.notifyDataSetChanged();
            }
            handler.sendEmptyMessage(1);
        }
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Runs even after a SQLException, and before the posted handler message is processed.
			onLoadDataCompleted();
        }
    }

	@Override
	public void setEditMode(boolean editMode) {
		if (adapter != null) {
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteSelected() {
		if (adapter != null)
			confirmDelete(adapter.getSelectedPositions());
	}

	private void confirmDelete(final Map<Integer, Integer> selected) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("是否删除当前提问？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// Keys of the selection map are adapter positions, and each one is resolved to
					// its entity and deleted in turn. An exception stops the loop partway, with
					// the earlier rows already deleted.
					for (int pos: selected.keySet()) {
					DaoManager.getAskQuestionSession(getContext()).delete(getHelper().getSmAskQuestionJsonDao(), adapter.getData().get(pos));
					}
                    Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
					// Success and failure end the same way, and both assume the host is
					// MyNewDraftBoxActivity. The final reload from the database shows whichever
					// rows remain.
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
					((MyNewDraftBoxActivity)getActivity()).exitEditMode();
					loadData(0);
				} catch (SQLException e) {
					e.printStackTrace();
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
		switch (requestCode) {
			// Reloads regardless of resultCode, so a cancelled edit also triggers a reload.
			case 101:
				loadData(0);
				break;
		}
	}
}

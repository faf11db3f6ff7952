/*
 * Shows saved reply drafts in a RecyclerView, with each row giving the draft's creation time and
 * its trimmed content, or a placeholder when the content is blank. When `editMode` is on, each row
 * also shows a checkbox. Ticking or unticking it adds or removes that row's adapter position in
 * `checkedPositions`, which callers read back through `getCheckedPositions`. The adapter never
 * refreshes itself when the mode changes, so callers must trigger a rebind after `setEditMode`.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.Map;

public class DraftBoxAdapter extends BaseRVAdapter<ReplyTempBean>  {

    private Context context;
    public boolean editMode = false;
    /**
     * Used as a set: key and value are both the adapter position. `getCheckedPositions` hands out
     * this same map, not a copy.
     */
    private ArrayMap<Integer, Integer> checkedPositions;

    public DraftBoxAdapter(Context context) {
        this.context = context;
        checkedPositions=new ArrayMap<>();
    }

    /**
     * Only stores the flag, which is read in `onBindItemViewHolder`, so visible rows keep their
     * old checkbox state until they are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Map<Integer, Integer> getCheckedPositions() {
        return checkedPositions;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.draftbox_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ReplyTempBean replyTemp = getData().get(position);
        SparseArrayViewHolder mHolder = (SparseArrayViewHolder) holder;
        if(replyTemp!=null){
            if(replyTemp.getCreattime()!=null)
                mHolder.setText(R.id.save_time_txt,replyTemp.getCreattime());
            // Content that is null, empty or only whitespace falls through to the placeholder
            // text.
            if(replyTemp.getContent()!=null&&replyTemp.getContent().trim().length()>0)
                mHolder.setText(R.id.save_content_txt,replyTemp.getContent().trim());
            else
                mHolder.setText(R.id.save_content_txt, "(无主题)");
        }

        CheckBox checkBox = (CheckBox) mHolder.getView(R.id.draft_delete_img);
        if (editMode) {
            // The listener is cleared first so that restoring the checked state on a recycled view
            // does not fire the listener from its previous row and record or drop the wrong
            // position.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedPositions.containsKey(position));
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // Here the previous row's listener is still attached, so unticking removes that
            // earlier position from `checkedPositions`. Rebinding rows outside edit mode therefore
            // clears their recorded selections.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        // Attached after the state is set, and it captures the position at bind time. Later ticks
        // record this number even if items shift before the next bind.
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(position));
    }

    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public CheckChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                checkedPositions.put(position, position);
            else {
                if (checkedPositions.containsKey(position))
                    checkedPositions.remove(position);
            }

        }
    }

}

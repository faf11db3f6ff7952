/*
 * Abstract RecyclerView adapter for question rows. Subclasses finish it by giving the inflation
 * context through getItemContext. In edit mode each row shows a check box, and checks are tracked
 * in selectedPositions by adapter position; callers read the map through getSelectedPositions to
 * delete rows. setEditMode and cleanData both empty the map.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Question rows (title, text, time) that can switch to edit mode, where each row gets a check box
 * and the checked positions are collected for deletion. Shared by the draft and favourite lists.
 */
public abstract class QuestionEditAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    private boolean editMode = false;
    /**
     * TreeMap keeps the checked positions in ascending order, and each key maps to itself.
     * getSelectedPositions hands out this same map, so caller changes affect it.
     */
    private final Map<Integer, Integer> selectedPositions = new TreeMap<>();

    /**
     * Leaving or entering edit mode clears the checked rows.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Does not notify: the caller must refresh the list for the check boxes to appear or hide.
        selectedPositions.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public Map<Integer, Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public void cleanData() {
        super.cleanData();
        // Clearing the map along with the data keeps positions of removed rows from staying
        // checked.
        selectedPositions.clear();
    }

    protected abstract Context getItemContext();

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(getItemContext()).inflate(R.layout.item_question_edit, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmAskQuestionJson question = getData().get(position);
        // Falls back to the type name when the title is null or empty; if both are missing, the
        // row shows blank.
        String title = !TextUtils.isEmpty(question.getAskTitle()) ? question.getAskTitle() : question.getTypeName();
        viewHolder.setText(R.id.tv_question_title, title == null ? "" : title)
                .setText(R.id.tv_question_desc, question.getQueDes() == null ? "" : question.getQueDes())
                .setText(R.id.tv_question_time, question.getAskTime() == null ? "" : question.getAskTime());
        CheckBox checkBox = viewHolder.getView(R.id.cb_question_select);
        // Removing the old listener first keeps setChecked on a recycled box from writing the
        // previous row's position into the map.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Checked state comes from the map, not from the recycled view.
        checkBox.setChecked(selectedPositions.containsKey(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the position captured when this row was bound.
                    selectedPositions.put(position, position);
                } else {
                    selectedPositions.remove(position);
                }
            }
        });
    }
}

/*
 * Lists TestUser entries from a list held by reference (getData returns that same list), reusing
 * row views. Each row shows the name, a sex label, and the birth time and place, with a check mark
 * on the selected index. Delete taps are forwarded to the hosting activity if it implements
 * OnDeleteListener. The selection setter does not rebind, so the caller refreshes the list.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 被测对象列表: 姓名、性别、出生时间与地点, 选中行打勾, 删除按钮交给宿主确认
 */
public class BeTestedUserListAdapter extends BaseAdapter {

    /**
     * The hosting activity confirms and carries out the delete.
     */
    public interface OnDeleteListener {
        void confirmDeleteTestUser(int position);
    }

    private Activity activity;
    private LayoutInflater inflater;
    private List<TestUser> data;
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;

    public BeTestedUserListAdapter(Activity activity, LayoutInflater inflater, List<TestUser> data) {
        this.activity = activity;
        this.inflater = inflater;
        this.data = data;
    }

    public List<TestUser> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_be_tested_user, parent, false);
        }
        TestUser user = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_test_user_name)).setText(user.getRealname());
        ((TextView) convertView.findViewById(R.id.tv_test_user_info)).setText(
                ("1".equals(user.getSex()) ? "男" : "女") + "  " + user.getBirthtime() + "  " + user.getBirthaddress());
        ((ImageView) convertView.findViewById(R.id.iv_test_user_selected)).setVisibility(
                position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        ((ImageButton) convertView.findViewById(R.id.ib_test_user_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity does not implement OnDeleteListener, the tap does nothing.
                if (activity instanceof OnDeleteListener) {
                    ((OnDeleteListener) activity).confirmDeleteTestUser(position);
                }
            }
        });
        return convertView;
    }
}

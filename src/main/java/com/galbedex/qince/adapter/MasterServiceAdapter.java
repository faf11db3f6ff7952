/*
 * Binds the base adapter's SmMasterType list into rows, each with an icon loaded through
 * ImageLoader (falling back to a default drawable), a title, and a price followed by the gold
 * unit. A row can be marked selected in one of two ways: by its index, or by having the same stid
 * as a given type. Each setter clears the other way of selecting and rebinds every row, so only
 * one of them is in effect at a time.
 */
package com.galbedex.qince.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.R;

/**
 * 大师服务列表: icon, title and price of each service; the selected one is marked.
 */
public class MasterServiceAdapter extends BaseRVAdapter<SmMasterType> {

    private final BaseActivity activity;
    /**
     * -1 matches no data index, so no row is selected by position.
     */
    private int selectedPosition = -1;
    private SmMasterType selectedType;

    public MasterServiceAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the service with the same stid once the list holds it.
     */
    public void setSelectedType(SmMasterType selectedType) {
        this.selectedType = selectedType;
        // The position is reset so that only the stid match decides the marker.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The type is dropped so that only the index match decides the marker.
        this.selectedType = null;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_service, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
        SparseArrayViewHolder h = (SparseArrayViewHolder) holder;
        SmMasterType type = getData().get(dataPosition);
        ImageLoader.getInstance().load(activity, type.getImgurl(), (ImageView) h.getView(R.id.item_master_service_icon), R.drawable.icon_default);
        h.setText(R.id.item_master_service_title, type.getTitle());
        h.setText(R.id.item_master_service_price, type.getPrice() + "金币");
        // For example, if selectedPosition is 2 and no type is set, only row 2 is marked. If a
        // type with stid "5" is set, every row whose stid equals "5" is marked. If the set type's
        // stid is null, no row is marked.
        boolean selected = dataPosition == selectedPosition
                || selectedType != null && selectedType.getStid() != null && selectedType.getStid().equals(type.getStid());
        // The state is written on every bind, true or false, because recycled rows may still carry
        // another row's marker.
        h.getView(R.id.item_master_service_selected).setSelected(selected);
    }
}

/*
 * Feeds a three-column grid of test types, one cell per entry in the list passed to setTestTypes.
 * Each cell is inflated from a layout and sized from the screen width in the constructor, then
 * filled with an image, a name and a popularity line. The image is loaded with Glide from a server
 * path when the entry names an image, and a default icon is shown otherwise. Cells are recycled by
 * storing a ViewHolder as the view's tag.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbedex.baseproject.dao.entity.SmTestType;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 星期测试网格View的适配器
 */
public class WeekSelfTestingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private int itemSize;
    private int itemHeight;
    private float density;
    private List<SmTestType> testTypes;

    public WeekSelfTestingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        // The context is cast to Activity to reach its window manager, so the adapter must be
        // built with an Activity, or this line throws ClassCastException.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Three columns share the width less a 4 px gap, using integer division. For example, a
        // 1080 px screen gives (1080 - 4) / 3 = 358, and a height of 358 * 200 / 238 = 300, which
        // keeps the 238:200 width-to-height shape.
        itemSize = (screenWidth - 2*2) / 3;
        itemHeight = itemSize * 200 / 238;
    }

    /**
     * The list is kept by reference; getCount treats null as an empty grid.
     */
    public void setTestTypes(List<SmTestType> testTypes) {
        this.testTypes = testTypes;
    }

    @Override
    public int getCount() {
        return testTypes != null ? testTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SmTestType entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single field reused across calls; it only refers to the current cell during one getView
     * call.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selftesting_head_item, null);
            // 动态设置每个item的大小
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemHeight));
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.head_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.head_item_txt);
            holder.popularityText = (TextView) convertView.findViewById(R.id.popularity_txt);
            // 设置Tag，方便下次使用
            convertView.setTag(holder);
        } else {
            // 获取之前设置好的缓存
            holder = (ViewHolder) convertView.getTag();
        }

        SmTestType testType = testTypes.get(position);
        if (testType != null) {
            // A null or empty image name falls back to the local default icon instead of a
            // request.
            if (testType.getImgUrl() != null && testType.getImgUrl().length() > 0) {
                String imgUrl = "http://test.appserver.example/sm/media/" + testType.getImgUrl();
                Glide.with(context).load(imgUrl)
                        .placeholder(R.drawable.ic_askques_default_image)
                        .error(R.drawable.ic_askques_default_image)
                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.icon_default);
            }
            // Appending "" turns a null name into the text "null" rather than throwing.
            holder.nameText.setText(testType.getSelfTestingName()+"");
            holder.popularityText.setText("人气: "+testType.getW_popularity());
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout container;
        ImageView image;
        TextView nameText;
        TextView popularityText;
    }

}

/*
 * Lets the user pick a province and a city on two cyclic wheels, shown as a full-width sheet at
 * the bottom of the screen, and joins the chosen names into one string. The province wheel is
 * filled from a string array. Each change of the province wheel loads the matching city array and
 * sets a new adapter on the city wheel. Confirming builds place from the current province and the
 * clamped city index and then dismisses, after which the caller reads the result with getPlace.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.views.widget.custom.time.OnTimeWheelChangedListener;
import com.galbedex.baseproject.views.widget.custom.time.TextWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.TimeWheelView;

/**
 * @Description: 选择省市的对话框
 */
public class PlaceDialog extends Dialog implements View.OnClickListener {
    /**
     * 省和市的滚轮
     */
    private TimeWheelView province, city;
    /**
     * Name of the currently selected province; it starts as the first array entry, so a confirm
     * without any wheel movement still yields a province.
     */
    private String pro;
    /**
     * City names for the current province; this stays null until the province wheel first changes,
     * and onClick treats null as no city.
     */
    private String[] citys = null;
    /**
     * Result of the last confirm; it is null until confirm is tapped, so getPlace returns null
     * when the dialog is closed any other way.
     */
    private String place;

    public PlaceDialog(Context context) {
        super(context);
        init(context);
    }

    public PlaceDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(final Context context) {
        citys = null;
        View v = LayoutInflater.from(context).inflate(R.layout.dearcount_address, null);
        TextView confirmTxt = (TextView) v.findViewById(R.id.dearcount_confirm_txt);
        province = (TimeWheelView) v.findViewById(R.id.province_master_view);
        city = (TimeWheelView) v.findViewById(R.id.city_master_view);
        final String[] provinces = context.getResources().getStringArray(R.array.shengfen);
        // The city wheel gets no adapter here; only the listener below fills it, after the first
        // province change.
        pro = provinces[0];
        province.setAdapter(new TextWheelAdapter(provinces));
        province.setCyclic(true);

        OnTimeWheelChangedListener wheelListener = new OnTimeWheelChangedListener() {

            @Override
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                // newValue is used directly as an index into provinces, so it must stay within the
                // array the adapter was built from.
                int postion = newValue;
                pro = provinces[postion];

                // Each branch tests whether the province name contains a key, and the first match
                // wins; e.g. a name containing 湖北 fails the earlier tests and loads R.array.hubei.
                if (pro.contains("河北")) {
                    citys = context.getResources().getStringArray(R.array.hb);
                } else if (pro.contains("山西")) {
                    citys = context.getResources().getStringArray(R.array.sx);
                } else if (pro.contains("台湾")) {
                    citys = context.getResources().getStringArray(R.array.tw);
                } else if (pro.contains("辽宁")) {
                    citys = context.getResources().getStringArray(R.array.ln);
                } else if (pro.contains("吉林")) {
                    citys = context.getResources().getStringArray(R.array.jl);
                } else if (pro.contains("黑龙江")) {
                    citys = context.getResources().getStringArray(R.array.hlj);
                } else if (pro.contains("江苏")) {
                    citys = context.getResources().getStringArray(R.array.js);
                } else if (pro.contains("浙江")) {
                    citys = context.getResources().getStringArray(R.array.zj);
                } else if (pro.contains("安徽")) {
                    citys = context.getResources().getStringArray(R.array.aw);
                } else if (pro.contains("福建")) {
                    citys = context.getResources().getStringArray(R.array.fj);
                } else if (pro.contains("江西")) {
                    citys = context.getResources().getStringArray(R.array.jx);
                } else if (pro.contains("山东")) {
                    citys = context.getResources().getStringArray(R.array.sd);
                } else if (pro.contains("河南")) {
                    citys = context.getResources().getStringArray(R.array.henan);
                } else if (pro.contains("湖北")) {
                    citys = context.getResources().getStringArray(R.array.hubei);
                } else if (pro.contains("湖南")) {
                    citys = context.getResources().getStringArray(R.array.hunan);
                } else if (pro.contains("广东")) {
                    citys = context.getResources().getStringArray(R.array.gd);
                } else if (pro.contains("甘肃")) {
                    citys = context.getResources().getStringArray(R.array.gs);
                } else if (pro.contains("四川")) {
                    citys = context.getResources().getStringArray(R.array.sc);
                } else if (pro.contains("贵州")) {
                    citys = context.getResources().getStringArray(R.array.gz);
                } else if (pro.contains("海南")) {
                    citys = context.getResources().getStringArray(R.array.hainan);
                } else if (pro.contains("云南")) {
                    citys = context.getResources().getStringArray(R.array.yn);
                } else if (pro.contains("青海")) {
                    citys = context.getResources().getStringArray(R.array.qh);
                } else if (pro.contains("陕西")) {
                    citys = context.getResources().getStringArray(R.array.shanxi);
                } else if (pro.contains("广西")) {
                    citys = context.getResources().getStringArray(R.array.gx);
                } else if (pro.contains("西藏")) {
                    citys = context.getResources().getStringArray(R.array.xz);
                } else if (pro.contains("宁夏")) {
                    citys = context.getResources().getStringArray(R.array.nx);
                } else if (pro.contains("新疆")) {
                    citys = context.getResources().getStringArray(R.array.xj);
                } else if (pro.contains("内蒙古")) {
                    citys = context.getResources().getStringArray(R.array.nmg);
                } else {
                    // A name that matches no key yields a single empty city, so the confirmed
                    // place is the province name alone.
                    citys = new String[]{""};
                }
                // A new adapter replaces the city wheel's contents on each province change; an
                // empty array leaves the previous adapter in place.
                if (citys != null && citys.length > 0) {
                    city.setAdapter(new TextWheelAdapter(citys));
                }

            }
        };
        city.setCyclic(true);
        province.addChangingListener(wheelListener);
        confirmTxt.setOnClickListener(this);
        // The window is styled after its content is set: a transparent background, the bottom
        // animation style, full width and bottom gravity together make it a bottom sheet.
        getWindow().setContentView(v);
        getWindow().setWindowAnimations(R.style.Animation_Popwindow_anim_bottom);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        place = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dearcount_confirm_txt:
                // 确定
                String p;
                if (citys != null && citys.length > 0) {
                    int c = city.getCurrentItem();
                    // The index is clamped to the last entry in case the wheel's current item is
                    // past the end of the current list; e.g. currentItem 7 with 5 cities picks
                    // index 4.
                    c = c > (citys.length - 1) ? (citys.length - 1) : c;
                    p = citys[c];
                } else {
                    p = "";
                }
                // Province and city are joined with no separator, e.g. province A and city B give
                // "AB".
                place = pro + p;
                dismiss();
                break;
        }

    }

    public String getPlace() {
        return place;
    }


}

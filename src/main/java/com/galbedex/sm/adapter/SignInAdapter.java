/*
 * setData works out where today falls and what the first shown day is, then each bound cell takes
 * firstDay plus its position as its date. The strip is empty until setData has run.
 * getTodayPosition lets the owner find today's cell.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SignInJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 签到日历条: 从连续签到的第一天到今天之后一周, 已签的日子标"已签", 今天按签到状态显示
 */
public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.DayHolder> {

    /**
     * Cells after today; today's own cell accounts for the extra 1 in getItemCount.
     */
    private static final int DAYS_AFTER_TODAY = 7;

    private Activity activity;
    private int todayPosition;
    private boolean todaySigned;
    /**
     * 1 when yesterday is shown as a missed cell, otherwise 0.
     */
    private int missed;
    private Calendar firstDay;

    public SignInAdapter(Activity activity, UserSystem user) {
        this.activity = activity;
    }

    /**
     * "1" in isSignIn means today is not signed yet; the days signed before today come from
     * yesterdaySignInCount. Before today's sign-in a count means the streak broke yesterday, so
     * yesterday shows as missed.
     */
    public void setData(SignInJson json) {
        todaySigned = !"1".equals(json.getIsSignIn());
        missed = !todaySigned && json.getYesterdaySignInCount() > 0 ? 1 : 0;
        // Example: 3 signed days before today and today not yet signed give missed 1 and
        // todayPosition 4. Cells 0 to 2 are signed, cell 3 is missed and cell 4 is today.
        todayPosition = json.getYesterdaySignInCount() + missed;
        firstDay = Calendar.getInstance();
        try {
            // If the date fails to parse, firstDay keeps the current time, so the strip counts
            // back from now.
            firstDay.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(json.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Counting back this way makes position 0 the first day of the streak.
        firstDay.add(Calendar.DATE, -todayPosition);
        notifyDataSetChanged();
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    @Override
    public int getItemCount() {
        // In the example above this gives 4 + 7 + 1 = 12 cells.
        return firstDay == null ? 0 : todayPosition + DAYS_AFTER_TODAY + 1;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(activity).inflate(R.layout.item_sign_in_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        // Cloned so that adding days never moves the shared firstDay.
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DATE, position);
        holder.date.setText(position == todayPosition ? "今天" : new SimpleDateFormat("MM-dd").format(day.getTime()));
        boolean signed = position < todayPosition - missed || (position == todayPosition && todaySigned);
        // Cells after today show a 1-based ordinal, so position 5 reads "第6天".
        holder.state.setText(signed ? "已签" : position == todayPosition ? "未签" : position < todayPosition ? "漏签"
                : "第" + (position + 1) + "天");
        holder.itemView.setSelected(signed);
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView state;

        DayHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_sign_in_date);
            state = (TextView) itemView.findViewById(R.id.tv_sign_in_state);
        }
    }
}

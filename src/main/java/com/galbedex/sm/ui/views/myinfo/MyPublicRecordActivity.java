/*
 * Shows the logged-in user's gold balance and a paged list of point-history records, income when
 * the intent's "type" extra is 1 and spending otherwise. initViewsAndEvents reads the intent,
 * wires the back button and the scroll listener, hands the pull-to-refresh frame and list to the
 * base class, then calls loadData(0). loadData refreshes the balance on page 0 and requests one
 * history page; page 0 replaces the adapter's rows, later pages append, and an empty page is
 * reported through onError. ToolbarScrollListener fades the toolbar, toggles a pinned tip, and
 * asks for the next page at the bottom using the shared page counter and onScrollListener loading
 * flag.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.json.bean.PointHistory;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyPublicRecordActivity extends BaseListActivity {

    @BindView(R.id.total_gold_tv)
    TextView totalGoldTv;
    @BindView(R.id.record_putong_gold)
    TextView recordPutongGold;
    @BindView(R.id.record_qince_gold)
    TextView recordQinceGold;
    @BindView(R.id.record_jilu_tip_tv)
    TextView recordJiluTipTv;
    @BindView(R.id.record_rv)
    RecyclerView recordRv;
    @BindView(R.id.record_toolbar_bg)
    RelativeLayout masterToolbarBg;
    @BindView(R.id.record_back_iv)
    ImageButton masterBackIv;
    @BindView(R.id.record_title_tv)
    TextView masterTitleTv;
    @BindView(R.id.record_toolbar)
    RelativeLayout masterToolbar;
    @BindView(R.id.record_scrollview)
    NestedScrollView scrollView;
    @BindView(R.id.record_status_iv)
    ImageView statusIv;
    /**
     * Title text comes from the "titleName" intent extra.
     */
    private String titleName = null;
    /** 获取的记录类型。 1 收入记录，其他为消费记录 */
    private int recordType = 0;

    /**
     * Reacts to the outer NestedScrollView, not the RecyclerView, because nested scrolling is
     * turned off on the list in initAdapter.
     */
    class ToolbarScrollListener implements NestedScrollView.OnScrollChangeListener {

        View toolbarBg;
        View tipView;
        /**
         * Reused buffer for getLocationInWindow; index 1 holds the tip's y position in the window.
         */
        int[] location = new int[2];

        public ToolbarScrollListener(View toolbarBg, View tipView) {
            this.toolbarBg = toolbarBg;
            this.tipView = tipView;
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // scrollY rising means the content moves up, handled by the first branch.
            float y = v.getScrollY();
            tipView.getLocationInWindow(location);
            //上滑和下滑
            if (oldScrollY - scrollY < 0) {
                //上滑
                if (y > 10 && y < 60) {
                    // While scrolling up between 10 and 60 px, alpha rises 0.1 per event; outside
                    // that range, including the first 10 px, it jumps straight to 1.
                    toolbarBg.setAlpha((float) (toolbarBg.getAlpha() + 0.1));
                } else {
                    toolbarBg.setAlpha(1);
                }
                // 提示文字的位置小于 toolbar 的高度时
                if (location[1] <= toolbarBg.getMeasuredHeight()) {
                    // Once the original tip reaches the toolbar's bottom edge, a second copy is
                    // shown so the tip stays visible under the toolbar.
                    findViewById(R.id.record_jilu_tip2_tv).setVisibility(View.VISIBLE);
                }
            } else {
                if (y < 60) {
                    // Scrolling down within the top 60 px fades the toolbar by 0.1 per event, and
                    // reaching the very top forces it fully transparent.
                    toolbarBg.setAlpha((float) (toolbarBg.getAlpha() - 0.1));
                }
                if (y == 0) {
                    toolbarBg.setAlpha(0);
                }
                // The pinned tip is hidden again once the original tip is back below the toolbar.
                if (location[1] > toolbarBg.getMeasuredHeight()) {
                    findViewById(R.id.record_jilu_tip2_tv).setVisibility(View.GONE);
                }
            }
            //加载更多
            if (v.getHeight() + scrollY >= v.computeVerticalScrollRange() && !onScrollListener.isLoadingData()) {
                // The flag is set before the request so later scroll events at the bottom do not
                // start the same page again. Bottom test example: height 800 plus scrollY 1200
                // equals range 2000, so the next page loads.
                onScrollListener.setLoadingData(true);
                // The page counter is advanced first, so loadData receives the new page number.
                setNowPage(getNowPage() + 1);
                loadData(getNowPage());
            }
        }
    }

    public MyPublicRecordActivity() {
    }

    /**
     * Created in initAdapter; loadData's callback clears it or adds rows to it, so it must exist
     * before the first result arrives.
     */
    HistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_record;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recordRv;
    }

    @Override
    protected void initViewsAndEvents() {
        titleName = getIntent().getStringExtra("titleName");
        // Missing extra defaults to 0, which is treated as spending.
        recordType = getIntent().getIntExtra("type", 0);
        masterTitleTv.setText(titleName);
        // Below Android 4.4 the status-bar spacer image is hidden and the toolbar's top margin is
        // zeroed. From 4.4 on the spacer is shown beside the translucent status bar requested by
        // getStatusBarTranslucent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //版本低于4.4
            statusIv.setVisibility(View.GONE);
            View toolbar = findViewById(R.id.record_toolbar);
            if (toolbar != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                params.topMargin = 0;
                toolbar.setLayoutParams(params);
            }
        } else {
            statusIv.setVisibility(View.VISIBLE);

        }
        masterBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.setOnScrollChangeListener(new ToolbarScrollListener(masterToolbarBg, recordJiluTipTv));
        setPtrFrameLayout((PtrFrameLayout) findViewById(R.id.record_refresh));
        initRecyclerView();
        loadData(0);
        // Fills the balance from the cached user at once; page 0 of loadData redraws it after the
        // refresh.
        if (getLoginUser() != null) {
            updateGoldViews();
        }
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean getStatusBarTranslucent() {
        return true;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, whose
        // listener drives paging.
        recordRv.setNestedScrollingEnabled(false);
        historyAdapter = new HistoryAdapter();
        if (recordType == 1) historyAdapter.setNoDataMsg("没有收入记录");
        else historyAdapter.setNoDataMsg("没有消费记录");
        return historyAdapter;
    }

    /**
     * Binds each PointHistory row: short date, year, signed gold, message, share text and a type
     * icon.
     */
    class HistoryAdapter extends BaseRVAdapter<PointHistory> {

        /**
         * Both formats are built lazily on the first bind and reused. The full one parses the
         * server's year-month-day text, and the short one outputs "MM-dd".
         */
        private SimpleDateFormat fullDateFormat;
        private SimpleDateFormat shortDateFormat;

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.activity_record_item,parent,false);
            return new SparseArrayViewHolder(itemView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int aPosition, int viewType) {
            SparseArrayViewHolder viewHolder = (SparseArrayViewHolder)holder;
            PointHistory history = getData().get(aPosition);
            String day = history.getDates();
            if (fullDateFormat == null) {
                fullDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
                fullDateFormat.applyPattern("yyyy年MM月dd日");
                shortDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
                shortDateFormat.applyPattern("MM-dd");

            }
            // An empty or unparsable date leaves the time blank; a parse failure only prints the
            // stack trace.
            String time = "";
            try {
                if (!TextUtils.isEmpty(day)) {
                    Date date = fullDateFormat.parse(day);
                    time = shortDateFormat.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String year = "";
            // The year is the text before the first 年; if there is no 年, the year stays empty.
            int indexOf = TextUtils.isEmpty(day) ? -1 : day.indexOf("年");
            if (!TextUtils.isEmpty(day) && indexOf != -1) {
                year = day.substring(0,indexOf);
            }
            // Only recordType -1 omits the sign; any other type, including 0 for spending, shows
            // "+" before the value.
            String gold = recordType == -1 ?
                    "" + history.getGold() :
                    "+" + history.getGold();
            viewHolder.setText(R.id.record_item_year, year)
                    .setText(R.id.record_item_time, time)
                    .setText(R.id.record_item_gold, gold + "金币")
                    .setText(R.id.record_item_content, history.getMsg());
            // Set to empty as well, so a recycled row does not keep the previous record's share
            // text.
            String shareds = history.getShareds();
            if (!TextUtils.isEmpty(shareds)) {
                viewHolder.setText(R.id.record_item_share, shareds);
            } else {
                viewHolder.setText(R.id.record_item_share, "");
            }
            ImageView imageView = (ImageView) viewHolder.getView(R.id.record_item_icon);
            // Type 0 uses the ordinary icon; every other type uses the qince icon.
            imageView.setImageResource(
                    history.getType() == 0 ? R.drawable.icon_jiluputong : R.drawable.icon_jiluqince
            );
        }
    }

    /**
     * Needs a non-null login user. The ordinary amount is total minus progold: total 500 and
     * progold 120 show 500, 380 and 120.
     */
    private void updateGoldViews() {
        long gold = getLoginUser().getUserPoints();
        totalGoldTv.setText(gold + "");
        recordPutongGold.setText((gold - getLoginUser().getProgold()) + "");
        recordQinceGold.setText(getLoginUser().getProgold() + "");
    }

    @Override
    protected void loadData(int page) {
        // Without a login user nothing is requested and the list stays as it is.
        if (getLoginUser() != null) {
            if (page == 0) {
                // Only the first page refreshes the balance, so paging does not repeat that
                // request.
                UserSessionManager.getInstance().refreshUserPoints(this, new UserSessionManager.RemainedListener() {
                    @Override
                    public void onRemained(long gold, long proGold) {
                        updateGoldViews();
                    }
                });
            }
            ManagerRegistry.getModeImpl().getPointHistorys(getLoginUser()
                    .getUserId(), recordType, page, new ResultUICallback<List<PointHistory>>(this) {
                @Override
                public void onNext(List<PointHistory> pointHistories) {
                    handleResult(pointHistories);
                }

                public void handleResult(List<PointHistory> pointHistories) {
                    // An empty or null page is reported through onError: on page 0 with a
                    // type-specific message, later with a generic one.
                    if(pointHistories == null || pointHistories.size() <= 0){
                        if (getNowPage() == 0) {
                            if (recordType == 1) {
                                onError(new ReturnJsonCodeException("没有任何收入记录"));
                            } else {
                                onError(new ReturnJsonCodeException("没有任何消费记录"));
                            }
                        } else {
                            onError(new ReturnJsonCodeException("没有数据"));
                        }
                    } else {
                        // Page 0 clears old rows first, so a refresh replaces the list instead of
                        // appending to it.
                        if (page == 0) historyAdapter.cleanData();
                        historyAdapter.addDataList(pointHistories);
                    }
                }
            }.unShowDefaultMessage());
        }
    }
}

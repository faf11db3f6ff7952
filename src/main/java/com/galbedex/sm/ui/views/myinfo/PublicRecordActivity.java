/*
 * Shows a paged list of gold-coin point history for one user, using a title, a record type and a
 * user id taken from the launching Intent. initViewsAndEvents reads those extras, wires the back
 * button and pull-to-refresh, then calls loadData(0). loadData asks ManagerRegistry for one page
 * of PointHistory, and when the current page is the default first page it also asks for a monthly
 * figure that fills the summary text above the list. The type field drives three things: the
 * requests, the summary wording (1 for income, -1 for spending) and the adapter's choice of icon
 * for spending rows. An empty page is reported through the callback's onError.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.dao.json.bean.PointHistory;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.RunningTaskUtil;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用的记录界面，从上一个Activity传递标题过来
 */
public class PublicRecordActivity extends BaseListActivity {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.record_txt)
    TextView recordTxt;
    @BindView(R.id.record_list)
    RecyclerView recordList;
    @BindView(R.id.msg_linear)
    LinearLayout msgLinear;
    @BindView(R.id.tv_topbar_title)
    TextView titleText;
    @BindView(R.id.refresh)
    PtrFrameLayout refreshLayout;
    /**
     * Created in initAdapter; the loadData callbacks clear it and append to it.
     */
    private RecordAdapter adapter = null;
    private String title = null;
    private int returnCount = 0;
    /**
     * Becomes 0 when the launching Intent has no "type" extra, and then neither summary wording
     * nor spending icon applies.
     */
    private int type;
    private int userId;

    @Override
    public int getLayoutId() {
        return R.layout.mentionrecord;
    }

    @Override
    protected void initViewsAndEvents() {
        title = getIntent().getStringExtra("titleName");
        type = getIntent().getIntExtra("type", 0);
        // Read through getExtras() rather than getIntExtra, so the extras bundle must be present.
        userId = getIntent().getExtras().getInt("userId");
        titleText.setText(title);
        // The shared top bar's search button has no use on this screen.
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        initBackButton();

        setPtrFrameLayout(refreshLayout);
        initRecyclerView();

        // Page index 0 is the first page, so the list is cleared when data arrives.
        loadData(0);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recordList;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        adapter = new RecordAdapter();
        // The footer stays hidden from the start.
        adapter.hideFooter();
        return adapter;
    }

    /**
     * page is final because the anonymous callback reads it later to decide whether to replace the
     * rows or append to them.
     */
    @Override
    protected void loadData(final int page) {
        ManagerRegistry
                .getModeImpl()
                .getPointHistorys(userId, type, page,
                        new ResultListUICallback<List<PointHistory>>(this) {
                            @Override
                            public void onNext(List<PointHistory> data) {
                                addHistory(data);
                            }

                            public void addHistory(List<PointHistory> data) {
                                // A non-empty result on page 0 replaces the current rows (for
                                // example on pull-to-refresh), and later pages append to them. The
                                // message area is shown once any row exists.
                                if (data != null && data.size() > 0) {
                                    if (page == 0) {
                                        adapter.cleanData();
                                    }
                                    msgLinear.setVisibility(View.VISIBLE);
                                    adapter.addDataList(data);
                                } else {
                                    // The empty case checks getNowPage() rather than page. The
                                    // first page gets the "no consumption records" message and
                                    // later pages the plain "no data" one.
                                    if (getNowPage() == 0) {
                                        onError(new ReturnJsonCodeException(
                                                "没有任何消费记录"));
                                    } else {
                                        onError(new ReturnJsonCodeException(
                                                "没有数据"));
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                // onLoadDataCompleted ends the refresh or load state. If the
                                // loading view is still spinning at that point, it is switched to
                                // the empty message so the screen never stays in a loading state.
                                super.onComplete();
                                onLoadDataCompleted();
                                if (getLoadingViewManager() != null && getLoadingViewManager().isLoading()) {
                                    getLoadingViewManager().loading_empty("没有消费记录");
                                }
                            }
                        }.unShowDefaultMessage());

        // The summary is fetched only when the current page equals getDefaultPageOne(), so loading
        // later pages does not request it again.
        if (getNowPage() == getDefaultPageOne()) {
            ManagerRegistry
                    .getModeImpl()
                    .getMyGoldNotes(userId,
                            type,
                            new ResultUICallback<String>(this) {
                                // Builds a lifetime prefix from the logged-in user, then appends
                                // this month's amount from the response. For example, with type
                                // -1, hadUsePoints 800 and response "-120", the text reads
                                // 累计消费：800金币，本月消费：120金币.
                                public void showGoldSummary(String returnedJson) {
                                    if (returnedJson != null) {
                                        String str = null;
                                        if (type == 1) {
                                            str = "累计实际收入："
                                                    + getLoginUser()
                                                    .getTotalPoints()
                                                    + "金币"
                                                    + "，"
                                                    + "本月实际收入：";
                                        } else if (type == -1) {
                                            str = "累计消费："
                                                    + getLoginUser()
                                                    .getHadUsePoints()
                                                    + "金币"
                                                    + "，"
                                                    + "本月消费：";
                                        }
                                        // A literal "null" body counts as 0. Any other text that
                                        // is not an integer makes parseInt throw
                                        // NumberFormatException.
                                        String res1 = returnedJson.equals("null") ? "0"
                                                : returnedJson;
                                        int res = Integer
                                                .parseInt(res1);
                                        // Math.abs shows spending, which may come back negative,
                                        // as a positive amount.
                                        str = str
                                                + (Math.abs(res) + "金币");
                                        recordTxt.setText(str);
                                        recordTxt.setVisibility(View.VISIBLE);
                                    } else {
                                        onError(new ReturnJsonCodeException(
                                                "没有数据"));
                                    }
                                }

                                @Override
                                public void onNext(String why) {
                                    showGoldSummary(why);
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    // If nothing was set, for example after a null response, the
                                    // summary row is hidden instead of showing empty.
                                    if (TextUtils.isEmpty(recordTxt.getText())) {
                                        recordTxt.setVisibility(View.GONE);
                                    }
                                }
                            });
        }
    }

    private void initBackButton() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs the normal back handling first. When RunningTaskUtil reports that no other activity of
     * this app is running, it relaunches the app's launch Intent with CLEAR_TOP so that leaving
     * this screen does not exit the app. It then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!RunningTaskUtil.isOntherActivyRunning(PublicRecordActivity.this)) {// 只有一个activity
            Intent LaunchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                    getBaseContext().getPackageName());
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(LaunchIntent);
        }
        finish();
    }

    /**
     * Binds each PointHistory to a record_item row through SparseArrayViewHolder, and reads the
     * activity's type to pick the gold icon.
     */
    private class RecordAdapter extends BaseRVAdapter<PointHistory> {

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, parent, false);
            return new SparseArrayViewHolder(inflate);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            PointHistory item = getData().get(position);
            SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;
            sparseArrayViewHolder.setText(R.id.recordtime_txt, item.getDates())
                    .setText(R.id.recordcontent_txt, item.getMsg());
            String shareds = item.getShareds();
            // Empty share text clears the field.
            if (!TextUtils.isEmpty(shareds)) {
                sparseArrayViewHolder.setText(R.id.record_fc_txt, shareds);
            } else {
                // Rows are recycled, so without this reset a reused row would keep the previous
                // item's share text.
                sparseArrayViewHolder.setText(R.id.record_fc_txt, "");
            }
            ImageView ivRecord = (ImageView) sparseArrayViewHolder.getView(R.id.iv_consumption);
            // The icon is set only for spending (type -1). For other types the row keeps whatever
            // image its layout or a recycled view already has.
            if (type == -1) {
                try {
                    // Removes every non-digit from the message and parses what remains. "消费60金币"
                    // gives 60, which selects the heavy icon; "消费5金币" gives 5, which selects the
                    // light one. Digits in separate places run together, so "2次30" gives 230. A
                    // message with no digits gives "", which throws inside the try, and the icon
                    // is left unchanged.
                    int consumptionCount = Integer.parseInt(Pattern.compile("[^0-9]").matcher(item.getMsg()).replaceAll("").trim());
                    if (consumptionCount >= 50) {
                        ivRecord.setImageResource(R.drawable.ic_heavy_gold);
                    } else {
                        ivRecord.setImageResource(R.drawable.ic_little_gold);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

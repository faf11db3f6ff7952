/*
 * Runs a keyword search over one of six categories picked from a popup, asks ApiClient for pages
 * of results, and shows them in a RecyclerView with pull-to-refresh and load-more on scroll. A new
 * search can come from the button, the keyboard action, a refresh or a category change; it resets
 * page to 1 and goes through doSearch, which uses one shared mode-0 SearchSubscriber. Scrolling to
 * the list bottom calls loadNextPage, which uses a new mode-1 subscriber each time. Responses are
 * parsed into per-category lists, and screen changes are posted as numbered messages to
 * messageHandler, while stateHandler only updates the footer. tabIndex, page and keyword are
 * shared by all these paths, and each category adapter is built once and then fed by refilling or
 * appending to the same list object it was given.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.OverallSituation;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.rx.observer.ApiObserver;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.BearException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.custom.CustomProgressView;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.ItemClickCallback;
import com.galbedex.sm.adapter.OverallSituationAdapter;
import com.galbedex.sm.adapter.RankListAdapter;
import com.galbedex.sm.adapter.RewardListAdapter;
import com.galbedex.sm.adapter.SelfTestListAdapter;
import com.galbedex.sm.adapter.UserListAdapter;
import com.galbedex.sm.adapter.InformationListAdapter;
import com.galbedex.sm.ui.util.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;
import com.galbedex.sm.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.sm.ui.util.support.recyclerview.listener.OnScrollEdgeListener;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共搜索
 */

public class PublicSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickCallback {

    /**
     * Mode-0 observer shared by every fresh search; it is created on the first doSearch and
     * reused, with its earlier subscription disposed before each new request.
     */
    private SearchSubscriber searchSubscriber;

    private ImageButton backButton;

    /**
     * Tapping this row opens the category popup.
     */
    private LinearLayout termLayout;

    private TextView termText;

    private ImageView dropdownImg;

    /**
     * Source of keyword; every doSearch reads and trims its text again.
     */
    private EditText searchEdit;

    private ImageView searchImg;

    //搜索结果区
    private FrameLayout resultLayout;

    /**
     * Pull-to-refresh container; a refresh restarts the search at page 1, and every messageHandler
     * message ends any refresh in progress.
     */
    private PtrFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    //加载提示
    private View footView;
    //加载提示文本
    private TextView footText;
    //加载进度
    private CustomProgressView footLoading;

    /**
     * Category popup; message 0 dismisses it and sets it to null, and showTermPopup builds a new
     * one each time it opens.
     */
    private PopupWindow termPopup;

    /**
     * Adapter for the popup list; replaced each time the popup opens, and message 5 may create one
     * that is never attached to a list.
     */
    private SearchTermAdapter termAdapter;

    /**
     * The index in this array is tabIndex: it is sent as the search category, picks the response
     * key "1" to "5" (index 0 reads all of them) and selects both the adapter and the label.
     */
    private String[] termNames = new String[]{"全部", "用户名", "大师", "资讯", "自测", "悬赏"};

    /**
     * Trimmed text of the last search; loadNextPage reuses it, so edits to the box take effect
     * only on the next search.
     */
    private String keyword;

    private OverallSituationAdapter overallAdapter;

    /**
     * Entries for the all-category tab; each is tagged with a kind from 1 to 5 and holds that
     * category's raw JSON string.
     */
    private List<OverallSituation> overallList;

    private UserListAdapter userAdapter;

    /**
     * This object is handed to its adapter once, like every result list here; later results refill
     * or append to it instead of replacing it.
     */
    private List<UserSystem> userList;

    private RankListAdapter rankAdapter;

    /**
     * Filled from response key "2"; a tapped row opens that item's appuser id.
     */
    private List<TotalRank> rankList;

    private InformationListAdapter infoAdapter;

    /**
     * Filled from response key "3"; same item type as the self-test and reward lists.
     */
    private List<SmAskQuestionJson> infoList;

    private RewardListAdapter rewardAdapter;

    /**
     * Filled from response key "5".
     */
    private List<SmAskQuestionJson> rewardList;

    private SelfTestListAdapter selfTestAdapter;

    /**
     * Filled from response key "4".
     */
    private List<SmAskQuestionJson> selfTestList;

    //placeholder for interest list
    private LinearLayout interestedLayout;

    /**
     * 1-based page of the current category; each search resets it to 1, loadNextPage adds one, and
     * a load-more that returns nothing or fails takes one back off.
     */
    private int page = 1;

    /**
     * Number of items requested per page.
     */
    private int pageSize = 20;

    /**
     * Starts at 2, so the first label and the first search use the "大师" category.
     */
    private int tabIndex = 2;

    /**
     * The callback runs on the looper of the thread that builds the activity, so views are changed
     * there. Codes: 0 applies a popup choice, 1 shows results, 2 shows the no-data view, 3 hides
     * the loading view, 4 redraws after load-more, 5 switches category to arg1 and searches.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Every message ends pull-to-refresh first, whatever code it carries.
            refreshLayout.refreshComplete();

            if (message.what == 0) {
                // The popup is dismissed only if it is still open; a second message 0 finds it
                // null and skips this step.
                if (termPopup != null) {
                    termPopup.dismiss();
                    termPopup = null;
                }

                termText.setText(termNames[tabIndex]);

                // An empty box only updates the label; a non-empty one runs the search again in
                // the new category.
                keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    doSearch();
                }
            } else if (message.what == 1) {
                // Results are ready: the list is shown and the footer left from a previous
                // load-more is hidden.
                recyclerView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.GONE);

                //根据选择的分类渲染列表
                if (tabIndex == 0) {
                    // Only this adapter gets messageHandler and no item-click callback, so
                    // onItemClicked has no branch for tab 0.
                    if (overallAdapter == null) {
                        overallAdapter = new OverallSituationAdapter(PublicSearchActivity.this, overallList, messageHandler);
                    }
                    recyclerView.setAdapter(overallAdapter);
                } else if (tabIndex == 1) {
                    if (userAdapter == null) {
                        // The adapter is built with the list present at that moment; because
                        // refill keeps that same object, later results reach it without building a
                        // new adapter.
                        userAdapter = new UserListAdapter(PublicSearchActivity.this, userList, null, footView);
                        userAdapter.setItemClickCallback(PublicSearchActivity.this);
                    }
                    recyclerView.setAdapter(userAdapter);
                } else if (tabIndex == 2) {
                    if (rankAdapter == null) {
                        rankAdapter = new RankListAdapter(PublicSearchActivity.this, rankList, null, footView);
                        rankAdapter.setItemClickCallback(PublicSearchActivity.this);
                    }
                    recyclerView.setAdapter(rankAdapter);
                } else if (tabIndex == 3) {
                    if (infoAdapter == null) {
                        infoAdapter = new InformationListAdapter(PublicSearchActivity.this, infoList, null, footView);
                        infoAdapter.setItemClickCallback(PublicSearchActivity.this);
                    }
                    recyclerView.setAdapter(infoAdapter);
                } else if (tabIndex == 4) {
                    if (selfTestAdapter == null) {
                        selfTestAdapter = new SelfTestListAdapter(PublicSearchActivity.this, selfTestList, null, footView);
                        selfTestAdapter.setItemClickCallback(PublicSearchActivity.this);
                    }
                    recyclerView.setAdapter(selfTestAdapter);
                } else if (tabIndex == 5) {
                    if (rewardAdapter == null) {
                        rewardAdapter = new RewardListAdapter(PublicSearchActivity.this, rewardList, null, footView);
                        rewardAdapter.setItemClickCallback(PublicSearchActivity.this);
                    }
                    recyclerView.setAdapter(rewardAdapter);
                }
            } else if (message.what == 2) { //没有数据
                recyclerView.setVisibility(View.GONE);
                // parseResult posts 2 before handleResult posts 3, so a 3 still queued is removed
                // here; otherwise it would dismiss the no-data message right after it appears.
                messageHandler.removeMessages(3);

                // Example: keyword "abc" on tab 3 gives 没有查询到与"abc"相关的资讯.
                String kindName = "没有查询到与\"" + keyword + "\"相关的";

                if (tabIndex == 0) {
                    kindName += "信息";
                } else if (tabIndex == 1) {
                    kindName += "用户";
                } else if (tabIndex == 2) {
                    kindName += "大师";
                } else if (tabIndex == 3) {
                    kindName += "资讯";
                } else if (tabIndex == 4) {
                    kindName += "自测";
                } else if (tabIndex == 5) {
                    kindName += "悬赏";
                }

                // The loading view manager may be absent, so each use is null-checked.
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading_empty(kindName);
                }
            } else if (message.what == 3) {
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();
                }
            } else if (message.what == 4) {//加载更多后刷新列表
                // Tab 0 has no case, because load-more never appends or sends 4 for it.
                if (tabIndex == 1) {
                    userAdapter.notifyDataSetChanged();
                } else if (tabIndex == 2) {
                    rankAdapter.notifyDataSetChanged();
                } else if (tabIndex == 3) {
                    infoAdapter.notifyDataSetChanged();
                } else if (tabIndex == 4) {
                	selfTestAdapter.notifyDataSetChanged();
                } else if (tabIndex == 5) {
                    rewardAdapter.notifyDataSetChanged();
                }
                // Hides the footer that was shown when the list reached its bottom.
                footView.setVisibility(View.GONE);
                refreshLayout.refreshComplete();
            } else if (message.what == 5) {
                // arg1 must be 0 to 5, since it indexes termNames right away.
                tabIndex = message.arg1;

                // Makes sure an adapter exists for the selection calls below; showTermPopup builds
                // a new one from tabIndex anyway.
                if (termAdapter == null) {
                    termAdapter = new SearchTermAdapter();
                }

                termAdapter.setSelectedIndex(tabIndex);
                termAdapter.notifyDataSetChanged();
                termText.setText(termNames[tabIndex]);
                //发起搜索
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading();
                }

                page = 1;

                doSearch();
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /*适配器底部加载的处理器*/
    Handler stateHandler = new Handler() {
        // Bound to the looper of the thread that constructs the activity; it only changes the
        // footer spinner and text, never the list or page.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {//正在加载
                    footLoading.setVisibility(View.VISIBLE);
                    footText.setText("获取数据中···");
                    break;
                }

                case 1: {//没有更多
                    footLoading.setVisibility(View.GONE);
                    footText.setText("数据已获取完毕");
                    break;
                }

                case 2: {//获取失败
                    footLoading.setVisibility(View.GONE);
                    footText.setText("获取数据失败");
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.public_search;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be looked up before listeners are bound to them.
        initViews();

        bindClickListeners();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);

        termLayout = (LinearLayout) findViewById(R.id.public_search_term_linear);

        termText = (TextView) findViewById(R.id.public_search_term_txt);
        // The label starts from tabIndex's default before any search runs.
        termText.setText(termNames[tabIndex]);

        dropdownImg = (ImageView) findViewById(R.id.dropdown_img);

        searchEdit = (EditText) findViewById(R.id.terms_search_edit);

        searchImg = (ImageView) findViewById(R.id.terms_search_img);

        resultLayout = (FrameLayout) findViewById(R.id.public_result_relatvie);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.id_swipe_ly);

        // Its refresh callback calls doSearch, which reads searchEdit, so searchEdit is looked up
        // first.
        setupRefresh(refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        //添加加载更多提示区域
        footView = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
        // The footer is 45 dp tall, converted to pixels with the screen density; for example,
        // density 2.0 gives 90 px. It is inflated with no parent, so these params set its size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * ScreenUtils.getDensity(this)));
        footView.setLayoutParams(lp);
        footText = (TextView) footView.findViewById(R.id.footview_text);
        footLoading = (CustomProgressView) footView.findViewById(R.id.footer_loading);

        // Any editor action searches, whatever its id; returning false leaves the default handling
        // of the action in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyword = v.getText().toString().trim();
                doSearch();
                return false;
            }
        });

        // Changes to the adapter's contents do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        final ABaseLinearLayoutManager linearLayoutManager = new ABaseLinearLayoutManager(this);

        // 添加上拉加载更多
        linearLayoutManager.setOnScrollEdgeListener(recyclerView, new OnScrollEdgeListener() {
            @Override
            public void onScrolledToTop(RecyclerView recyclerView) {

            }

            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                // Reaching the bottom shows the footer in its loading state and asks for the next
                // page; the mode-1 response then redraws the list, or sets the footer to no-more
                // or failed.
                footView.setVisibility(View.VISIBLE);

                sendStateMessage(0);

                loadNextPage();
            }
        });
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        // 列表滚动到顶部时才允许下拉刷新
        linearLayoutManager.getScrollManager().registerScrollListener(recyclerView, new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This position is 0 only when the first row is fully shown, so the pull cannot
                // start while the list is scrolled down; it is -1 when no row is fully visible,
                // which also disables refresh.
                refreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);

        // This area is shown until the first search, which hides it and reveals resultLayout.
        interestedLayout = (LinearLayout) findViewById(R.id.interested_linear);

        // The screen opens without the loading overlay; doSearch shows it again.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
    }

    private void setupRefresh(final PtrFrameLayout f) {
        // The header is both the view and a UI handler, so it can follow the pull position.
        final PtrSmLoadingHeader header = new PtrSmLoadingHeader(this);
        f.setHeaderView(header);
        f.addPtrUIHandler(header);

        f.setBackgroundResource(R.color.color_loading_bg);
        // A resistance of 1.7 makes the header move slower than the finger; a ratio of 1.2 means
        // the pull must go past 1.2 times the header height before a release starts a refresh.
        f.setResistance(1.7f);
        f.setRatioOfHeaderHeightToRefresh(1.2f);
        // 200 ms for the release animation, and 1000 ms to hide the header once refreshComplete is
        // called.
        f.setDurationToClose(200);
        f.setDurationToCloseHeader(1000);

        //释放后才触发刷新
        f.setPullToRefresh(false);
        // The header stays visible while the search runs, until a handler message or an error
        // calls refreshComplete.
        f.setKeepHeaderWhenRefresh(true);

        f.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content cannot scroll any further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh runs the current keyword and category again from page 1; an empty box
                // makes doSearch end the refresh at once.
                page = 1;

                doSearch();
            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        termLayout.setOnClickListener(this);
        searchImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.public_search_term_linear:
                //显示分类选择浮窗
                showTermPopup();
                break;
            case R.id.terms_search_img:
                //点击搜索
                doSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Starts page 1 of a search for the box's text in the current category. It always uses the
     * shared mode-0 observer, and results come back through SearchSubscriber.handleResult.
     */
    private void doSearch() {
        keyword = searchEdit.getText().toString().trim();
        // An empty or blank keyword sends no request; it shows a hint and ends any pull-to-refresh.
        if (keyword.length() == 0) {
            Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
            refreshLayout.refreshComplete();
            return;
        }

        //展示结果区，隐藏占位
        resultLayout.setVisibility(View.VISIBLE);
        // Nothing here shows the interest placeholder again once a search is sent.
        interestedLayout.setVisibility(View.GONE);

        page = 1;

        // Hides the soft keyboard opened for the search box.
        AppUtil.closeInputWindow(searchEdit);

        if (getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }

        // Without a logged-in user the search is sent with user id 0.
        int userId = getLoginUser() == null ? 0 : getLoginUser().getUserId();

        if (searchSubscriber == null) {
            searchSubscriber = new SearchSubscriber(0);
        }

        // The shared observer's previous request is disposed before the same observer is passed to
        // the next search.
        if (searchSubscriber.getSubscription() != null) {
            searchSubscriber.getSubscription().dispose();
        }

        // tabIndex is sent as the category, and parseResult reads the response by that same index.
        ApiClient.getInstance().search(userId, page, pageSize, keyword, tabIndex, searchSubscriber);
    }

    /**
     * Parses a mode-0 response for the current tab into that tab's list, then posts message 1 when
     * the list has items or 2 when it does not. The response is a JSON object whose keys "1" to
     * "5" each hold a category's list as a JSON string; a missing key or a non-string value throws
     * here, and handleResult's catch shows the exception text.
     */
    private void parseResult(String result) throws JSONException, BearException {
        if (tabIndex == 0) {
            // Clears the list the adapter holds before sections are added, so a repeated search
            // does not stack old sections.
            overallList = refill(overallList, new ArrayList<OverallSituation>());

            JSONObject jo = new JSONObject(result);
            // isNull is true for a missing key or a JSON null, so absent sections are skipped here
            // instead of throwing as they do on the single-category tabs.
            if (!jo.isNull("1")) {//用户
                String jsonStr = (String) jo.get("1");
                if (StringUtils.HasData(jsonStr)) {
                    OverallSituation overallSituation = new OverallSituation();
                    overallSituation.setKind(1);
                    overallSituation.setJson(jsonStr);
                    overallList.add(overallSituation);
                }
            }

            if (!jo.isNull("2")) {//大师
                String jsonStr = (String) jo.get("2");
                if (StringUtils.HasData(jsonStr)) {
                    OverallSituation overallSituation = new OverallSituation();
                    overallSituation.setKind(2);
                    overallSituation.setJson(jsonStr);
                    overallList.add(overallSituation);
                }
            }

            if (!jo.isNull("3")) {//资讯
                String jsonStr = (String) jo.get("3");
                if (StringUtils.HasData(jsonStr)) {
                    OverallSituation overallSituation = new OverallSituation();
                    overallSituation.setKind(3);
                    overallSituation.setJson(jsonStr);
                    overallList.add(overallSituation);
                }
            }

            if (!jo.isNull("4")) {//自测
                String jsonStr = (String) jo.get("4");
                if (StringUtils.HasData(jsonStr)) {
                    OverallSituation overallSituation = new OverallSituation();
                    overallSituation.setKind(4);
                    overallSituation.setJson(jsonStr);
                    overallList.add(overallSituation);
                }
            }

            if (!jo.isNull("5")) {//悬赏
                String jsonStr = (String) jo.get("5");
                if (StringUtils.HasData(jsonStr)) {
                    OverallSituation overallSituation = new OverallSituation();
                    overallSituation.setKind(5);
                    overallSituation.setJson(jsonStr);
                    overallList.add(overallSituation);
                }
            }

            // Sections are added in key order 1 to 5. Example: a response where only key "1" holds
            // data gives one kind-1 entry and message 1; with no section holding data, message 2
            // follows.
            if (overallList != null && overallList.size() > 0) {
                messageHandler.sendEmptyMessage(1);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else if (tabIndex == 1) {
            JSONObject jo = new JSONObject(result);
            // get throws if key "1" is absent, and the cast fails if its value is not a string;
            // both end in handleResult's catch.
            String jsonStr = (String) jo.get("1");

            if (StringUtils.HasData(jsonStr)) {
                //转换成用户
                Gson g = GsonSingleton.getGsonInstance();

                // The TypeToken keeps the generic List<UserSystem> type, so Gson builds UserSystem
                // items.
                Type type = new TypeToken<List<UserSystem>>() {
                }.getType();

                // The user adapter keeps the list it was built with, so that list is refilled.
                userList = refill(userList, (List<UserSystem>) g.fromJson(jsonStr, type));

                // A null or an empty Gson result both lead to the no-data view.
                if (userList != null && userList.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else if (tabIndex == 2) {
            JSONObject jo = new JSONObject(result);
            String jsonStr = (String) jo.get("2");

            if (StringUtils.HasData(jsonStr)) {
                //转换成大师
                Gson g = GsonSingleton.getGsonInstance();

                Type type = new TypeToken<List<TotalRank>>() {
                }.getType();

                // The rank adapter keeps the list it was built with, so that list is refilled.
                rankList = refill(rankList, (List<TotalRank>) g.fromJson(jsonStr, type));

                if (rankList != null && rankList.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else if (tabIndex == 3) {
            JSONObject jo = new JSONObject(result);
            String jsonStr = (String) jo.get("3");

            if (StringUtils.HasData(jsonStr)) {
                //转换成资讯
                Gson g = GsonSingleton.getGsonInstance();

                Type type = new TypeToken<List<SmAskQuestionJson>>() {
                }.getType();

                // refill keeps infoList as the same object infoAdapter was built with.
                infoList = refill(infoList, (List<SmAskQuestionJson>) g.fromJson(jsonStr, type));

                if (infoList != null && infoList.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else if (tabIndex == 4) {
            JSONObject jo = new JSONObject(result);
            String jsonStr = (String) jo.get("4");

            if (StringUtils.HasData(jsonStr)) {
                //转换成自测
                Gson g = GsonSingleton.getGsonInstance();

                Type type = new TypeToken<List<SmAskQuestionJson>>() {
                }.getType();

                selfTestList = refill(selfTestList, (List<SmAskQuestionJson>) g.fromJson(jsonStr, type));

                if (selfTestList != null && selfTestList.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } else if (tabIndex == 5) {
            JSONObject jo = new JSONObject(result);
            String jsonStr = (String) jo.get("5");

            if (StringUtils.HasData(jsonStr)) {
                //转换成悬赏
                Gson g = GsonSingleton.getGsonInstance();

                Type type = new TypeToken<List<SmAskQuestionJson>>() {
                }.getType();

                rewardList = refill(rewardList, (List<SmAskQuestionJson>) g.fromJson(jsonStr, type));

                if (rewardList != null && rewardList.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Each result adapter keeps the list it was built with, so a fresh result refills that list.
     */
    private static <T> List<T> refill(List<T> shown, List<T> fresh) {
        // With no list yet, the fresh one is used as it is, even if null, and the adapter built
        // later takes it.
        if (shown == null) {
            return fresh;
        }
        // Example: shown [a, b] and fresh [c] leave shown as [c], still the same object; a null
        // fresh leaves it empty.
        shown.clear();
        if (fresh != null) {
            shown.addAll(fresh);
        }
        return shown;
    }

    /**
     * Builds a new popup each time, with a fresh term adapter marked at tabIndex; a pick goes to
     * onItemClick.
     */
    private void showTermPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_popup, null);

        // 120 dp wide; the true flag makes the popup focusable, so it takes touches and the back
        // key.
        termPopup = new PopupWindow(contentView, (int) (120 * ScreenUtils.getDensity(this)), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty ColorDrawable background lets touches outside the popup dismiss it.
        termPopup.setBackgroundDrawable(new ColorDrawable());
        termPopup.setOutsideTouchable(true);
        termPopup.setFocusable(true);

        ListView termList = (ListView) contentView.findViewById(R.id.term_list);

        termAdapter = new SearchTermAdapter();

        termAdapter.setSelectedIndex(tabIndex);

        termList.setAdapter(termAdapter);

        termList.setOnItemClickListener(this);

        // Anchored below dropdownImg, shifted 54 dp to the left and 4 px down.
        termPopup.showAsDropDown(dropdownImg, -(int) (54 * ScreenUtils.getDensity(this)), 4);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // tabIndex changes at once, but the label, the popup and the new search wait for message
        // 0.
        tabIndex = position;

        termAdapter.setSelectedIndex(position);
        termAdapter.notifyDataSetChanged();

        // The 100 ms delay leaves time for the newly highlighted row to be drawn before the popup
        // closes.
        messageHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Opens a detail screen for the tapped row of the current category; tab 0 has no branch. Only
     * the tab-2 branch checks position against the list size; the others index the list directly.
     */
    @Override
    public void onItemClicked(int position) {
        if (tabIndex == 1) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("otherUserId", userList.get(position).getUserId());
            intent.putExtra("isFromUSR", true);
            startActivity(intent);
        } else if (tabIndex == 2) {
            if (rankList.size() - 1 >= position) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("otherUserId", rankList.get(position).getAppuserId());
                startActivity(intent);
            }
        } else if (tabIndex == 3) {
            Intent intent = new Intent(this, InformationDetailActivity.class);
            // Information rows and self-test rows both open the same detail screen by question id.
            intent.putExtra("smAskQuestionId", infoList.get(position).getSmAskQuestionId());
            startActivity(intent);
        } else if (tabIndex == 4) {
            Intent intent = new Intent(this, InformationDetailActivity.class);
            intent.putExtra("smAskQuestionId", selfTestList.get(position).getSmAskQuestionId());
            startActivity(intent);
        } else if (tabIndex == 5) {
            // Reward rows pass the whole entity to the question screen instead of an id.
            SmAskQuestionJson ask = rewardList.get(position);
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            intent.putExtra("SmAskQuestionJson", ask);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClicked(View view, int position) {

    }

    /**
     * Asks for the next page with the stored keyword and a new mode-1 observer on each call; later
     * searches do not dispose it. Example: after page 1, a scroll to the bottom asks for page 2;
     * if that returns no items, page drops back to 1 and the next scroll asks for page 2 again.
     */
    public void loadNextPage() {
        page++;
        int userId = getLoginUser() == null ? 0 : getLoginUser().getUserId();
        ApiClient.getInstance().search(userId, page, pageSize, keyword, tabIndex, new SearchSubscriber(1));
    }

    /**
     * 发消息改变适配器底部状态
     *
     * @param state 0 --- 正在加载 1 --- 没有更多 2 --- 加载失败
     */
    private void sendStateMessage(int state) {
        // Only 0, 1 and 2 are forwarded to stateHandler; any other value does nothing.
        switch (state) {
            case 0:
                stateHandler.sendEmptyMessage(0);
                break;
            case 1:
                stateHandler.sendEmptyMessage(1);
                break;
            case 2:
                stateHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the six termNames in the popup and colors the selected one. checkedStates must hold
     * every index before getView runs, because its Boolean is unboxed there; both places that
     * create this adapter call setSelectedIndex first.
     */
    private class SearchTermAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Holder of the row bound most recently; each getView call replaces it.
         */
        private TermViewHolder currentHolder;

        private ArrayMap<Integer, Boolean> checkedStates = new ArrayMap<Integer, Boolean>();

        public SearchTermAdapter() {
            inflater = LayoutInflater.from(PublicSearchActivity.this);
        }

        /**
         * Writes true for the chosen index and false for every other one; for example, index 2
         * gives true only at key 2 of keys 0 to 5. An index outside 0 to 5 leaves every entry
         * false.
         */
        public void setSelectedIndex(int index) {
            for (int i = 0; i < termNames.length; i++) {
                if (index == i) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            return termNames.length;
        }

        @Override
        public Object getItem(int i) {
            return getTermName(i);
        }

        public String getTermName(int index) {
            return termNames[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // New rows get a holder stored in their tag; recycled rows reuse it instead of calling
            // findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.terms_popup_item, null);

                currentHolder = new TermViewHolder();
                currentHolder.termLabel = (TextView) convertView.findViewById(R.id.item_choice_txt);

                convertView.setTag(currentHolder);
            } else {
                currentHolder = (TermViewHolder) convertView.getTag();
            }

            currentHolder.termLabel.setText(getTermName(index));
            //Set selected text color
            if (checkedStates.get(index)) {
                currentHolder.termLabel.setTextColor(Color.parseColor("#ea6767"));
            } else {
                currentHolder.termLabel.setTextColor(Color.parseColor("#6c6c6c"));
            }

            return convertView;
        }

        private class TermViewHolder {
            TextView termLabel;
        }
    }

    /**
     * Observer for search responses: mode 0 replaces the current category's results, and mode 1
     * appends a page. The mode is fixed when the observer is built.
     */
    private class SearchSubscriber extends ApiObserver {

        private int mode;//0 --- 查询 1 --- 加载更多

        public SearchSubscriber(int mode) {
            super(PublicSearchActivity.this);
            this.mode = mode;
        }

        @Override
        public void onNext(Object res) {
            // The API value is cast to String, so the response must arrive as raw JSON text.
            String str = (String) res;
            handleResult(str);
        }

        public void handleResult(String str) {
            try {
                // A null body skips parsing but still reaches message 3 below.
                if (str != null) {
                    if (mode == 0) {
                        // A mode-0 body that HasData rejects goes straight to the no-data view.
                        if (StringUtils.HasData(str)) {
                            //解析结果
                            parseResult(str);
                        } else {
                            messageHandler.sendEmptyMessage(2);
                        }
                    } else if (mode == 1) {
                        if (StringUtils.HasData(str)) {
                            // For tab 0, load-more appends nothing and does not change page; only
                            // the closing message 3 follows.
                            if (tabIndex == 0) {
                                //全部分类不加载更多
                            } else if (tabIndex == 1) {
                                JSONObject jo = new JSONObject(str);
                                String jsonStr = (String) jo.get("1");

                                // Only the exact text [] counts as the end of results; anything
                                // else is parsed, and a parsed list that is null or empty is
                                // treated as a failure instead.
                                if (jsonStr.equals("[]")) {//无数据
                                    // page and the footer are changed on the UI thread; stepping
                                    // page back lets the next bottom scroll ask for the same page
                                    // again.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            page--;
                                            Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                            sendStateMessage(1);
                                        }
                                    });
                                } else {
                                    // The local list shadows the field, which is why the field
                                    // below is reached through PublicSearchActivity.this.
                                    ArrayList<UserSystem> userList = (ArrayList<UserSystem>) GsonSingleton.getGsonInstance()
                                            .fromJson(jsonStr, new TypeToken<ArrayList<UserSystem>>() {
                                            }.getType());

                                    if (userList != null && userList.size() > 0) {
                                        // Appends to the list the user adapter already holds;
                                        // message 4 then redraws it.
                                        PublicSearchActivity.this.userList.addAll(userList);
                                        messageHandler.sendEmptyMessage(4);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                page--;
                                                Toast.makeText(mContext, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
                                                sendStateMessage(2);
                                            }
                                        });
                                    }
                                }
                            } else if (tabIndex == 2) {
                                JSONObject jo = new JSONObject(str);
                                String jsonStr = (String) jo.get("2");

                                if (jsonStr.equals("[]")) {//无数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            page--;
                                            Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                            sendStateMessage(1);
                                        }
                                    });
                                } else {
                                    List<TotalRank> rankList = (List<TotalRank>) GsonSingleton.getGsonInstance()
                                            .fromJson(jsonStr, new TypeToken<List<TotalRank>>() {
                                            }.getType());

                                    if (rankList != null && rankList.size() > 0) {
                                        PublicSearchActivity.this.rankList.addAll(rankList);
                                        messageHandler.sendEmptyMessage(4);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                page--;
                                                Toast.makeText(mContext, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
                                                sendStateMessage(2);
                                            }
                                        });
                                    }
                                }
                            } else if (tabIndex == 3) {
                                JSONObject jo = new JSONObject(str);
                                String jsonStr = (String) jo.get("3");

                                if (jsonStr.equals("[]")) {//无数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            page--;
                                            Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                            sendStateMessage(1);
                                        }
                                    });
                                } else {
                                    List<SmAskQuestionJson> infoList = (List<SmAskQuestionJson>) GsonSingleton.getGsonInstance()
                                            .fromJson(jsonStr, new TypeToken<List<SmAskQuestionJson>>() {
                                            }.getType());

                                    if (infoList != null && infoList.size() > 0) {
                                        PublicSearchActivity.this.infoList.addAll(infoList);
                                        messageHandler.sendEmptyMessage(4);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                page--;
                                                Toast.makeText(mContext, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
                                                sendStateMessage(2);
                                            }
                                        });
                                    }
                                }
                            } else if (tabIndex == 4) {
                                JSONObject jo = new JSONObject(str);
                                String jsonStr = (String) jo.get("4");

                                if (jsonStr.equals("[]")) {//无数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            page--;
                                            Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                            sendStateMessage(1);
                                        }
                                    });
                                } else {
                                    List<SmAskQuestionJson> selfTestList = (List<SmAskQuestionJson>) GsonSingleton.getGsonInstance()
                                            .fromJson(jsonStr, new TypeToken<List<SmAskQuestionJson>>() {
                                            }.getType());

                                    if (selfTestList != null && selfTestList.size() > 0) {
                                        PublicSearchActivity.this.selfTestList.addAll(selfTestList);
                                        messageHandler.sendEmptyMessage(4);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                page--;
                                                Toast.makeText(mContext, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
                                                sendStateMessage(2);
                                            }
                                        });
                                    }
                                }
                            } else if (tabIndex == 5) {
                                JSONObject jo = new JSONObject(str);
                                String jsonStr = (String) jo.get("5");

                                if (jsonStr.equals("[]")) {//无数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            page--;
                                            Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                            sendStateMessage(1);
                                        }
                                    });
                                } else {
                                    List<SmAskQuestionJson> rewardList = (List<SmAskQuestionJson>) GsonSingleton.getGsonInstance()
                                            .fromJson(jsonStr, new TypeToken<List<SmAskQuestionJson>>() {
                                            }.getType());

                                    if (rewardList != null && rewardList.size() > 0) {
                                        PublicSearchActivity.this.rewardList.addAll(rewardList);
                                        messageHandler.sendEmptyMessage(4);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                page--;
                                                Toast.makeText(mContext, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
                                                sendStateMessage(2);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // For every tab, including tab 0, a blank mode-1 body is read as no
                            // more data.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    page--;
                                    Toast.makeText(mContext, "无更多数据!", Toast.LENGTH_SHORT).show();
                                    sendStateMessage(1);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures, including a missing key or a non-string value, show the
                // exception text in the empty view, end the refresh and skip message 3.
                e.printStackTrace();
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading_empty(e.getLocalizedMessage());
                }
                refreshLayout.refreshComplete();
                return;
            }

            // Sent after every response except caught parse errors, so the loading view never
            // stays up. The no-data message removes it so the empty view stays.
            messageHandler.sendEmptyMessage(3);
        }

        @Override
        public void onError(Throwable e) {
            // Network errors reuse the empty view to show the error message. A failed load-more
            // steps the page back and marks the footer as failed.
            super.onError(e);
            // The refresh is ended here as well, since an error posts no handler message.
            refreshLayout.refreshComplete();
            if (mode == 1) {
                // Example: a failed request for page 3 leaves page at 2, so the next bottom scroll
                // asks for page 3 again.
                page--;
                sendStateMessage(2);
            }
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_empty(e.getLocalizedMessage());
            }
        }
    }
}

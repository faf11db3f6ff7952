/*
 * Shows the home list of questions in a pull-to-refresh RecyclerView, with two dropdown filters
 * (sort order and adoption state) above it and buttons that open the recharge and search screens.
 * Loading is lazy: onFirstUserVisible asks the presenter for the first page, and later loadData
 * calls either reload page one or fetch a further page, each time passing the user id, page size,
 * sort code and adoptIndex. The presenter answers through showQuestions, refreshQuestions or
 * appendQuestions, which all write into the shared questionAdapter. Picking a filter item stores
 * its index, closes the popup and starts a refresh, and a broadcast receiver registered in
 * onActivityCreated can trigger the same reload from outside.
 */
package com.galbedex.sm.ui.views.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.HomeQuesAndAdJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.QuestionListPresenter;
import com.galbedex.sm.ui.adapter.HomeQuestionAdapter;
import com.galbedex.sm.ui.adapter.TermAdapter;
import com.galbedex.sm.ui.view.QuestionListView;
import com.galbedex.sm.ui.views.myinfo.GoldCoinsDepositActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.List;

@Presenter(QuestionListPresenter.class)
public class QuestionListFragment extends BaseLazyListFragment<QuestionListPresenter> implements
        View.OnClickListener, QuestionListView {
    /**
     * Number of questions asked for per page; it goes into every presenter call unchanged.
     */
    private int pageSize = 10;
    /**
     * Set to 1 in initViewsAndEvents and passed as its own argument next to the page number in
     * every presenter call.
     */
    private int defaultPage;
    //综合排序、采纳状态相关
    private LinearLayout sortLayout, adoptLayout;
    private TextView sortText, adoptText;
    Button rechargeButton;

    /**
     * Positions of the current choice in sortNames and adoptNames, both starting at the first
     * label. sortIndex is turned into a server code by getSortCode before it is sent, while
     * adoptIndex is sent as is.
     */
    private int sortIndex = 0, adoptIndex = 0;
    private String[] sortNames = {"综合排序", "金额从高到低", "金额从低到高", "最新发布", "回复最多"};
    private String[] adoptNames = {"全部", "已采纳", "未采纳"};
    /**
     * One popup field shared by both filters. It is set to null after each dismiss so that onClick
     * can tell whether a popup is still open.
     */
    private PopupWindow filterPopup;
    /**
     * Replaced each time a popup is built, so it always belongs to the list currently on screen.
     */
    private TermAdapter termAdapter;

    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Re-read from getLoginUser on first show and on every page-one reload; loads of page 2 and
     * later reuse it, so their user id matches the last reload.
     */
    private UserSystem currentUser;

    private HomeQuestionAdapter questionAdapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Builds the list adapter. Tapping a row opens QuestionDetailActivity with the row position
     * and the row's question object as extras, using request code 0, and the footer starts hidden.
     */
    @Override
    public BaseRVAdapter initAdapter() {
        questionAdapter = new HomeQuestionAdapter(this);
        questionAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("smAskQuestionIndex", position);
                intent.putExtra("SmAskQuestionJson", (Serializable) questionAdapter.getData().get(position));
                startActivityForResult(intent, 0);
            }
        });
        questionAdapter.hideFooter();
        return questionAdapter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_home_page;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // loginUser is inherited; it is fetched here only when it has not been set yet.
        if (loginUser == null) {
            loginUser = getLoginUser();
        }
        setStatusBarPadding(view, R.id.layout1);
        adjustToolbarHeight(view);

        rechargeButton = (Button) view.findViewById(R.id.btn_applying_for_recharge);
        rechargeButton.setOnClickListener(this);
        view.findViewById(R.id.home_ib_search).setOnClickListener(this);

        sortLayout = (LinearLayout) view.findViewById(R.id.sub_sort_linear);
        sortLayout.setOnClickListener(this);
        sortText = (TextView) view.findViewById(R.id.sub_sort_txt);

        adoptLayout = (LinearLayout) view.findViewById(R.id.sub_adopt_linear);
        adoptLayout.setOnClickListener(this);
        adoptText = (TextView) view.findViewById(R.id.sub_adopt_txt);

        // Set before the lists are wired up, so any load that follows sends 1 here.
        defaultPage = 1;
        sortText.setText(sortNames[sortIndex]);
        adoptText.setText(adoptNames[adoptIndex]);

        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.main_ques_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_rv);
        // Registers 1 as the first page number; RefreshReceiver reads it back through
        // getDefaultPageOne when it resets paging.
        setDefaultPageOne(1);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.main_ques_appbar_layout);
        setPtrFrameLayout(refreshLayout, appBarLayout, R.color.color_e6);
        initRecyclerView();
    }

    /**
     * Makes the toolbar as tall as layout3, plus the status bar on API 19 and up, and makes the
     * collapsing layout the toolbar plus layout2. Example: layout3 48 px and status bar 24 px give
     * a 72 px toolbar, and with layout2 at 100 px the collapsing layout becomes 172 px.
     */
    private void adjustToolbarHeight(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.main_ques_toolbar);
        ViewGroup.LayoutParams params1 = toolbar.getLayoutParams();
        ViewGroup.LayoutParams params2 = ((RelativeLayout) view.findViewById(R.id.layout3)).getLayoutParams();
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.main_ques_toolbar_layout);
        ViewGroup.LayoutParams params3 = toolbarLayout.getLayoutParams();
        params1.height = params2.height;
        if (Build.VERSION.SDK_INT >= 19) {
            params1.height += ScreenUtils.getStatuBarHeight();
        }
        toolbar.setLayoutParams(params1);
        params3.height = params1.height + view.findViewById(R.id.layout2).getLayoutParams().height;
        toolbarLayout.setLayoutParams(params3);
    }

    /**
     * Loads nothing if no presenter is attached yet. With no logged-in user the request goes out
     * with user id 0.
     */
    @Override
    protected void onFirstUserVisible() {
        if (getPresenter() != null) {
            currentUser = getLoginUser();
            int userId = currentUser != null ? currentUser.getUserId() : 0;
            int sort = getSortCode();
            getPresenter().loadInitialQuestions(userId, pageSize, defaultPage,sort,adoptIndex);
        }
    }

    /**
     * Page 0 or 1 resets the current page to 1 and reloads with a fresh user, page 2 and above
     * appends using the stored user, and negative pages are ignored. The sort code is worked out
     * once for either branch.
     */
    @Override
    protected void loadData(int page) {
        if (getPresenter() != null) {
            int sort = getSortCode();
            if (page == 1 || page == 0) {
                setNowPage(1);
                currentUser = getLoginUser();
                int userId = currentUser != null ? currentUser.getUserId() : 0;
                getPresenter().reloadQuestions(userId, pageSize, defaultPage, sort, adoptIndex);
            } else {
                if (page > 1) {
                    int userId = currentUser != null ? currentUser.getUserId() : 0;
                    getPresenter().loadMoreQuestions(userId, page, pageSize, defaultPage, sort, adoptIndex);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_sort_linear:
                //点击时若已显示popupwindow，则直接消失
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                }
                // Highlights the label and swaps its arrow for the red one; the popup's dismiss
                // listener later puts back the grey arrow and text colour.
                sortText.setTextColor(Color.parseColor("#db4852"));
                Drawable drawable1;
                // The two-argument getDrawable with a theme exists only from Lollipop, so older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable1 = getResources().getDrawable(R.drawable.sorting_red_down_arrow, null);
                } else {
                    drawable1 = getResources().getDrawable(R.drawable.sorting_red_down_arrow);
                }
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's own minimum size first.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                sortText.setCompoundDrawables(null, null, drawable1, null);
                showSortPopup();
                break;
            case R.id.sub_adopt_linear:
                //点击时若已显示popupwindow，则直接消失
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                }
                adoptText.setTextColor(Color.parseColor("#db4852"));
                Drawable drawable2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable2 = getResources().getDrawable(R.drawable.sorting_red_down_arrow, null);
                } else {
                    drawable2 = getResources().getDrawable(R.drawable.sorting_red_down_arrow);
                }
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                adoptText.setCompoundDrawables(null, null, drawable2, null);
                showAdoptPopup();
                break;
            case R.id.btn_applying_for_recharge:
                // Logs an analytics event with MobclickAgent before opening the deposit screen.
                MobclickAgent.onEvent(getActivity(), "cz_in_main");
                startActivity(new Intent(getActivity(), GoldCoinsDepositActivity.class));
                break;
            case R.id.home_ib_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the list position in sortNames to the code the presenter sends. Index 0, and any index
     * without a case, gives 0; for example index 1 gives 3, index 3 gives 1 and index 4 gives 5.
     */
    private int getSortCode() {
        int sort = 0;
        switch (sortIndex) {
            case 1:
                sort = 3;
                break;
            case 2:
                sort = 4;
                break;
            case 3:
                sort = 1;
                break;
            case 4:
                sort = 5;
                break;
        }
        return sort;
    }


    /**
     * Builds a new focusable popup from question_type_popup, as wide as the screen and wrapping
     * its height. The empty ColorDrawable background together with setOutsideTouchable lets a
     * touch outside close it, which fires the dismiss listener below.
     */
    private void showSortPopup() {
        View filterView = LayoutInflater.from(getContext()).inflate(R.layout.question_type_popup, null);
        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setBackgroundDrawable(new ColorDrawable());
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortText.setTextColor(Color.parseColor("#646464"));
                Drawable drawable;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.sorting_grey_down_arrow, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.sorting_grey_down_arrow);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortText.setCompoundDrawables(null, null, drawable, null);
            }
        });
        ListView listView = (ListView) filterView.findViewById(R.id.ques_term_list);
        termAdapter = new TermAdapter(getActivity(), sortNames);
        // Marks the current sortIndex so the open list shows which option is active.
        termAdapter.select(sortIndex);
        listView.setAdapter(termAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen position, then closes the popup, which restores the label
                // colour through the dismiss listener, before showing the new label.
                sortIndex = position;
                termAdapter.select(sortIndex);
                termAdapter.notifyDataSetChanged();
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                }
                sortText.setText(sortNames[sortIndex]);
                recyclerView.scrollToPosition(0);
                // autoRefresh runs 200 ms later on the UI thread, after the scroll-to-top request
                // above has been posted.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 200);
            }
        });
        filterPopup.showAsDropDown(sortLayout, 0, 0);
    }


    /**
     * Same popup setup as showSortPopup, but it is filled with adoptNames and drops down under the
     * adoption filter.
     */
    private void showAdoptPopup() {
        View filterView = LayoutInflater.from(getContext()).inflate(R.layout.question_type_popup, null);
        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setBackgroundDrawable(new ColorDrawable());
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adoptText.setTextColor(Color.parseColor("#646464"));
                Drawable drawable;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.sorting_grey_down_arrow, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.sorting_grey_down_arrow);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                adoptText.setCompoundDrawables(null, null, drawable, null);
            }
        });
        ListView listView = (ListView) filterView.findViewById(R.id.ques_term_list);
        termAdapter = new TermAdapter(getActivity(), adoptNames);
        termAdapter.select(adoptIndex);
        listView.setAdapter(termAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the sort popup, this handler also resets the page to 1 and calls loadData
                // directly after posting autoRefresh, so a page-one reload with the new adoptIndex
                // is asked for explicitly.
                adoptIndex = position;
                termAdapter.select(adoptIndex);
                termAdapter.notifyDataSetChanged();
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                }
                adoptText.setText(adoptNames[adoptIndex]);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
                setNowPage(1);
                recyclerView.scrollToPosition(0);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(getNowPage());
                    }
                });
            }
        });
        filterPopup.showAsDropDown(adoptLayout, 0, 0);
    }

    /**
     * Clears the list, stores the ask types in the UserSessionManager singleton and hands them to
     * the adapter, then adds banners and questions.
     */
    @Override
    public void showQuestions(HomeQuesAndAdJson json) {
        questionAdapter.cleanData();
        UserSessionManager.getInstance().setMainAskTypeList(json.getAskTypeList());
        questionAdapter.setAskTypes(json.getAskTypeList());
        questionAdapter.setBanners(json.getTopList());
        questionAdapter.addDataList(json.getQuesList());
    }

    /**
     * Fills the adapter like showQuestions, but sets banners before clearing, and afterwards
     * dismisses the loading view if the base class has one.
     */
    @Override
    public void refreshQuestions(HomeQuesAndAdJson json) {
        questionAdapter.setBanners(json.getTopList());
        UserSessionManager.getInstance().setMainAskTypeList(json.getAskTypeList());
        questionAdapter.setAskTypes(json.getAskTypeList());
        questionAdapter.cleanData();
        questionAdapter.addDataList(json.getQuesList());
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
    }

    /**
     * Adds the next page after the rows already shown, without clearing.
     */
    @Override
    public void appendQuestions(List<SmAskQuestionJson> list) {
        questionAdapter.addDataList(list);
    }

    /**
     * Listens on the host activity for the "com.refresh.after.ask.ques" action. onDestroy
     * unregisters it, and both calls need getActivity to be non-null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.refresh.after.ask.ques");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    private RefreshReceiver refreshReceiver;

    /**
     * Reacts only when the intent carries is_refresh set to true. It resets paging to the
     * registered first page and loads it at once, and 200 ms later starts the refresh animation
     * and scrolls the list to the top.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getBooleanExtra("is_refresh", false)) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                        recyclerView.scrollToPosition(0);
                    }
                }, 200);
                setNowPage(getDefaultPageOne());
                loadData(getNowPage());
            }
        }
    }

}

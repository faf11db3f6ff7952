/*
 * Shows the income ranking screen: two tabs, each holding a RankingFragment2 page, a button for
 * applying to become a master, a search button and a comment board above them. initViewsAndEvents
 * sizes the toolbar, reads the session user, builds the tabs and calls loadComments. loadComments
 * parses a comma-separated comment string into commentAdapter, makes the list four rows tall and
 * starts a two-second auto-scroll. The auto-scroll subscription is kept in disposable so onDestroy
 * can stop it, and the expanded and animating flags make setCommentsExpanded run at most one
 * height animation at a time.
 */
package com.galbedex.sm.ui.views.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.impl.SystemApi;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.simplelistener.SimpleAnimatorListener;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.CommentAdapter;
import com.galbedex.sm.ui.adapter.FavoritePagerAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class RankingFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Button certificateButton;
    private UserSystem currentUser;

    private LinearLayout commentLayout;
    private TextView commentTip;
    private RecyclerView commentRecycler;
    /**
     * Comment entries parsed from the last server response; the adapter is given a list view of
     * this array.
     */
    private String[] commentItems;
    private CommentAdapter commentAdapter;
    /**
     * Kept as a field so the auto-scroll can find the first visible row.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Handle of the running auto-scroll; each new start disposes the previous one.
     */
    private Disposable disposable;

    private AppBarLayout appBarLayout;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        adjustToolbarHeight(view);
        // May be null when nobody is logged in; the button check below and the tab pages both
        // handle that case.
        currentUser = UserSessionManager.getInstance().getUserSystem();

        // Looked up before setupTabs runs, because both tab pages are created with this app bar.
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);

        commentLayout = (LinearLayout) view.findViewById(R.id.ranking_comment_layout);
        commentTip = (TextView) view.findViewById(R.id.ranking_comment_tip);
        commentRecycler = (RecyclerView) view.findViewById(R.id.rank_comment_rv);
        commentAdapter = new CommentAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext());
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setAdapter(commentAdapter);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.rank_tab_layout);
        certificateButton = (Button) view.findViewById(R.id.btn_applying_for_certificate);
        // The button is hidden only for a user whose appraise type is 1; with no user it stays
        // visible and clickable.
        if (currentUser != null && currentUser.getAppraiseType() == 1) {
            certificateButton.setVisibility(View.GONE);
        } else {
            certificateButton.setVisibility(View.VISIBLE);
            certificateButton.setOnClickListener(this);
        }
        view.findViewById(R.id.ib_search).setOnClickListener(this);

        setupTabs();

        loadComments();
    }

    /**
     * 调整工具栏的高度（Toolbar、CollapsingToolbarLayout）
     * Toolbar的高度为状态栏高度
     */
    private void adjustToolbarHeight(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            params.height = 0;
        } else {
            params.height = ScreenUtils.getStatuBarHeight();
        }
        toolbar.setLayoutParams(params);

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.main_rank_toolbar_layout);
        ViewGroup.LayoutParams params1 = toolbarLayout.getLayoutParams();
        ViewGroup.LayoutParams params2 = ((RelativeLayout) view.findViewById(R.id.relativeLayout)).getLayoutParams();
        // The collapsing layout is the toolbar plus relativeLayout. Example: a 24 px status bar
        // and a 120 px relativeLayout give 144 px, or 120 px below KitKat.
        params1.height = params.height + params2.height;
        toolbarLayout.setLayoutParams(params1);
    }

    /**
     * 评论数据展示区域
     */
    private void loadComments() {
        SystemApi api = new SystemApi();
        api.requestMasterAppraiseNews(getContext(),new ResponseCallback(this) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                // The response is cast to String, so the callback expects a text body.
                String data = (String) response;
                handleComments(call, data);
            }

            public void handleComments(Call call, String data) throws IOException {
                // An empty body, "0" or "1" counts as no comments. Anything else loses its first
                // and last character and is split on commas; for example "[a,b]" becomes "a,b" and
                // then the items "a" and "b".
                if (data.length() > 0 && !data.equals("0") && !data.equals("1")) {
                    data = data.substring(1, data.length() - 1);
                    commentItems = data.split(",");
                    if (commentItems.length > 0) {
                        commentLayout.setVisibility(View.VISIBLE);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < commentItems.length; i++) {
                            builder.append(commentItems[i].replace("#", "#"));
                            if (i != commentItems.length - 1) {
                                builder.append("\n");
                            }
                        }
                    }
                    commentAdapter.setItems(Arrays.asList(commentItems));
                    // Posted so the resize and the scroll start run on a later pass of the UI
                    // thread, after the items have been handed to the adapter.
                    commentRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            //设置Recycler的高度为可见的4行
                            ViewGroup.LayoutParams params = commentRecycler.getLayoutParams();
                            params.height = commentAdapter.getItemHeight() * 4;
                            commentRecycler.setLayoutParams(params);
                            commentRecycler.requestLayout();
                            //启动自动滚动
                            startAutoScroll();
                        }
                    });
                }
                // Only an empty body hides the board; "0" or "1" leave its visibility as it was.
                if (data.length() <= 0) {
                    commentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                // On failure the board is hidden; unShowDefaultMessage is applied to the callback
                // passed to the request.
                commentLayout.setVisibility(View.GONE);
            }
        }.unShowDefaultMessage());
    }

    /**
     * Disposes any earlier subscription, then ticks at once and every two seconds on the main
     * thread; onSubscribe stores the new handle so onDestroy can stop it.
     */
    private void startAutoScroll() {
        if (disposable != null) {
            disposable.dispose();
        }
        Observable.interval(0L, 2L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        scrollStep((Long) value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    // Scrolls up by one row minus a pixel, then aligns using the first visible
                    // row's top y. If y is between -10 and 0 it scrolls by y, otherwise by row
                    // height plus y; for a 60 px row at y = -30 that is 30 px more.
                    public void scrollStep(Long aLong) {
                        int h = commentAdapter.getItemHeight() - 1;
                        commentRecycler.smoothScrollBy(0, h);

                        int i = layoutManager.findFirstVisibleItemPosition();      //第一个可见item的位置.
                        View ch = layoutManager.findViewByPosition(i);
                        if (ch == null) {
                            return;
                        }
                        int y = (int) ch.getY();
                        if (y < 0 && y > -10) {
                            commentRecycler.smoothScrollBy(0, y);
                        } else {
                            commentRecycler.smoothScrollBy(0, ch.getMeasuredHeight() + y);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_applying_for_certificate == id) {  //申请专家认证
            // Disabled so repeated taps cannot open the screen twice; onResume enables it again.
            certificateButton.setEnabled(false);
            Intent intent = new Intent();
            intent.setClass(getActivity(), ApplyToBeMasterActivity.class);
            startActivityForResult(intent, 0);
        } else if (R.id.ib_search == id) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        }
    }

    /**
     * 初始化排行榜页签
     */
    private void setupTabs() {
        // Tab 0 is the weekly list, created with 1, and tab 1 the total list, created with 0; both
        // get the current user and app bar, and the titles follow the same order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        RankingFragment2 weekRanking = RankingFragment2.newInstance(1, currentUser, appBarLayout);
        fragments.add(weekRanking);
        RankingFragment2 ranking = RankingFragment2.newInstance(0, currentUser, appBarLayout);
        fragments.add(ranking);
        //标题
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("收入周榜");
        titleList.add("收入总榜");
        FavoritePagerAdapter favoritePagerAdapter = new FavoritePagerAdapter(getChildFragmentManager(), fragments, titleList);
        viewPager.setAdapter(favoritePagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The null check covers a resume before initViewsAndEvents has found the button.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (certificateButton != null) {
            certificateButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll ticks after the fragment is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Starts true to match the four-row height set in loadComments; animating is set and cleared
     * by the animator listeners.
     */
    private boolean expanded = true;
    private boolean animating;

    /**
     * 控制评论的折叠/展开
     *
     * @param expand 是否展开
     */
    public void setCommentsExpanded(boolean expand) {
        // Does nothing while the adapter is empty, while an animation runs, or when the board is
        // already in the requested state.
        if (commentAdapter.getItemCount() > 0) {
            if (expand && !expanded && !animating) {
                //需要展开
                expanded = true;
                expandComments();
            } else if (!expand && expanded && !animating) {
                //需要折叠
                expanded = false;
                collapseComments();
            }
        }
    }

    /**
     * Shrinks commentLayout from the list's current measured height to one row and blanks the tip
     * text.
     */
    private void collapseComments() {
        int from = commentRecycler.getMeasuredHeight();
        int to = commentAdapter.getItemHeight();
        commentTip.setText(" ");
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout height and asks for a new
                // layout.
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = commentLayout.getLayoutParams();
                params.height = height;
                commentLayout.setLayoutParams(params);
                commentLayout.requestLayout();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }

    /**
     * Grows commentLayout from one row to four rows and puts the board title back.
     */
    private void expandComments() {
        int from = commentAdapter.getItemHeight();
        int to = from * 4;
        commentTip.setText("评论板");
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = commentLayout.getLayoutParams();
                params.height = height;
                commentLayout.setLayoutParams(params);
                commentLayout.requestLayout();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }
}

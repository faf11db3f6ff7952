/*
 * Shows two draft lists in a two-page ViewPager, with a radio group acting as tabs and an edit
 * toggle that reveals a delete button. Which fragment sits on page 0 depends on the logged-in
 * user's appraise type, and the tab labels swap to match. The pager and the radio group keep each
 * other in sync through their listeners. The fragments list is filled as the adapter instantiates
 * pages, and it lets the edit toggle and the delete button reach the current page's fragment
 * through DraftListAction.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.view.DraftListAction;

import java.util.ArrayList;
import java.util.List;

public class MyNewDraftBoxActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.rb_reply)
    RadioButton rbReply;
    @BindView(R.id.rb_ask)
    RadioButton rbAsk;
    @BindView(R.id.rg_draft)
    RadioGroup rgDraft;
    @BindView(R.id.draft_viewpager)
    ViewPager draftViewpager;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.delete_btn)
    ImageButton deleteBtn;
    /**
     * Pages indexed by pager position, filled by instantiateItem and null until the adapter builds
     * its first page. Each entry is cast to DraftListAction, so every page fragment must implement
     * it.
     */
    private List<Fragment> fragments;
    /**
     * True only when the login user's appraise type is 1. getItem reads it to choose the page
     * order, so it must be set before the adapter is attached further down.
     */
    private boolean replyFirst;
    /**
     * Whether the lists are in selection-for-delete mode. The toggle label and the delete button's
     * visibility mirror it.
     */
    private boolean editMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draftbox;
    }

    @Override
    protected void initViewsAndEvents() {
        // Appraise type 1 puts DraftBoxFragment on page 0 and gives rbReply the first label. Any
        // other type, or no login user, reverses both, so rbReply stays the page-0 tab either way.
        if (getLoginUser() != null && getLoginUser().getAppraiseType() == 1) {
            replyFirst = true;
            rbReply.setText("待回复");
            rbAsk.setText("待提问");
        } else {
            rbAsk.setText("待回复");
            rbReply.setText("待提问");
        }
        // Editing starts off, so the delete button starts hidden.
        deleteBtn.setVisibility(View.GONE);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the fragment on the current page is told about the new mode. The other page
                // keeps its own state until a tab change resets both.
                if (editMode) {
                    editMode = false;
                    tvSetting.setText(R.string.str_edit_enable);
                    animateVisibility(deleteBtn, R.anim.slide_out_to_bottom, View.GONE);
                } else {
                    editMode = true;
                    tvSetting.setText(R.string.str_edit_finish);
                    animateVisibility(deleteBtn, R.anim.slide_in_from_bottom, View.VISIBLE);
                }
                ((DraftListAction) fragments.get(draftViewpager.getCurrentItem()))
                        .setEditMode(editMode);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DraftListAction) fragments.get(draftViewpager.getCurrentItem()))
                        .deleteSelected();
            }
        });
        rgDraft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_ask maps to page 1 and any other id maps to page 0, matching onPageSelected
                // below. So when a swipe checks a button, this re-selects the page already shown.
                if(checkedId==R.id.rb_ask){
                    draftViewpager.setCurrentItem(1);
                }else{
                    draftViewpager.setCurrentItem(0);
                }
                // Leaving a tab while in edit mode resets every fragment, not just the visible
                // one, and then restores the toggle and hides the delete button.
                if(editMode){
                    editMode=false;
                    for(Fragment fragment:fragments){
                        ((DraftListAction) fragment).setEditMode(editMode);
                    }
                    exitEditMode();
                }
            }
        });
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseListFragment fragment;
                // When replyFirst is true, DraftBoxFragment is at position 0 and
                // DraftQuestionListFragment at 1; otherwise the two are swapped.
                if (replyFirst) {
                    if (position == 0) {
                        fragment = new DraftBoxFragment();
                    } else {
                        fragment = new DraftQuestionListFragment();
                    }
                } else {
                    if (position == 0) {
                        fragment = new DraftQuestionListFragment();
                    } else {
                        fragment = new DraftBoxFragment();
                    }
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may hand back a fragment the FragmentManager already holds, so the
                // contains check keeps re-instantiated pages from being added twice.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragments == null) {
                    fragments = new ArrayList<>();
                }
                if (!fragments.contains(fragment)) {
                    // Inserting at min(position, size) keeps list order equal to page order
                    // whichever page is built first. If page 1 comes first it lands at index 0;
                    // page 0 then inserts at index 0 and pushes it to 1.
                    fragments.add(Math.min(position, fragments.size()), fragment);
                }
                return fragment;
            }


            @Override
            public int getCount() {
                return 2;
            }
        };
        draftViewpager.setAdapter(pagerAdapter);
        draftViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a radio button here fires onCheckedChanged, so a swipe also ends edit
                // mode.
                if(position==0){
                    rbReply.setChecked(true);
                }else{
                    rbAsk.setChecked(true);
                }
            }
        });
    }
    /**
     * Hides the delete button, restores the edit label and leaves edit mode; callers reset the
     * fragments themselves.
     */
    public void exitEditMode(){
        editMode = false;
        animateVisibility(deleteBtn, R.anim.slide_out_to_bottom, View.GONE);
        tvSetting.setText(R.string.str_edit_enable);
    }
    /**
     * VISIBLE is applied when the animation starts so the slide-in can be seen, and GONE when it
     * ends so the slide-out plays before the view disappears. Other visibility values are never
     * applied.
     */
    private void animateVisibility(final View target, int anim, final int visibility){
        Animation animation = AnimationUtils.loadAnimation(MyNewDraftBoxActivity.this, anim);
        target.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE) {
                    target.setVisibility(visibility);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.GONE) {
                    target.setVisibility(visibility);
                }
            }
        });
    }
}

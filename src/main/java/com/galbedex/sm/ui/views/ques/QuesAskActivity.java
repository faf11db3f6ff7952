/*
 * Runs a three-step question flow: a first form page, a second page and a success page. They are
 * shown in a pager that cannot be swiped, so steps change only through switchPage. The question
 * and its ask type are held here, and the pages read them through getAskQuestion and getAskType. A
 * question passed in the intent resumes a saved draft; otherwise a new one is started. A progress
 * bar made of three point icons and a line is redrawn on each step change, and back on the first
 * page can save the question as a draft.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.NoScrollViewPager;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;

/*
 * @description : 提问
 */
public class QuesAskActivity extends BaseActivity implements View.OnClickListener {

    public static final String ASK_TYPE = "ask_type";
    @BindView(R.id.master_line)
    ImageView masterLine;
    @BindView(R.id.master_point1)
    ImageView masterPoint1;
    @BindView(R.id.master_point2)
    ImageView masterPoint2;
    @BindView(R.id.master_point3)
    ImageView masterPoint3;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    private SmAskQuestionJson askQuestion;
    private MainAskTypeJson askType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ques_ask;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent it = getIntent();
        // A resumed draft carries its ask type as JSON in the type description, so it is parsed
        // back. A new question takes the type object from the ASK_TYPE extra.
        if (it.hasExtra("SmAskQuestionJson")) {
            askQuestion = (SmAskQuestionJson) it.getSerializableExtra("SmAskQuestionJson");
            askType = GsonSingleton.getInstance().fromJson(askQuestion.getSmAskTypeDescription(), MainAskTypeJson.class);
        } else {
            askQuestion = new SmAskQuestionJson();
            askType = (MainAskTypeJson) it.getSerializableExtra(ASK_TYPE);
        }
        // Posted so the widths are read after layout. The line starts at half a point's width,
        // reaching the middle of the first point.
        masterPoint1.post(new Runnable() {
            @Override
            public void run() {
                if (masterLine != null) {
                    ViewGroup.LayoutParams lp = masterLine.getLayoutParams();
                    lp.width = masterPoint1.getWidth() / 2;
                    masterLine.setLayoutParams(lp);
                }
            }
        });
        setToolBarTitle("我要提问");
        setToolBarRight("温馨提示", 11, this);

        // Pages are created by position: 0 is the first form, 1 the second form and 2 the success
        // page. getItem returns null for any other position, which a count of 3 never requests.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new QuesAskFirstFragment();
                } else if (position == 1) {
                    fragment = new QuesAskSecondedFragment();
                } else if (position == 2) {
                    fragment = new AskSuccessFragment();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        viewpager.setAdapter(adapter);
        viewpager.setNoScroll(true);
    }

    public MainAskTypeJson getAskType() {
        return askType;
    }

    /**
     * @description : 切换页面
     */
    public void switchPage(final int position) {
        // The line ends at the middle of the current point. With all points 40 pixels wide, the
        // widths are 20, 60 and 100. Step 2 counts the first point's width twice for the two
        // points before it.
        masterPoint1.post(new Runnable() {

            @Override
            public void run() {
                int distance = 0;
                if (position == 0) {
                    distance = masterPoint1.getWidth() / 2;
                } else if (position == 1) {
                    distance = masterPoint1.getWidth() + masterPoint2.getWidth() / 2;
                } else if (position == 2) {
                    distance = masterPoint1.getWidth() * 2 + masterPoint3.getWidth() / 2;
                }
                ViewGroup.LayoutParams lp = masterLine.getLayoutParams();
                lp.width = distance;
                masterLine.setLayoutParams(lp);
            }
        });

        viewpager.setCurrentItem(position);
        // Earlier steps get the done icon, the current step the active icon and later steps the
        // idle icon.
        if (position == 0) {
            masterPoint1.setImageResource(R.drawable.icon_master_appling);
            masterPoint2.setImageResource(R.drawable.icon_master_nodo);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (position == 1) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_master_appling);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (position == 2) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint3.setImageResource(R.drawable.icon_master_appling);
        }
    }

    public SmAskQuestionJson getAskQuestion() {
        return askQuestion;
    }

    @Override
    public void onBackPressed() {
        // From the second page, back returns to the first; from the success page, it leaves
        // normally.
        if (viewpager.getCurrentItem() == 1) {
            switchPage(0);
        } else if (viewpager.getCurrentItem() == 2) {
            super.onBackPressed();
        } else {
            // On the first page, a question is stored before leaving if it has a description or is
            // already a draft (kind -1).
            if (askQuestion != null && (!TextUtils.isEmpty(askQuestion.getQueDes()) || askQuestion.getKind() == -1)) {
                try {
                    // Marks the question as a draft, stamps the current time and stores the ask
                    // type as JSON so a resumed draft can rebuild it.
                    askQuestion.setKind((short) -1);
                    askQuestion.setAskTime(Formater.returnTime(Formater.returnNowTime()));
                    if (askType != null) {
                        askQuestion.setSmAskTypeDescription(GsonSingleton.getInstance().toJson(askType));
                    }
                    SmAskQuestionJson askQuestionJson = DaoManager.getAskQuestionSession(this)
                            .saveOrUpdate(getHelper().getSmAskQuestionJsonDao(), askQuestion);
                    // The stored copy replaces the field so a later save updates the same row. A
                    // broadcast announces the change, and the dialog's button closes the screen.
                    // The method returns here even when nothing was stored, in which case back
                    // stays on the page.
                    if (askQuestionJson != null) {
                        askQuestion = askQuestionJson;
                        BaseConfig.sendAskQuesChangeBroadcast(this);
                        new SmDefaultDialog.Builder(this).setMessage(getString(R.string.cancel_ask_tips)).setPositiveButton("放弃",
                                new SmDefaultDialog.OnClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        QuesAskActivity.this.finish();
                                    }
                                }).show();
                    }
                    return;
                } catch (Exception e) {
                    // If the save fails, the exception is printed and back proceeds normally.
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Lets the photo helper handle the return from an image page before the usual handling.
        GetPhotoUtil.onImagePageActivityReenter(this, resultCode, data);
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                // The tips dialog has only a dismiss button.
                new SmDefaultDialog.Builder(this).setMessage(getString(R.string.offer_reward_warm_prompt)).showPositiveButton(false)
                        .setNegativeButton("知道了", null).show();
                break;
            case R.id.ib_back:
                // Routed through onBackPressed so the draft-saving rules also apply to the toolbar
                // back button.
                this.onBackPressed();
                break;
            default:
                break;
        }

    }

}

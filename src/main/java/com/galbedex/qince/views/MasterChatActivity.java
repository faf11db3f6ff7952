/*
 * Hosts a three-step flow for booking a consultation with a master: pick a service type, then two
 * further pages, on a pager that cannot be swiped. The master comes from the intent either as a
 * full user object or as a uid that is loaded from the server. A single MasterQuestion is built
 * here and exposed to the page fragments, which fill in its fields. onFragmentChanged is the route
 * by which fragments move the flow forward and redraw the step indicator, and back handling
 * depends on the current step.
 */
package com.galbedex.qince.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.NoScrollViewPager;
import com.galbedex.baseproject.views.widget.dialog.CheckDepositExitDialog;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.R;

/**
 * 约聊大师
 * tv_topbar_title
 * 三个fragment
 */
public class MasterChatActivity extends BaseActivity {

    ImageButton ibBack;
    TextView tvTopbarTitle;
    ImageButton ibSearch;
    ImageView masterLine;
    ImageView masterPoint1;
    ImageView masterPoint2;
    ImageView masterPoint3;
    NoScrollViewPager viewpager;

    FragmentPagerAdapter mPagerAdapter;
    /**
     * Shared draft order; fragments get this same instance via getMasterQuestion and write into
     * it.
     */
    private MasterQuestion masterQuestion = new MasterQuestion();
    private UserSystem masterUser;//咨询的大师对象
    /**
     * Type preselected through the intent; it is only forwarded to the first page.
     */
    private SmMasterType selectedType;//被选中的大师服务类别
    /**
     * Type the user actually picked on the first page, set through setMasterType.
     */
    private SmMasterType masterType;//已选择的大师服务类别
    /**
     * -1 means no uid was supplied in the intent.
     */
    private int masterUid = -1;
    private String name;//昵称
    UserSystem me;
    private Dialog loadingDialog;

    private void initViews() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        ibSearch = (ImageButton) findViewById(R.id.ib_search);
        masterLine = (ImageView) findViewById(R.id.master_line);
        masterPoint1 = (ImageView) findViewById(R.id.master_point1);
        masterPoint2 = (ImageView) findViewById(R.id.master_point2);
        masterPoint3 = (ImageView) findViewById(R.id.master_point3);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acticity_chat_with_master;
    }



    @Override
    protected void initViewsAndEvents() {
        initViews();
        // Widths are zero until layout, so sizing is posted to run afterwards. The progress line
        // starts at half the first point's width, reaching the middle of step one.
        masterPoint1.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = masterLine.getLayoutParams();
                params.width = masterPoint1.getWidth() / 2;
                masterLine.setLayoutParams(params);
            }
        });
        tvTopbarTitle.setText("约聊大师");
        ibSearch.setVisibility(View.GONE);
        masterUser = (UserSystem) getIntent().getSerializableExtra("master");
        selectedType = (SmMasterType) getIntent().getSerializableExtra("selectedtype");
        masterUid = getIntent().getIntExtra("uid", -1);
        name = getIntent().getStringExtra("name");
         // With no master object the uid must be present: a uid starts an asynchronous load, while
         // -1 ends the screen.
         if (masterUser == null) {
             if(masterUid!=-1){
                 loadMaster(masterUid);
             }else {
                 Toast.makeText(mContext, "暂时约聊不到大师，请稍后再试", Toast.LENGTH_SHORT).show();
                 finish();
                 return;
             }

        }
        me= getLoginUser();
        if (me == null) {
            Toast.makeText(mContext, "请您先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Runs now with whatever is known. If the master is still loading, it fills in only uid
        // and name, and loadMaster's onNext runs it again once the full user arrives.
        setupMasterQuestion();

        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Always three pages, matching the three step points.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {


                // Only the first page receives arguments; the other two get an empty bundle. uid
                // comes from the master object when present, otherwise from the intent uid.
                Bundle args = new Bundle();
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new MasterChatFirstFragment();
                    if (selectedType != null) {
                        args.putSerializable("selectedType", selectedType);
                    }
                    if (masterUser != null) {
                        args.putInt("uid", masterUser.getUserId());
                    } else {
                        args.putInt("uid", masterUid);
                    }
                } else if (position == 1) {
                    fragment = new MasterChatSecondFragment();
                } else {
                    fragment = new  MasterChatThirdFragment();
                }
                fragment.setArguments(args);
                return fragment;
            }
        };
        // Swiping is disabled, so pages change only through onFragmentChanged or back handling.
        viewpager.setNoScroll(true);
        viewpager.setAdapter(mPagerAdapter);
        viewpager.setOffscreenPageLimit(0);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requires me to be set, since it reads me.getUserId() in both branches.
     */
    private void setupMasterQuestion() {
        if (masterUser != null) {
            masterQuestion.setMasterheadurl(masterUser.getUserHeadUrl());
            masterQuestion.setMastername(masterUser.getUserName());
            masterQuestion.setmUserid(masterUser.getUserId());
            masterQuestion.setUserid(me.getUserId());
        } else {
            masterQuestion.setmUserid(masterUid);
            masterQuestion.setUserid(me.getUserId());
            if (!TextUtils.isEmpty(name)) {
                masterQuestion.setMastername(name);
            }
        }
    }

    private void loadMaster(int masterUid) {
        me = getLoginUser();
        // not logged in: the caller shows the login hint and finishes
        if (me == null) {
            return;
        }

        loadingDialog = new  SmProgressDialog.Builder(this)
                .setMessage("请稍等...")
                .show();

        // onNext replaces masterUser and rebuilds the draft order; the progress dialog is closed
        // in onComplete.
        ManagerRegistry.getModeImpl().getOtherUserById(masterUid, me.getUserId(), new SimpleSubscriber<UserSystem>(this){
            @Override
            public void onNext(UserSystem userSystem) {
                MasterChatActivity.this.masterUser = userSystem;
                setupMasterQuestion();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.dismiss();
            }
        });

    }

    public MasterQuestion getMasterQuestion() {
        return masterQuestion;
    }

    public SmMasterType getMasterType() {
        return masterType;
    }

    public void setMasterType(SmMasterType masterType) {
        this.masterType = masterType;
    }

    public UserSystem getMasterUser() {
        return masterUser;
    }

    /**
     * Sizes the progress line to the middle of the target step's point, then switches page and
     * icons. With every point 40 px wide, step 1 gives 40 + 20 = 60 and step 2 gives 80 + 20 =
     * 100; the formula relies on the points having equal width. Positions outside 0 to 2 set the
     * line width to 0 and leave the icons unchanged.
     */
    public void onFragmentChanged(final int nextPosition) {
        masterPoint1.post(new Runnable() {
            @Override
            public void run() {

                int width = 0;
                if (nextPosition == 0) {
                    width = masterPoint1.getWidth() / 2;
                } else if (nextPosition == 1) {
                    width = masterPoint1.getWidth() + masterPoint2.getWidth() / 2;
                } else if (nextPosition == 2) {
                    width = masterPoint1.getWidth() * 2 + masterPoint3.getWidth() / 2;
                }
                ViewGroup.LayoutParams params = masterLine.getLayoutParams();
                params.width = width;
                masterLine.setLayoutParams(params);
            }
        });

        viewpager.setCurrentItem(nextPosition);
        // Earlier steps show the done icon, the current step the in-progress icon, and later steps
        // the not-started icon.
        if (nextPosition == 0) {
            masterPoint1.setImageResource(R.drawable.icon_master_appling);
            masterPoint2.setImageResource(R.drawable.icon_master_nodo);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (nextPosition == 1) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_master_appling);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (nextPosition == 2) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint3.setImageResource(R.drawable.icon_master_appling);
        }
    }


    @Override
    public void onBackPressed() {
        // From step two, back returns to step one without a dialog.
        if (viewpager.getCurrentItem() == 1) {
            viewpager.setCurrentItem(       0);
        } else if (viewpager.getCurrentItem() == 2) {
            // On step three the order already exists, so back asks first: the positive button only
            // closes the dialog and keeps the user here, while the negative one closes the screen.
            new SmDefaultDialog.Builder(this)
                    .setMessage("亲测订单已经生成.\n您可以在[我的订单]中查看相应的订单信息")
                    .setPositiveButton("继续支付", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // On step one, leaving goes through the deposit exit dialog.
            showExitDialog();
        }
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        // Lets GetPhotoUtil handle the return from an image page before the default handling runs.
        GetPhotoUtil.onImagePageActivityReenter(this, requestCode, data);
        super.onActivityReenter(requestCode, data);
    }

    private void showExitDialog() {
        // Only the cancel click is wired, and it finishes the screen.
        new CheckDepositExitDialog(this)
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }
}

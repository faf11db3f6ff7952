/*
 * Shows a master's profile: a photo banner or round head image, rating, activity counters, a
 * follow toggle, a list of paid services that leads into chat, a list of appraisals, and, on the
 * viewer's own profile, an editable introduction and a photo change. The profile arrives through
 * setMasterUser, which may run before or after the views exist, and bindMasterInfo fills every
 * view from it. Pull-to-refresh, a saved introduction and an uploaded photo all ask the host
 * UserInfoActivity to reload, which in turn feeds a fresh profile back in. Edits and uploads both
 * go through saveMasterInfo and share the progressDialog field.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jph.takephoto.model.CropOptions;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterAppraisedJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseTakePhotoFragment;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.Qince;
import com.galbedex.qince.adapter.MasterAppraiseAdapter;
import com.galbedex.qince.adapter.MasterServiceAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.ques.UserQuesActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * A single click listener serves the head button, follow button, counters and edit/cancel buttons;
 * the profile owner is recognised by comparing the login user's id with masterId.
 */
public class MasterInfoFragment extends BaseTakePhotoFragment implements View.OnClickListener {
    @BindView(R.id.user_info_sv)
    NestedScrollView scrollView;
    @BindView(R.id.user_refresh)
    PtrFrameLayout refreshLayout;
    /**
     * Read from the "id" argument; getInt yields 0 when the key is missing, and only a match with
     * the login user's id shows the owner controls.
     */
    private int masterId;
    /**
     * Shown profile; the follow callbacks change its follow state and fan count in place so the
     * button and counter stay in step without a reload.
     */
    private UserSystem masterUser;
    /**
     * Reassigned on every bind so the follow callbacks always update the view that is currently on
     * screen.
     */
    private TextView fansCountView;
    private Button followButton;
    TextView editButton;
    EditText introductionEdit;
    /**
     * True while the introduction is open for editing; it makes the edit button act as a save
     * button.
     */
    private boolean editing;
    /**
     * Shared by the introduction save and the photo upload; saveMasterInfo dismisses it on
     * completion and a failed upload dismisses it directly.
     */
    Dialog progressDialog;

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.fragment_master_info;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // getArguments() must return a bundle here, otherwise this line throws a
        // NullPointerException.
        masterId = getArguments().getInt("id");
        initRefreshLayout();
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).setScrollListener(scrollView);
        }
        // Covers a profile handed over by setMasterUser before the views were created.
        if (masterUser != null) {
            bindMasterInfo(masterUser);
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Binds at once only when the root view exists; otherwise initViewsAndEvents does it later, so
     * the order of the two calls does not matter.
     */
    public void setMasterUser(UserSystem masterUser) {
        this.masterUser = masterUser;
        if (getRootView() != null) {
            bindMasterInfo(this.masterUser);
        }
    }

    private void initRefreshLayout() {

        PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        header.setBackgroundColorRes(R.color.btn_red);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // With resistance 1.7 the header moves less than the finger, and refresh fires once it is
        // pulled to 1.2 times its own height.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // false means the refresh starts on release rather than as soon as the threshold is
        // crossed.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The reload is only started here; refreshComplete runs right away, so the header
                // closes without waiting for the new data.
                if (getActivity() instanceof UserInfoActivity) {
                    ((UserInfoActivity) getActivity()).loadUserInfo();
                }
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Rebuilds all views from the given profile each time it is called, attaching new adapters and
     * listeners.
     */
    private void bindMasterInfo(final UserSystem masterUser) {
        SparseArrayViewHolder holder = new SparseArrayViewHolder(getRootView());
        CommentUISetUtil.setupMasterOnlineStauts(getContext(), (TextView) holder.getView(R.id.item_master_online), masterUser.getOnline(), true);
        final ImageView headImage = (ImageView) holder.getView(R.id.item_master_head_iv);
        ImageButton headLargeButton = (ImageButton) holder.getView(R.id.item_master_head_large_btn);
        // The change-picture button appears only when the viewer is logged in and is the master
        // shown.
        headLargeButton.setVisibility(getLoginUser() != null && getLoginUser().getUserId() == masterId ? View.VISIBLE : View.GONE);
        headLargeButton.setOnClickListener(this);
        ConvenientBanner<String> bannerView = (ConvenientBanner<String>) holder.getView(R.id.banner);
        String photos = masterUser.getPhotos();

        final String[] photoUrls;
        // Photos are stored as one '#'-separated string, so "a.jpg#b.jpg" gives two banner pages
        // and hides the head image.
        if (!TextUtils.isEmpty(photos)) {
            photoUrls = photos.split("#");
            headImage.setVisibility(View.GONE);
        } else {
            // With no photos the banner still gets a single page with an empty URL, which
            // BannerImageHolder does not load, and the round head image is shown on top; tapping
            // it opens the full head image in the viewer.
            photoUrls = new String[]{""};
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCircleHead(this, HttpStringUtil.getImageRealUrl(masterUser.getUserHeadUrl()), headImage, android.R.color.white, 3);
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetPhotoUtil.openImagesShower(MasterInfoFragment.this, new View[]{headImage}, new String[]{HttpStringUtil.getImageRealUrl(masterUser.getUserHeadUrl())}, 0);
                }
            });
        }
        setupBanner(bannerView, photoUrls);

        TextView signTextView = (TextView) holder.getView(R.id.item_master_sign);
        signTextView.setText(masterUser.getFrameOfMind());
        //评价
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.master_ratingbar);
        setGoodOddsViews(masterUser, (TextView) holder.getView(R.id.matser_haoping_count), ratingBar);

        int replyCount = masterUser.getReplyCount();
        int twCount = masterUser.getTwCount();
        // Information replies are the total from getZts minus the question replies, e.g. 30 total
        // and 12 question replies show 18.
        int zixunReplyCount = masterUser.getZts() - masterUser.getReplyCount();
        fansCountView = (TextView) holder.getView(R.id.item_master_follow_tv);
        String introdution = masterUser.getNote();
        if (TextUtils.isEmpty(introdution)) {
            introdution = "暂无";
        }
        // Each counter is capped at 99999 for display, so 123456 replies shows "提问回复(99999)"; the
        // unary plus in the question count does not change the value.
        holder.setText(R.id.item_master_username_tv, masterUser.getUserName())
                .setText(R.id.item_master_level_tv, "Lv" + masterUser.getUserLevel())
                .setText(R.id.item_master_follow_tv, "粉丝数：" + masterUser.getFssl())
                .setText(R.id.item_master_reword_count_tv, "被打赏：" + masterUser.getRewardcount() + "次")
                .setText(R.id.item_master_accept_count_tv, "被采纳：" + masterUser.getAcceptCount() + "次")
                .setText(R.id.item_master_deal_count_tv, "成交数:" + masterUser.getBuycount() + "次")
                .setText(R.id.master_ask_replycount_tv, "提问回复(" + (replyCount > 99999 ? 99999 : replyCount) + ")")
                .setText(R.id.master_zixun_replycount_tv, "资讯回复(" + (zixunReplyCount > 99999 ? 99999 : zixunReplyCount) + ")")
                .setText(R.id.master_ask_count_tv, "他的提问(" + (twCount <= 99999 ? twCount : +99999) + ")")
                .setText(R.id.item_master_sign, masterUser.getFrameOfMind())
                .setText(R.id.item_master_introdution_tv, introdution);
        // The introduction starts read-only; the edit button switches it to editable.
        introductionEdit = (EditText) holder.getView(R.id.item_master_introdution_tv);
        introductionEdit.setEnabled(false);
        editButton = (TextView) holder.getView(R.id.item_master_text_edit);
        TextView cancelButton = (TextView) holder.getView(R.id.item_master_text_cancle);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        // The edit button is hidden and gets no listener for anonymous viewers, and is shown only
        // on the viewer's own profile.
        if (getLoginUser() == null) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(getLoginUser().getUserId() == masterId ? View.VISIBLE : View.GONE);
            editButton.setOnClickListener(this);
        }
        // These open the master's reply and question lists; onClick sends anonymous viewers to
        // login instead.
        holder.getView(R.id.master_ask_replycount_tv).setOnClickListener(this);
        holder.getView(R.id.master_zixun_replycount_tv).setOnClickListener(this);
        holder.getView(R.id.master_ask_count_tv).setOnClickListener(this);

        followButton = (Button) holder.getView(R.id.item_master_follow_btn);
        followButton.setVisibility(View.VISIBLE);
        // Follow states 1 and 3 are treated as already followed and any other value as not
        // followed; onClick uses the same test to choose unfollow or follow.
        int gxWme = masterUser.getGxWme();
        if (gxWme == 1 || gxWme == 3) {
            followButton.setText("已关注");
        } else {
            followButton.setText("关注+");
        }
        followButton.setOnClickListener(this);

        RecyclerView serviceRecycler = (RecyclerView) holder.getView(R.id.master_info_qince_service_rv);
        List<SmMasterType> serviceList = masterUser.getSmMasterTypeList();
        // With services present the empty-content placeholder is hidden; tapping a service is
        // refused for viewers whose appraise type is 1 and when the master has an open chat
        // (ischat 1), otherwise the chat opens with the chosen service.
        if (serviceList != null && !serviceList.isEmpty()) {
            holder.getView(R.id.item_master_service_content).setVisibility(View.GONE);
            final MasterServiceAdapter serviceAdapter = new MasterServiceAdapter(((BaseActivity) getActivity()));
            serviceAdapter.unShowFooterView();
            serviceAdapter.addDataList(serviceList);
            serviceAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder viewHolder, int position) {
                    if (getLoginUser() != null && getLoginUser().getAppraiseType() == 1) {
                        Toast.makeText(getContext(), "您是大师，不能与大师约聊", Toast.LENGTH_SHORT).show();
                    } else if (masterUser.getIschat() == 1) {
                        Toast.makeText(getContext(), "您当前跟 " + masterUser.getUserName() + " 大师有未完成的约聊", Toast.LENGTH_SHORT).show();
                    } else {
                        Qince.openMasterChatActivity(getContext(), masterUser, serviceAdapter.getData().get(position));
                    }
                }
            });
            serviceRecycler.setAdapter(serviceAdapter);
            serviceRecycler.setHasFixedSize(true);
            serviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Nested scrolling is off so the list scrolls together with the surrounding
            // NestedScrollView instead of on its own.
            serviceRecycler.setNestedScrollingEnabled(false);
        } else {
            holder.getView(R.id.item_master_service_content).setVisibility(View.VISIBLE);
        }
        RecyclerView commentRecycler = (RecyclerView) holder.getView(R.id.master_info_qince_comment_rv);
        List<MasterAppraisedJson> commentList = masterUser.getMasterappraiseList();
        // Without appraisals both the section title and the list are hidden.
        if (commentList != null && !commentList.isEmpty()) {
            holder.getView(R.id.item_master_title_comment_layout).setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.VISIBLE);
            MasterAppraiseAdapter appraiseAdapter = new MasterAppraiseAdapter((BaseActivity) getActivity(), masterUser);
            appraiseAdapter.unShowFooterView();
            appraiseAdapter.addDataList(commentList);
            commentRecycler.setAdapter(appraiseAdapter);
            commentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            commentRecycler.setHasFixedSize(true);
            commentRecycler.setNestedScrollingEnabled(false);
        } else {
            holder.getView(R.id.item_master_title_comment_layout).setVisibility(View.GONE);
            commentRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Every handled click first requires a login user; an anonymous click, including edit and
     * cancel, goes to the login screen and does nothing else.
     */
    @Override
    public void onClick(View view) {
        UserSystem user = getLoginUser();
        if (user == null) {
            BaseConfig.goToLoginActivity(getContext());
            return;
        }
        switch (view.getId()) {
            case R.id.item_master_head_large_btn:
                showPhotoPickDialog();
                break;
            case R.id.item_master_follow_btn:
                int gxWme = masterUser.getGxWme();
                if (gxWme == 1 || gxWme == 3) {
                    // The button stays unclickable until onComplete, so a second tap cannot send a
                    // second request while one is pending.
                    followButton.setClickable(false);
                    ManagerRegistry.getPostModelImpl().delFriend(user.getUserId(), masterUser.getUserId(), new ResultUICallback(this) {
                        @Override
                        public void onNext(Object o) {
                            this.handleResult((String) o);
                        }

                        public void handleResult(String result) {

                            // Only a result of exactly "1" counts as success: the state becomes 0
                            // and the fan count drops by one, e.g. 10 becomes 9; any other result
                            // is passed to onError.
                            if (StringUtils.hasDatas(result) && "1".equals(result)) {
                                masterUser.setGxWme(0);
                                masterUser.setFssl(masterUser.getFssl() - 1);
                                followButton.setText("关注+");
                                fansCountView.setText("粉丝数：" + masterUser.getFssl());
                            } else {
                                onError(new ReturnJsonCodeException("操作失败"));
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            followButton.setClickable(true);
                        }
                    });
                } else {
                    // The view clicked here is the follow button itself, and onComplete re-enables
                    // it through followButton.
                    view.setClickable(false);
                    ManagerRegistry.getPostModelImpl().makeFriend(user.getUserId(), masterUser.getUserId(), new ResultUICallback(this) {
                        @Override
                        public void onNext(Object o) {
                            this.handleResult((String) o);
                        }

                        public void handleResult(String result) {
                            if (StringUtils.hasDatas(result) && "1".equals(result)) {
                                // On success the state becomes 1 and the fan count rises by one,
                                // so a later tap takes the unfollow branch.
                                masterUser.setGxWme(1);
                                masterUser.setFssl(masterUser.getFssl() + 1);
                                followButton.setText("已关注");
                                fansCountView.setText("粉丝数：" + masterUser.getFssl());
                            } else {
                                onError(new ReturnJsonCodeException("操作失败"));
                            }

                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            followButton.setClickable(true);
                        }
                    });

                }
                break;
            case R.id.master_ask_replycount_tv:
                Intent it1 = new Intent(getContext(), MyReplyActivity.class);
                it1.putExtra("UserSystem", masterUser);
                // Both reply counters open the same activity, with index 0 for question replies
                // and 1 for information replies.
                it1.putExtra("currIndex", 0);
                startActivity(it1);
                break;
            case R.id.master_zixun_replycount_tv:
                Intent it2 = new Intent(getContext(), MyReplyActivity.class);
                it2.putExtra("UserSystem", masterUser);
                it2.putExtra("currIndex", 1);
                startActivity(it2);
                break;
            case R.id.master_ask_count_tv:
                Intent it3 = new Intent(getContext(), UserQuesActivity.class);
                it3.putExtra("UserSystem", masterUser);
                startActivity(it3);
                break;
            case R.id.item_master_text_edit:
                // In edit mode this click saves; an empty text is stored as the placeholder "暂无".
                if (editing) {

                    String introduction = introductionEdit.getText().toString();
                    if (TextUtils.isEmpty(introduction)) {
                        introduction = "暂无";
                    }
                    // Text over 500 characters only shows a toast, and the break leaves the editor
                    // open with its text untouched.
                    if (introduction.length() > 500) {
                        Toast.makeText(getContext(), "编辑的文字内容不得超过500字", Toast.LENGTH_SHORT).show();
                        break;

                    }
                    editing = false;
                    editButton.setText("编辑");
                    getRootView().findViewById(R.id.item_master_text_cancle).setVisibility(View.GONE);

                    introductionEdit.setBackgroundResource(android.R.color.transparent);
                    introductionEdit.setEnabled(false);
                    introductionEdit.setMinLines(1);
                    // The note is written onto the login user, not masterUser; saveMasterInfo then
                    // shows that object and uploads it.
                    UserSystem loginUser = getLoginUser();
                    loginUser.setNote(introduction);
                    // Shown before the save starts and dismissed by saveMasterInfo's onComplete.
                    progressDialog = new SmProgressDialog.Builder(getContext()).show();
                    saveMasterInfo(loginUser);
                } else {
                    // Entering edit mode shows cancel, relabels the button as save, gives the
                    // field a visible background and grows it to at least three lines.
                    getRootView().findViewById(R.id.item_master_text_cancle).setVisibility(View.VISIBLE);
                    editButton.setText("保存");
                    editing = true;
                    introductionEdit.setBackgroundResource(R.drawable.master_content_et_bg);
                    introductionEdit.requestFocus();
                    introductionEdit.setEnabled(true);
                    introductionEdit.setMinLines(3);
                }
                break;
            case R.id.item_master_text_cancle:
                // Cancel restores the note stored on the login user, so unsaved text is discarded.
                String introduction1 = getLoginUser().getNote();

                if (TextUtils.isEmpty(introduction1)) {
                    introduction1 = "暂无";
                }
                introductionEdit.setText(introduction1);
                introductionEdit.setEnabled(false);
                editing = false;
                introductionEdit.setMinLines(1);
                editButton.setText("编辑");
                introductionEdit.setBackgroundResource(android.R.color.transparent);

                getRootView().findViewById(R.id.item_master_text_cancle).setVisibility(View.GONE);
                // Closes the soft keyboard that editing may have opened.
                AppUtil.closeInputWindow(introductionEdit);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the given user right away through setMasterUser, then uploads it with perfectInfo set
     * to 0 and the password cleared.
     */
    private void saveMasterInfo(UserSystem user) {
        setMasterUser(user);
        user.setPerfectInfo(0);
        user.setPassword(null);
        // the telephone is left out of the upload and restored afterwards
        String telephone = user.getTelephone();
        user.setTelephone(null);
        ManagerRegistry.getPostModelImpl().postUserSaveToServer(user, new ResultUICallback() {
            @Override
            public void onNext(Object o) {
                this.handleSaved((ReturnJson) o);
            }

            public void handleSaved(ReturnJson returnJson) {
                // Shows the message text the server returned, then asks the host to reload the
                // profile.
                Toast.makeText(getContext(), returnJson.getContent(), Toast.LENGTH_SHORT).show();
                if (getActivity() instanceof UserInfoActivity) {
                    ((UserInfoActivity) getActivity()).loadUserInfo();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The dialog may come from the introduction save or the photo upload; both end
                // here once the request completes.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        // Runs as soon as the request has been issued, not when its response arrives, so the local
        // object keeps its phone number.
        user.setTelephone(telephone);
    }

    /**
     * Turns a percentage string into text and stars on a five-star scale, e.g. "86%" gives 86 /
     * 100 * 5 = 4.3 stars and the text "86%".
     */
    private void setGoodOddsViews(UserSystem item, TextView percentView, RatingBar ratingBar) {
        double percentFloat = 0f;
        String goodOdds = item.getGoodOdds();
        // An empty value shows "0%" and zero stars, and "100.0%" is shortened to "100%" for
        // display.
        if (TextUtils.isEmpty(goodOdds)) {
            goodOdds = "0%";
        } else {
            if (goodOdds.equals("100.0%")) {
                goodOdds = "100%";
            }
        }
        String percentStr = goodOdds.replace("%", "");

        // A value that does not parse leaves the rating at 0 while the text is still shown as
        // given.
        try {
            float f = Float.valueOf(percentStr) / 100f;
            percentFloat = f * 5;
        } catch (NumberFormatException e) {
        }
        if (ratingBar != null) {
            ratingBar.setRating((float) percentFloat);
        }
        if (percentView != null) {
            percentView.setText(goodOdds);
        }
    }

    /**
     * An empty or null array hides the banner; otherwise it is made visible and given one page per
     * URL.
     */
    private void setupBanner(ConvenientBanner<String> mBannerView, String[] photoUrls) {
        if (photoUrls == null || photoUrls.length == 0) {
            mBannerView.setVisibility(View.GONE);
            return;
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }
        final List<String> imageUrls = Arrays.asList(photoUrls);
        // Several photos get page indicators centred under the banner and turn automatically every
        // 5000 ms; a single photo gets no indicators and no looping.
        if (photoUrls.length > 1) {
            mBannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder(MasterInfoFragment.this);
                }
            }, imageUrls)
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .startTurning(5000L)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else {
            mBannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder(MasterInfoFragment.this);
                }
            }, imageUrls)
                    .setPointViewVisible(false)
                    .setCanLoop(false);
        }
    }

    /**
     * Creates one centre-cropped ImageView per banner page and loads each page's URL into it
     * through the owning fragment.
     */
    private class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;
        private Fragment fragment;

        public BannerImageHolder(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The URL is turned into its HD form; an empty result leaves the page unloaded, which
            // is how the empty placeholder page stays blank.
            String url = HttpStringUtil.getHDImageRealUrl(data);
            if (!TextUtils.isEmpty(url))
                ImageLoader.getInstance().load(fragment, url, imageView, R.drawable.icon_default_horizontal);
        }
    }


    /**
     * 相机
     */
    public void showPhotoPickDialog() {
        String title;
        // The title reads add or change depending on whether the login user already has photos.
        if (TextUtils.isEmpty(getLoginUser().getPhotos())) {
            title = "添加图片";
        } else {
            title = "修改图片";
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(new String[]{"选择本地照片", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both choices crop to a 5:3 landscape frame with the library's own crop
                        // screen; item 0 picks from local photos and item 1 opens the camera.
                        CropOptions cropOptions = new CropOptions.Builder()
                                .setAspectY(3)
                                .setAspectX(5)
                                .setWithOwnCrop(true)
                                .create();
                        switch (which) {
                            case 0:
                                GetPhotoUtil.pickImageAndCrop(MasterInfoFragment.this.getActivity(), getTakePhoto(), cropOptions);
                                break;
                            case 1:
                                GetPhotoUtil.takePhotoAndCrop(MasterInfoFragment.this.getActivity(), getTakePhoto(), cropOptions);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }


    @Override
    protected void onGetPhoto(List images) {
        // Only the first returned image is used.
        if (!images.isEmpty()) {
            String path = (String) images.get(0);
            progressDialog = new SmProgressDialog.Builder(getContext()).show();
            if (!TextUtils.isEmpty(path)) {
                // The uploaded file is named "cli_a_" plus a short timestamp plus a random number
                // from 0 to 999, with a .jpg extension.
                ManagerRegistry.getFileHttpService().uploadFile(getContext(), path, "cli_a_" + Formater.formatAsTimeShort(new Date()) + new Random().nextInt(1000) + ".jpg", getLoginUser(), new ResponseCallback(this) {
                    @Override
                    public void _onResponse(Call call, Object result) throws IOException {
                        this.handleUploaded(call, (String) result);
                    }

                    public void handleUploaded(Call call, String url) throws IOException {
                        UserSystem loginUser = getLoginUser();
                        // The HD URL of the upload replaces the whole photo list, so the profile
                        // is left with this one photo; saveMasterInfo then shows, saves and later
                        // dismisses the dialog.
                        loginUser.setPhotos(HttpStringUtil.getHDImageRealUrl(url));
                        saveMasterInfo(loginUser);
                    }

                    @Override
                    public void _onFailure(Call call, Throwable t) {
                        // On failure a toast is shown and the dialog is dismissed here, since
                        // saveMasterInfo is never reached.
                        super._onFailure(call, t);
                        Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

}

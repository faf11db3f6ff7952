/*
 * Binds a home-feed RecyclerView that shows a banner header, a horizontal strip of ask types and
 * then one row per question. Both headers are inflated once in the constructor. Header position 0
 * is the banner and position 1 is the type strip. The banner and type lists only arrive through
 * the setters and are read each time a header binds, so the caller must trigger a rebind after
 * setting them. Each question row is restyled on every bind, because holders are reused, from the
 * question's type, its pinned flag, its status, its hot reply and its privacy flag. Private
 * questions show a blurred title and photo, and recycled rows cancel any pending subscription.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.Smmaintip;
import com.galbedex.baseproject.util.BitmapUtil;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.views.ques.QuesAskActivity;

import java.io.Serializable;
import java.util.List;

public class HomeQuestionAdapter extends BaseRVAdapter<SmAskQuestionJson> {
	private LayoutInflater inflater;
	private Context context;
	private Fragment fragment;
	private List<Smmaintip> banners;
	private List<MainAskTypeJson> askTypes;
	/**
	 * These colours and the two gold icons are resolved once in the constructor, so binding a row
	 * never looks up resources.
	 */
	private int orangeColor;
	private int vipColor;
	private int mainColor;
	private int textColor;
	private Drawable vipGoldIcon;
	private Drawable normalGoldIcon;

	/**
	 * The fragment must already be attached: its context is read here to build the inflater and to
	 * resolve colours and drawables.
	 */
	public HomeQuestionAdapter(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.inflater = LayoutInflater.from(context);
		// The root view only supplies layout parameters, because both headers are inflated with
		// attachToRoot false. Those parameters are then replaced with RecyclerView ones.
		ViewGroup rootView = null;
		if (fragment instanceof BaseFragment) {
			rootView = (ViewGroup) ((BaseFragment) fragment).getRootView();
		}
		View bannerView = inflater.inflate(R.layout.item_main_ad, rootView, false);
		bannerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		// This header is added first, which makes it header position 0, the case that
		// onBindHeadViewHolder binds to the banner.
		addHeader(bannerView, new BannerViewHolder(bannerView));
		View typeView = inflater.inflate(R.layout.fragment_home_item_type, rootView, false);
		// The type strip gets a fixed height of 71dp, converted to pixels for the current screen
		// density.
		typeView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils
				.dp2px(fragment.getContext(), 71.0F)));
		addHeader(typeView, new SparseArrayViewHolder(typeView));
		// Orange marks normal rewards, and red marks VIP questions, meaning askTypeId 1.
		orangeColor = Color.parseColor("#ff7901");
		vipColor = Color.parseColor("#ef5050");
		// Context.getColor(int) only exists from API 23, so older devices go through
		// Resources.getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mainColor = context.getColor(R.color.app_main_color);
			textColor = context.getColor(R.color.text_32);
		} else {
			textColor = context.getResources().getColor(R.color.text_32);
			mainColor = context.getResources().getColor(R.color.app_main_color);
		}
		// Context.getDrawable(int) only exists from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			vipGoldIcon = context.getDrawable(R.drawable.icon_distinguished_vip_gold);
			normalGoldIcon = context.getDrawable(R.drawable.icon_distinguished_normal_gold);
		} else {
			vipGoldIcon = context.getResources().getDrawable(R.drawable.icon_distinguished_vip_gold);
			normalGoldIcon = context.getResources().getDrawable(R.drawable.icon_distinguished_normal_gold);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so both icons are
		// given their intrinsic size once here.
		vipGoldIcon.setBounds(0, 0, vipGoldIcon.getIntrinsicWidth(), vipGoldIcon.getIntrinsicHeight());
		normalGoldIcon.setBounds(0, 0, normalGoldIcon.getIntrinsicWidth(), normalGoldIcon.getIntrinsicHeight());
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_main_ques_list, parent, false);
		return new QuestionViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
		// The position is used directly as an index into getData(). A null entry leaves the row's
		// views untouched.
		final QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
		final SmAskQuestionJson question = getData().get(position);
		if (question != null) {
			ImageLoader.getInstance().loadCircleHead(fragment,
					HttpStringUtil.getImageRealUrl(question.getUserHeadUrl()),
					questionHolder.headImage, R.color.bg_title, 2);
			String userName = question.getUserName();
			// An empty name, or one containing the text "null", is replaced by a generic user
			// label.
			if (TextUtils.isEmpty(userName) || userName.contains("null")) {
				questionHolder.nameText.setText("用户");
			} else {
				questionHolder.nameText.setText(userName);
			}
			Integer payPoint = question.getPayPoint();
			String goldStr = "";
			// The reward reads "<points>金币". For example, payPoint 30 gives "30金币", and a null or
			// negative payPoint gives "0金币".
			if (payPoint != null && payPoint >= 0) {
				goldStr += payPoint;
			} else {
				goldStr += 0;
			}
			goldStr += "金币";
			questionHolder.rewardGoldText.setText(goldStr);
			// 设置标题图片
			if (TextUtils.isEmpty(question.getSmAskType())) {
				questionHolder.contentText.setTextColor(textColor);
				questionHolder.rewardGoldText.setTextColor(orangeColor);
				questionHolder.rewardGoldText.setCompoundDrawables(normalGoldIcon, null, null, null);
				questionHolder.typeText.setVisibility(View.GONE);
				questionHolder.vipTipImage.setVisibility(View.GONE);
				questionHolder.bgLayout.setBackgroundResource(android.R.color.white);
			} else {
				questionHolder.typeText.setText(question.getSmAskType());
				questionHolder.typeText.setVisibility(View.VISIBLE);
				if (question.getAskTypeId() == 1) {
					questionHolder.contentText.setTextColor(vipColor);
					questionHolder.vipTipImage.setVisibility(View.VISIBLE);
					questionHolder.typeText.setBackgroundResource(R.drawable.icon_distinguished_vip_post);
					questionHolder.rewardGoldText.setTextColor(vipColor);
					questionHolder.rewardGoldText.setCompoundDrawables(vipGoldIcon, null, null, null);
				} else {
					questionHolder.contentText.setTextColor(textColor);
					questionHolder.vipTipImage.setVisibility(View.GONE);
					questionHolder.typeText.setBackgroundResource(R.drawable.icon_distinguished_guests_post);
					questionHolder.rewardGoldText.setTextColor(orangeColor);
					questionHolder.rewardGoldText.setCompoundDrawables(normalGoldIcon, null, null, null);
				}
			}
			// 置顶
			if (question.getIstop() != null && question.getIstop() == 1) {
				questionHolder.stickImage.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the pin icon's space, so the row layout does
				// not shift between pinned and unpinned questions.
				questionHolder.stickImage.setVisibility(View.INVISIBLE);
			}
			// 加载图片
			String image = question.getPhotoUrl();
			// With no single photo URL, the first entry of the '#'-separated list is used. For
			// example, "a.jpg#b.jpg" gives "a.jpg".
			if (TextUtils.isEmpty(image)) {
				image = question.getPhotoUrls().split("#")[0];
			}
			// The server's default question image path is treated the same as no image, and the
			// local placeholder drawable is shown instead.
			if (TextUtils.isEmpty(image) || image.contains("default/questionDefault.jpg")) {
			    // 默认图片
				questionHolder.homeImage.setImageResource(R.drawable.ic_askques_default_image);
			} else {
				loadQuestionImage(question, HttpStringUtil.getImageRealUrl(image), questionHolder);
			}
			// This local variable shadows the context field, which is why the expression call
			// below passes this.context.
			String context = question.getQueDes();
			if (TextUtils.isEmpty(context)) {
				context = "诚心求解";
			}

			// joinUsers holds '#'-separated "name=value" entries, and only each name is kept. For
			// example, "amy=1#bob=2" with description "hi" becomes "amy bob hi" before it is
			// formatted.
			if (question.getJoinUsers() != null && question.getJoinUsers().length() > 0) {
				String[] args = question.getJoinUsers().split("#");
				String names = "";
				for (int i = 0; i < args.length; i++) {
					names += args[i].split("=")[0] + " ";
				}
				context = ContentFormatUtil.format(names + context.trim());
			}
			// Face-pattern matches in the text are turned into expression spans before the text is
			// displayed.
			SpannableString spannContent = ExpressionUtil.getExpressionString(this.context, context,
					ExpressionUtil.FACE_PATTERN);
			questionHolder.contentText.setText(spannContent);
			questionHolder.timeText.setText(question.getAskTime());
			questionHolder.answerCountText.setText(String.valueOf(question.getAnswercount()));

			// Only status 2 shows the status icon. A null or any other status hides it but keeps
			// its space.
			if (question.getStatus() != null
					&& question.getStatus() == 2) {
				questionHolder.statusImage.setVisibility(View.VISIBLE);
			} else {
				questionHolder.statusImage.setVisibility(View.INVISIBLE);
			}
			questionHolder.replyCountText.setText(String.valueOf(question.getReplyCount()));

			SmAskReplyJson hotReplyJson = question.getSmAskReplyHot();
			// With no hot reply, an invitation to answer is shown. A reply with no text but a
			// voice URL shows a voice label. Otherwise the ask_reply_hot string is filled with the
			// replier's name and text.
			if (hotReplyJson == null) {
				questionHolder.hotReplyText.setText("暂时还没有人解答，赶紧来抢占沙发！");
			} else {
			    // 语音
				if (TextUtils.isEmpty(hotReplyJson.getReplyDes()) && !TextUtils.isEmpty(hotReplyJson.getVoiceUrl())) {
					questionHolder.hotReplyText.setText("[语音回复]");
				} else {
					String hotReplyStr = String.format(fragment.getResources().getString(R.string.ask_reply_hot),
							hotReplyJson.getUserName(), hotReplyJson.getReplyDes());
					SpannableString content = ExpressionUtil.getExpressionString(this.context, hotReplyStr,
							ExpressionUtil.FACE_PATTERN);
					questionHolder.hotReplyText.setText(content);
				}
			}
			// 如果是隐私问题，隐藏问题内容
			if (isHidden(question)) {
				questionHolder.contentText.setVisibility(View.INVISIBLE);
				questionHolder.privacyImage.setVisibility(View.VISIBLE);
				// 高斯模糊，异步处理，将模糊后的图片设置会前台
				questionHolder.contentText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
						BitmapUtil.converViewToBlurBitmap(questionHolder.contentText,questionHolder.blurImage,question.getAskTitle());
                    }
                },10L);
			} else {
				// Clearing the bitmap stops a reused row from showing the blur left by an earlier
				// private question.
				questionHolder.blurImage.setImageBitmap(null);
				questionHolder.privacyText.setVisibility(View.GONE);
				questionHolder.privacyImage.setVisibility(View.GONE);
				questionHolder.contentText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Headers bind by header index: 0 is the banner and 1 is the type strip.
		if (position == 0) {
			setupBanner(((BannerViewHolder) holder).banner);
		} else if (position == 1) {
			RecyclerView recyclerView = ((SparseArrayViewHolder) holder).getView(R.id.home_item_type_rv);
			// A null list hides the strip, while an empty list shows it with no items.
			if (askTypes == null) {
				recyclerView.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.VISIBLE);
				recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL,
						false));
				AskTypeAdapter adapter;
				// The child adapter and its click listener are only created on the first bind.
				// Later binds clear the existing adapter before adding the list again, so items
				// never pile up.
				if (recyclerView.getAdapter() == null) {
					adapter = new AskTypeAdapter(fragment);
					adapter.unShowFooterView();
					recyclerView.setAdapter(adapter);
					recyclerView.setHasFixedSize(true);
					adapter.setItemClickListener(new OnRvItemClickListener() {

						@Override
						public void onClick(RecyclerView.ViewHolder holder, int position) {
							// The listener reads the askTypes field when the click happens, so it
							// always uses the latest list. The cast requires MainAskTypeJson to be
							// Serializable for the Intent extra.
							if (askTypes != null) {
								Intent intent = new Intent(fragment.getContext(), QuesAskActivity.class);
								intent.putExtra("ask_type", (Serializable) askTypes.get(position));
								fragment.startActivity(intent);
							}
						}
					});
				} else {
					adapter = (AskTypeAdapter) recyclerView.getAdapter();
					adapter.cleanData();
				}
				adapter.addDataList(askTypes);
			}
		}
	}

	/**
	 * Each ask type shows only its image, resolved through getRealUrl, with icon_default as the
	 * placeholder while loading or on failure.
	 */
	class AskTypeAdapter extends BaseRVAdapter<MainAskTypeJson> {
		private Fragment fragment;

		public AskTypeAdapter(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(fragment.getContext()).inflate(
					R.layout.fragment_home_item_type_sub_item, parent, false);
			return new SparseArrayViewHolder(view);
		}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
			MainAskTypeJson data = getData().get(position);
			if (data != null) {
				ImageView imageView = ((SparseArrayViewHolder) holder).getView(R.id.item_type_sub_item_iv);
				ImageLoader.getInstance().load(fragment, HttpStringUtil.getRealUrl(data.getSimg()), imageView,
						R.drawable.icon_default);
			}
		}
	}

	/**
	 * The holder looks up the banner once and requests focus for it when the holder is created.
	 */
	private class BannerViewHolder extends RecyclerView.ViewHolder {
		ConvenientBanner banner;

		BannerViewHolder(View itemView) {
			super(itemView);
			banner = (ConvenientBanner) itemView.findViewById(R.id.item_main_ad_banner);
			banner.requestFocus();
		}
	}

	/**
	 * Every row view is looked up once here, so binding only sets values on the cached references.
	 */
	private class QuestionViewHolder extends RecyclerView.ViewHolder {
		// 用户头像
		private ImageView headImage;
		// 用户昵称
		private TextView nameText;
		// 金币数量
		private TextView rewardGoldText;
		// 置顶
		private ImageView stickImage;
		// 问题类型
		private TextView typeText;
		// 回答状态
		private ImageView statusImage;
		// 问题内容
		private TextView contentText;
		// 提问时间
		private TextView timeText;
		// 问题图片
		private ImageView homeImage;
		/**
		 * Receives the blurred rendering of a private question's title and is cleared for public
		 * ones.
		 */
		private ImageView blurImage;
		// 回答数量
		private TextView answerCountText;
		// 回复数量
		private TextView replyCountText;
		// 最热回答
		private TextView hotReplyText;
		// VIP标识
		private ImageView vipTipImage;
		// 背景布局
		private RelativeLayout bgLayout;
		// 隐私标志
		private TextView privacyText;
		// 隐私标志
		private ImageView privacyImage;
		/**
		 * Any live subscription stored here is cancelled in onViewRecycled before the holder is
		 * reused.
		 */
		public rx.Subscription subscription;

		QuestionViewHolder(View view) {
			super(view);
			headImage = (ImageView) view.findViewById(R.id.item_home_head_img);
			nameText = (TextView) view.findViewById(R.id.item_home_name_txt);
			rewardGoldText = (TextView) view.findViewById(R.id.item_reward_gold_txt);
			stickImage = (ImageView) view.findViewById(R.id.item_stick_txt);
			typeText = (TextView) view.findViewById(R.id.item_head_type);
			statusImage = (ImageView) view.findViewById(R.id.item_ques_status_img);
			contentText = (TextView) view.findViewById(R.id.item_question_content_txt);
			timeText = (TextView) view.findViewById(R.id.item_time_txt);
			homeImage = (ImageView) view.findViewById(R.id.item_home_img);
			answerCountText = (TextView) view.findViewById(R.id.item_answer_number_txt);
			replyCountText = (TextView) view.findViewById(R.id.item_reply_count_txt);
			hotReplyText = (TextView) view.findViewById(R.id.tv_ask_reply_hot);
			vipTipImage = (ImageView) view.findViewById(R.id.item_home_head_vip_tip);
			bgLayout = (RelativeLayout) view.findViewById(R.id.item_home_bg_layout);
			blurImage = (ImageView)view.findViewById(R.id.item_blur_view);
			privacyText = (TextView) view.findViewById(R.id.item_question_privacy_txt);
			privacyImage = (ImageView) view.findViewById(R.id.item_privacy_iv);
		}
	}

	/**
	 * Only stores the reference and does not notify the adapter, so the banner changes on the next
	 * bind of header 0.
	 */
	public void setBanners(List<Smmaintip> banners) {
		this.banners = banners;
	}

	/**
	 * Only stores the reference. The type strip picks it up on the next bind of header 1.
	 */
	public void setAskTypes(List<MainAskTypeJson> askTypes) {
		this.askTypes = askTypes;
	}

	/**
	 * Several banners get indicator dots, centred, and turn automatically every 5000 ms. A single
	 * banner has no dots and no looping. A null or empty list hides the banner.
	 */
	private void setupBanner(final ConvenientBanner banner) {
		if (banners != null && !banners.isEmpty()) {
			banner.setVisibility(View.VISIBLE);
			if (banners.size() > 1) {
				banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
					@Override
					public Object createHolder() {
						return createViewHolder();
					}

					public BannerHolder createViewHolder() {
						return new BannerHolder(fragment.getActivity());
					}
				}, banners).setPointViewVisible(true).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused })
						// 设置指示器的方向
						.startTurning(5000L).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
			} else {
				banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
					@Override
					public Object createHolder() {
						return createViewHolder();
					}

					public com.bigkoo.convenientbanner.holder.Holder createViewHolder() {
						return new BannerHolder(fragment.getActivity());
					}
				}, banners).setPointViewVisible(false).setCanLoop(false);
			}
		} else {
			banner.setVisibility(View.GONE);
		}

	}

	/**
	 * 判断问题是否为隐私问题，默认为公开
	 */
	private boolean isHidden(SmAskQuestionJson question) {
		// A null ishide counts as public, and only the value 1 marks a question as private.
		if (question.getIshide() != null && question.getIshide() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Private questions load their photo through the blurring loader. Public ones load it normally
	 * with icon_default as the placeholder.
	 */
	private void loadQuestionImage(SmAskQuestionJson question, String url, QuestionViewHolder holder) {
		ImageView imageView = holder.homeImage;
		if (isHidden(question)) {
			ImageLoader.getInstance().loadBlur(fragment, url, imageView);
		} else {
			ImageLoader.getInstance().load(fragment, url, imageView, R.drawable.icon_default);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder instanceof QuestionViewHolder) {
			rx.Subscription subscription = ((QuestionViewHolder) holder).subscription;
			if (subscription != null && !subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
		}
		super.onViewRecycled(holder);
	}
}

/*
 * Runs a tarot draw screen as a chain of animation steps, driven by the state field, a Handler
 * built on the thread that runs initViewsAndEvents, and callbacks from the deck image and the card
 * views. Once the divination frame is first laid out, card sizes are derived from its height.
 * Tapping the deck moves it down, prefetches a Tarot and spreads ten card views from a background
 * thread. When a card view reports the spread finished, the deck moves back up, and a further tap
 * shows the fetched card, which the flip callback scales into the result slot before the result
 * text fades in. The again button reverses that scale for a new round.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.Tarot;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.tarot.RotateTarotImageView;
import com.galbedex.sm.ui.util.tarot.TarotCardView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * Acts as its own Handler callback, click listener, deck and card callback and as the Runnable for
 * the spreading thread, so all of these share the fields below.
 */
public class StarsignTarotDivinationActivity extends BaseActivity implements Handler.Callback, OnClickListener,RotateTarotImageView.FlipListener,RotateTarotImageView.TransCallback,TarotCardView.CardCallback,Runnable{
	
	private static final String LOG_TAG = "StarsignTarotDivinationActivity";
	
	/**
	 * Message codes for handleMessage; they share numbers with the state codes below but are a
	 * separate namespace.
	 */
	private static final int 	FLIP_CARD 			= 0x0000;
	private static final int 	SPREAD_CARD 		= 0x0001;
	private static final int 	RETURN_CARDS 		= 0x0002;
	private static final int 	OPEN_TAROT 			= 0x0003;
	private static final int 	SHOW_RESULT 		= 0x0004;
	private static final int 	SHOW_RESULT_LAYOUT 	= 0x0005;
	private static final int 	PROGRESS_SHOW 		= 0x0006;
	private static final int 	PROGRESS_CANCEL 	= 0x0007;
	
	/**
	 * State codes for the state field; the code also assigns the literals -1 and 0 for
	 * INVALIDE_STATE and STATE_RESULT.
	 */
	private static final int 	INVALIDE_STATE 			= -0x0001;
	//占卜动画状态
	private static final int 	STATE_FLIP_CARD 		= 0x001;
	private static final int 	STATE_SPREAD_CARD 		= 0x002;
	private static final int 	STATE_OPEN_TAROT 		= 0x003;
	private static final int 	STATE_RESULT 			= 0x000;
	/**
	 * Decides what a tap on the deck does: STATE_SPREAD_CARD starts the spread and INVALIDE_STATE
	 * shows the result, while other values ignore the tap.
	 */
	private int 		state=INVALIDE_STATE;
	
	private TextView tarotNameView,directionView;
	private TextView relatedWordsView ,horoscopeView,moralView;
	private Button againButton,shareButton;
	private Handler handler;
	private LinearLayout divinationLayout,logoLayout;
	private FrameLayout divinationFrame;
	private TextView tipsView;
	private LinearLayout selectLayout;
	private RotateTarotImageView tarotImage ;
	private AbsoluteLayout dragLayout ;
	/**
	 * Pixel sizes read in the global layout callback; they stay 0 until the frame has been
	 * measured, so every size computed from them needs that callback to have run first.
	 */
	private int screenWidth ;
	private int logoHeight;
	private int frameHeight , frameTop;
	private AskQuestionRequester tarotApi;
	/**
	 * Deck card size, set by layoutTarot and reused by every later placement and scale step.
	 */
	private int tarotWidth=0,tarotHeight=0;
	private Tarot tarot;
	private UserSystem currentUser ;
	private ScrollView resultScroll;
	private ImageView resultImage;
	private Dialog progressDialog;

	/**
	 * Card indexes not yet added to dragLayout; filled 9 down to 0 and drained at random by run.
	 */
	private List<Integer>pendingIndexes;
	
	/**
	 * The ten card views keyed by card index, read on the main thread to find where an inserted
	 * card belongs.
	 */
	private SparseArray<View>cardViews;
	/**
	 * Indexes already sent for display, kept sorted so each new card's neighbour above it can be
	 * found.
	 */
	private List<Integer>placedIndexes;
	
	/**
	 * One params object shared by all ten cards, so they all get the deck's width and height.
	 */
	private LayoutParams cardLayoutParams ;
	
	/**
	 * Executes each UI step on the handler's thread; returning true marks every message as
	 * consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case FLIP_CARD:
			//设置图片宽高尺寸大小
			//设置占卜框中塔罗牌为静止状态,并layout到占卜框屏幕中央
			layoutTarot();
			break;
		case SPREAD_CARD:
			// Appending and bringing to front puts this card above every card already shown.
			View view = (View)msg.obj ;
			dragLayout.addView(view, cardLayoutParams);
			dragLayout.bringChildToFront(view);
			break;
		case RETURN_CARDS:
			view = (View)msg.obj ;
			// arg1 is the next larger placed card index; inserting at that card's child position
			// puts the new card just beneath it, so the stack stays ordered by index whatever
			// order run picks.
			int index = dragLayout.indexOfChild(cardViews.get(msg.arg1));
			dragLayout.addView(view, index,cardLayoutParams);
			break;
		case OPEN_TAROT:
			// Hides the deck while the spread cards are shown and fades in the selection panel
			// with the second tip.
			tarotImage.clearAnimation();
			tarotImage.setVisibility(View.GONE);
			Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			selectLayout.startAnimation(translateAnimation);
			selectLayout.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.str_tarot_divination_second);
			break;
		case SHOW_RESULT:
			showResult();
			break;
		case SHOW_RESULT_LAYOUT:
			divinationLayout.setVisibility(View.GONE);
			resultScroll.setVisibility(View.VISIBLE);
			break;
		case PROGRESS_SHOW:
			progressDialog = new SmProgressDialog.Builder(this).setMessage("分享中...").show();
			break;
		case PROGRESS_CANCEL:

			// Dismissal can throw if the window is already gone, so the failure is only logged.
			try {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public int getStatusBarColor() {
		return R.color.color_795ab7;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_starsign_tarot_divination;
	}

	SocialShareDialog shareDialog;
	@Override
	protected void initViewsAndEvents() {
		// Creates the share dialog now so the share button only has to show it.
		shareDialog = new SocialShareDialog(this);
		shareDialog.getShareInfoByShareKind(7);

		// Built on the thread that runs initViewsAndEvents, so messages sent from the spreading
		// thread or the network callback run their view changes on that thread.
		handler = new Handler(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		
		divinationLayout = (LinearLayout)findViewById(R.id.ll_tarot_divination);
		logoLayout = (LinearLayout) findViewById(R.id.ll_tarot_logo);
		divinationFrame = (FrameLayout)findViewById(R.id.fl_tarot_divination);
		tipsView = (TextView)findViewById(R.id.tv_tarot_tips);
		selectLayout = (LinearLayout)findViewById(R.id.ll_tarot_select);
		tarotImage = (RotateTarotImageView)findViewById(R.id.rtiv_tarot);
		dragLayout = (AbsoluteLayout) findViewById(R.id.al_tarot_drag);
		//获得屏幕宽度
		screenWidth  = ScreenUtils.getWidth(this);
		tarotApi = ManagerRegistry.getStarsignTarotService();
		currentUser = UserSessionManager.getInstance().getUserSystem();
		resultScroll = (ScrollView)findViewById(R.id.sv_tarot_result);
		resultImage = (ImageView)findViewById(R.id.iv_tarot_result);
		tarotNameView = (TextView)findViewById(R.id.tv_tarot_name);
		directionView = (TextView)findViewById(R.id.tv_tarot_ditection);
		relatedWordsView = (TextView)findViewById(R.id.tv_tarot_related_word);
		horoscopeView = (TextView)findViewById(R.id.tv_tarot_horoscope);
		moralView = (TextView)findViewById(R.id.tv_tarot_des);
		againButton = (Button)findViewById(R.id.btn_again);
		againButton.setOnClickListener(this);
		shareButton = (Button)findViewById(R.id.gv_share);
		shareButton.setOnClickListener(this);
		//分割框尺寸变化后准备图片的宽高、手牌的偏移量和缩放倍数
		 divinationFrame.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
		         // Runs on the first layout pass, when the frame and logo heights are known.
		         @Override  
		         public void onGlobalLayout() {
		        	 //占卜框的高度
		             frameHeight =divinationFrame.getHeight();
		             logoHeight = logoLayout.getHeight();
		             //占卜框在屏幕上的顶部位置
		             int[] location = new int[2] ; 
		             // location[1] is the frame's top edge in screen coordinates; each card view
		             // receives it.
		             divinationFrame.getLocationOnScreen(location);
     				frameTop = location[1];
     				
     			    Logger.t(LOG_TAG).d("\u2461 height:"+frameHeight+" top:"+frameTop);
		             // Removing the listener keeps later layouts from posting FLIP_CARD again and
		             // rebuilding the deck.
		             divinationFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		             handler.sendEmptyMessage(FLIP_CARD);
		         }  
		     });
	}
	
	/**
	 * Sizes the deck, the selection panel and the result image from the measured frame, then makes
	 * the deck tappable.
	 */
	private void layoutTarot(){
		//设置图片宽高尺寸大小
		//设置占卜框中塔罗牌为静止状态,并layout到占卜框屏幕中央
		
		//塔罗牌的大小---高为占卜框高度的1/2.5，宽按塔罗牌243:422的尺寸比例设置
		tarotHeight = (int) ((int)frameHeight/2.5);
		// Keeps the 243:422 card ratio; for a 1000 px frame the height is 400 and the width
		// 400*243/422 = 230 after integer division.
		tarotWidth = tarotHeight*243/422;
		Logger.t(LOG_TAG).d("\u2461"+"tarotWidth:"+tarotWidth+" tarotHeight:"+tarotHeight);
		//塔罗牌大小及居中位置
		LayoutParams params = new LayoutParams(tarotWidth, tarotHeight);
		params.gravity = Gravity.CENTER;
		tarotImage.setLayoutParams(params);
		//选择面板大小及底部对齐位置
		params = new LayoutParams(tarotWidth, tarotHeight);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		selectLayout.setLayoutParams(params);
		//结果图片的宽高
		int resultW = (int)(screenWidth/3f);
		// The result image is a third of the screen wide with the same ratio, e.g. 1080 px gives
		// 360 by 625.
		int resultH = (int)(screenWidth/3f*422/243);
		Logger.t(LOG_TAG).d("resultW "+resultW+" resultH "+resultH);
		//结果界面缩放后图片的大小
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(resultW, resultH);
		resultImage.setLayoutParams(params1);
		tarotImage.initFlip(StarsignTarotDivinationActivity.this, 0);
		tarotImage.setTransCallback(StarsignTarotDivinationActivity.this);
		//可以抽牌
		state = STATE_SPREAD_CARD;
		tarotImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_again :
			//再次抽取一张
			resultScroll.scrollTo(0, 0);
			tarotImage.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			state = STATE_FLIP_CARD;
			//重新设定缩放倍数和偏移量
			int padding = ScreenUtils.dip2px(this, 16);
			// The inverse of the scale used in onFlipStateChanged, e.g. 230/360 = 0.64, shrinking
			// the result-size card back to deck size.
			float toScale = (float)tarotWidth/(screenWidth/3f);
			Logger.t(LOG_TAG).d("toScale "+toScale);
			float toX = (screenWidth/2 - tarotWidth/2-padding) + tarotWidth*toScale;
			float toY = (frameHeight/2 - tarotHeight/2+logoHeight-padding/2) + tarotHeight*toScale ;
			tarotImage.startTranslateScale(toX, toY, state, toScale);
			break;
		case R.id.gv_share:
			if(!shareDialog.isShowing()) {
				shareDialog.show();
			}
			break;
		case R.id.rtiv_tarot:
			if(STATE_SPREAD_CARD == state){
				//启动转换动画，同时预先请求塔罗牌
				tarot = null;
				// The card is cleared first so a card from the previous round can't be shown, and
				// the request is sent early so the result is often ready before the user taps
				// again.
				tarotImage.startTranslate(0, tarotHeight*3/4, state);
				tarotImage.setEnabled(false);
				requestTarot(false);
			}else{
				// INVALIDE_STATE is the waiting state set once the deck has moved back up; if the
				// prefetch has not yet returned, the request is repeated and the result is shown
				// when it arrives.
				if(INVALIDE_STATE == state){
					if(tarot == null) {
						//向服务器请求塔罗牌
						requestTarot(true);
					} else {
						//显示占卜结果
						tarotImage.setTarotImage(tarot.getTarotimage());
						tarotImage.setEnabled(false);
						// The result texts are posted through the handler rather than filled in
						// directly.
						handler.sendEmptyMessage(SHOW_RESULT);
					}

				}
			}
			
			break;
		}
	}
	
	
	

	@Override
	public void onStateChanged(int state) {
		// The parameter shadows the field, so assignments inside use this.state.
		if(STATE_SPREAD_CARD == state){
			//设置占卜框中塔罗牌为静止状态,并水平居中
			LayoutParams params = new LayoutParams(tarotWidth, tarotHeight);
			params.leftMargin = screenWidth/2 - tarotWidth/2 ;
			// Fixes the deck at the place the downward move ended, since clearAnimation drops the
			// animated offset.
			params.topMargin = (int) (tarotHeight*3/2) ;
			tarotImage.setLayoutParams(params);
			tarotImage.clearAnimation();
			
			pendingIndexes =new ArrayList<Integer>();
			cardViews = new SparseArray<View>();
			for(int i = 0 ; i < 10 ;i++){
				// add(i, 9-i) appends, so the list reads 9, 8, ..., 0.
				pendingIndexes.add(i,9-i);
				TarotCardView tarotCard = new TarotCardView(this,screenWidth,frameHeight,tarotWidth,tarotHeight,i,frameTop, this) ;
				cardViews.put(i, tarotCard);
			}
			placedIndexes = new ArrayList<Integer>();
			cardLayoutParams = new LayoutParams(tarotWidth, tarotHeight);
			// Cards are released with delays on a separate thread so the UI thread is not blocked
			// by the sleeps.
			new Thread(this).start();
			
		}else if(STATE_OPEN_TAROT == state){
			tipsView.setText(R.string.str_tarot_divination_third);
			LayoutParams params = new LayoutParams(tarotWidth, tarotHeight);
			params.leftMargin = screenWidth/2 - tarotWidth/2 ;
			params.topMargin = (int) (tarotHeight*3/4) ;
			tarotImage.setLayoutParams(params);
			tarotImage.clearAnimation();
			// Enters the waiting state, so the next tap on the deck shows the result.
			this.state = -1;
			tarotImage.setEnabled(true);
			tarotImage.setOnClickListener(this);
		}else if(STATE_RESULT == state){
			//塔罗牌放到结果图片的位置，结果界面淡入后隐藏塔罗牌
			int padding = ScreenUtils.dip2px(this, 16);
			//塔罗牌初始大小及左上角位置
			int resultW = (int)(screenWidth/3f);
			int resultH = (int)(screenWidth/3f*422/243);
			//结果界面缩放前图片的大小及位置，左上角位置
			LayoutParams params = new LayoutParams(resultW, resultH);
			// Puts the deck exactly where the result image sits, so the fade-in of the result view
			// looks seamless before the deck is hidden.
			params.leftMargin = params.topMargin = padding; 
			tarotImage.setLayoutParams(params);
			tarotImage.clearAnimation();
			
			resultScroll.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tarotImage.setVisibility(View.GONE);
				}
			});
			resultScroll.startAnimation(animation);
		}else if(state == STATE_FLIP_CARD){
			//恢复初始界面：显示logo和第一条提示语
			LayoutParams params = new LayoutParams(tarotWidth, tarotHeight);
			params.leftMargin = screenWidth/2 - tarotWidth/2 ;
			params.topMargin = tarotHeight*3/4 ;
			tarotImage.setLayoutParams(params);
			tarotImage.reset();
			logoLayout.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.str_tarot_divination_first);
			tipsView.setVisibility(View.VISIBLE);
			this.state = -1;
			// This path needs tarot to be set, which holds after a result has been shown.
			tarotImage.setTarotImage(tarot.getTarotimage());
			tarotImage.setEnabled(false);
		}
	}

	@Override
	public void run() {
		while(pendingIndexes.size() > 0 ){
			// With from 0 this returns a position in [0, size), so any remaining card can be
			// picked.
			int pendingIndex = randomInRange(0, pendingIndexes.size());
			int cardIndex = pendingIndexes.get(pendingIndex);
			View offsetView = cardViews.get(cardIndex);
			placedIndexes.add(cardIndex);
			// After sorting, a card at the last position is the largest so far and goes on top;
			// for placed [2, 7] and a new 5, the list is [2, 5, 7] and 5 is inserted under 7.
			Collections.sort(placedIndexes);
			int index = placedIndexes.indexOf(cardIndex);
			if(index == placedIndexes.size()-1){
				//将View加入动态布局中
				handler.obtainMessage(SPREAD_CARD, offsetView).sendToTarget();
			}else{
				int offsetIndex = placedIndexes.get(index+1);
				handler.obtainMessage(RETURN_CARDS,offsetIndex,0,offsetView).sendToTarget();
			}
			pendingIndexes.remove(pendingIndex);
			//延迟300ms添加下一个View,剩下最后一张时显示选择面板
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
			// Checked after removal, so the selection panel is requested while one card is still
			// pending; that card is then placed on the next pass.
			if(pendingIndexes.size() == 1){
				Logger.t(LOG_TAG).d("\u2463 :");
				handler.sendEmptyMessage(OPEN_TAROT);
			}
		}
		// Both lists are emptied so a later spread starts with new lists from onStateChanged.
		pendingIndexes.clear();
		placedIndexes.clear();
	}
	
	@Override
	public void onSpreadFinished(int position) {
		// Swaps the spread cards back for the single deck and moves it up by the same 3/4 height
		// it moved down.
		selectLayout.setVisibility(View.GONE);
		tarotImage.setVisibility(View.VISIBLE);
		//移除10张手牌
		dragLayout.removeAllViews();
		state = STATE_OPEN_TAROT ;
		tarotImage.startTranslate(0, -tarotHeight*3/4, state);
		
	}
	
	private void showResult(){
		// Does nothing until the card has arrived, so a tap before the response only depends on
		// the callback to post SHOW_RESULT.
		if(tarot == null) return;
		String url = tarot.getTarotimage();
		if (!TextUtils.isEmpty(url)) {
			// Image paths without a scheme are treated as relative to the media host.
			if(!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http://media.example/sm/media/" + url;
			}
			ImageLoader.getInstance().load(this, url, resultImage);
		}
		resultImage.setOnClickListener(this);
		String name = String.format(getResources().getString(R.string.str_tarot_name), tarot.getTarotname());
		tarotNameView.setText(name);
		// A kind of 1 selects the first direction label and any other value the second.
		String direction = String.format(getResources().getString(R.string.str_tarot_direction), tarot.getKind()==1?"正位":"逆位");
		directionView.setText(direction);
		String relatedWord = String.format(getResources().getString(R.string.str_tarot_relatedwords), tarot.getRelatedwords());
		relatedWordsView.setText(relatedWord);
		String horoscope = String.format(getResources().getString(R.string.str_tarot_horoscope), tarot.getHoroscope());
		horoscopeView.setText(horoscope);
		moralView.setText(tarot.getMoral());
		againButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onFlipStateChanged(boolean finished,int index) {
		// finished true means the card has turned over; the deck is then placed below the logo
		// before the logo is hidden, and moved and scaled into the result slot.
		if(finished){
			logoLayout.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(tarotWidth, tarotHeight);
			params.leftMargin = screenWidth/2 - tarotWidth/2 ;
			params.topMargin =(int) (tarotHeight*3/4+logoHeight) ;
			tarotImage.setLayoutParams(params);
			tarotImage.prepareResult();
			// Equals STATE_RESULT, so the move's end arrives in onStateChanged as the result step.
			state = 0 ;
			//重新设定缩放倍数和偏移量
			int padding = ScreenUtils.dip2px(this, 16);
			// Scales the deck to the result width, e.g. 360/230 = 1.565 for a 1080 px screen and a
			// 230 px card.
			float toScale = (float)(screenWidth/3f)/tarotWidth;
			Logger.t(LOG_TAG).d("toScale "+toScale);
			Logger.t(LOG_TAG).d("resultW "+tarotWidth*toScale+" resultH "+tarotHeight*toScale);
			// Negative offsets move the card up and left to the padding corner, corrected by the
			// size growth from scaling.
			float toX = -(screenWidth/2 - tarotWidth/2-padding-tarotWidth*(toScale-1)) ;
			float toY =-(frameHeight/2 - tarotHeight/2+logoHeight-padding/2-tarotHeight*(toScale-1)) ;
			tarotImage.startTranslateScale(toX, toY, state, toScale);
		}else{
			// An unfinished flip returns the deck to the tappable spread state.
			state = STATE_SPREAD_CARD;
			tarotImage.setEnabled(true);
			tarotImage.setOnClickListener(this);
		}
	}
	
	public void requestTarot(final boolean show){
		// When the card is already cached and the result is wanted, the network is skipped.
		if(show&&tarot != null ) {
			handler.sendEmptyMessage(SHOW_RESULT);
			return ;
		}
		currentUser = getLoginUser() ;
		// Without a logged-in user nothing is fetched and the login screen opens instead, so tarot
		// stays null.
		if(currentUser ==null){
			BaseConfig.goToLoginActivity(this);
		}else{
			// The response is only stored; it is shown only when show was true, so the prefetch
			// from the spread tap never jumps ahead to the result.
			tarotApi.requestDivination(this, currentUser.getUserId(), 0, new ResponseCallback<Tarot>(this) {

				@Override
				public void _onResponse(Call call, Tarot result) throws IOException {
					onTarotResponse(call,(Tarot) result);
					
				}

				public void onTarotResponse(Call call, Tarot result) throws IOException {
					tarot = result;
					if(show) handler.sendEmptyMessage(SHOW_RESULT);
				}
			});
		}
		
		
		
	}
	
	/** 返回随机整数值，from为0时位于[0, to)之间 */
	public static int randomInRange(int from, int to) {
		// A new Random per call; nextInt needs a positive to, which run ensures by calling only
		// while cards remain.
		Random rand = new Random();
		int number = rand.nextInt(to);
		// With from 0 the modulus is to+1, larger than any nextInt(to) result, so the value passes
		// unchanged.
		number = number % (to - from + 1) + from;
		return number;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the share progress dialog when the screen loses focus so it does not stay
		// attached.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

/*
 * A ListView with a pull-down refresh header and a load-more footer. init inflates both views,
 * hides the header with a negative top padding equal to its measured height, and installs its own
 * scroll listener. dispatchTouchEvent drives a four-state machine (normal, pull, release,
 * refreshing) from raw Y movement while the list is at its top, and updateHeaderState maps each
 * state to padding, arrow animation and text. Releasing past the header height calls
 * triggerRefresh, and scroll callbacks call getMore once each time the last row comes into view.
 * Callers end each cycle with finishRefresh or getMoreComplete.
 */
package com.galbedex.sm.ui.util.pullview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.baseproject.views.widget.custom.CustomProgressView;
import com.galbedex.sm.R;

/**
 * 支持下拉刷新和上滑加载更多的ListView
 */
public class PullListView extends ListView {
	
    private static final String TAG = PullListView.class.getSimpleName();
    
    /**
     * Finger distance is divided by this, so a 170px drag reveals 100px of header.
     */
    private static final float PULL_RATIO = 1.7f; // 拉动阻力，下拉的时候， 真实高度/pull ratio

    // 拉动状态常量
    private static final int STATE_NORMAL = 0; // 正常状态
    private static final int STATE_PULL = 1; // 拉动状态
    private static final int STATE_RELEASE = 2; // 松开状态
    private static final int STATE_REFRESHING = 3; // 刷新中

    /**
     * Changed only by dispatchTouchEvent, refresh and finishRefresh; updateHeaderState must follow
     * each change.
     */
    private int state = STATE_NORMAL;
	/**
	 * Reset on UP/CANCEL, so each gesture measures from the first MOVE that finds the list at its
	 * top, not from the DOWN point.
	 */
	private boolean startRecorded = false; // 本次拖动是否已记下起始Y值
    private float startY; // 拉动开始时的Y值
    /**
     * Set on entering RELEASE; in PULL, updateHeaderState plays rotateUp only while this is true
     * and then clears it, so the arrow turns back only after a release.
     */
    private boolean flipped; // 翻转箭头
    
    /**
     * Read from attribute index 1; when true the header is not added in init, but
     * addHeaderIfNeeded or refreshHeader can add it later.
     */
    private boolean headerHidden = false;
    private ViewGroup headView;
    private ImageView arrowImage;
    private TextView headTitle;
    private CustomProgressView headProgress;
    private RotateAnimation rotateUp; // 从0度旋转到-180度
    private RotateAnimation rotateDown; // 从-180度旋转回0度

    public static final int MODE_AUTO_LOAD = 0; // 上滑自动加载更多
    public static final int MODE_CLICK_LOAD = 1; // 点击加载更多

    private int loadMode = MODE_AUTO_LOAD;
    
    private View footView;
    private TextView footTitle;
    private CustomProgressView footProgress;
   
    private LayoutInflater inflater;
    private OnRefreshListener onRefreshListener;
    private OnGetMoreListener onGetMoreListener;
    /**
     * Measured once in init; -headHeight as top padding hides the header, and pull distance is
     * compared against it.
     */
    private int headHeight; // ListView的头部headView的高度
    
    private boolean headerAdded = false; // 是否添加头部
    private boolean footerAdded = false; // 是否添加脚部

    // 是否允许加载更多
    private boolean loadMoreEnabled = true;
    
    /**
     * Screen height in pixels, compared in getMoreComplete with the summed row heights.
     */
    private int screenHeight;
    
    /**
     * Stays false until setCanRefresh(true) or setOnRefreshListener; while false,
     * dispatchTouchEvent skips the whole state machine.
     */
    private boolean canRefresh;
    
    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullListView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Values are read by position in the styleable array, so index 0 is the load mode and
        // index 1 the hidden flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullListView, 0, 0);
        if (a != null) {
            headerHidden = a.getBoolean(1, headerHidden); // 是否隐藏头部
            loadMode = a.getInt(0, MODE_AUTO_LOAD); // 加载更多的模式

            a.recycle();
        }

        initAnimations();

        inflater = LayoutInflater.from(context);

        // 头部容器
        headView = (LinearLayout) inflater.inflate(R.layout.pull_list_view_head, null);
        
        arrowImage = (ImageView) headView.findViewById(R.id.iv_head_arrow);
        
        headProgress = (CustomProgressView) headView.findViewById(R.id.pb_head_refreshing);
        headTitle = (TextView) headView.findViewById(R.id.tv_head_title);

        // The header was inflated without a parent, so it may have no layout params;
        // measureHeaderView fills in wrap-content ones. Measuring has to happen before the height
        // is read.
        measureHeaderView(headView);
        headHeight = headView.getMeasuredHeight();
        // Negative padding equal to the full height collapses the header to zero visible height;
        // pulling then shrinks this padding.
        headView.setPadding(0, -headHeight, 0, 0); // 把头部隐藏起来
        headView.invalidate();

        if (!headerHidden) {
            // Added as not selectable, so the header row takes no clicks or selection.
            addHeaderView(headView, null, false);
            headerAdded = true;
        }

        // Inflated against this list with attachToRoot false, so it gets list layout params
        // without being attached; it is added as a footer only in setOnGetMoreListener.
        footView = inflater.inflate(R.layout.pull_list_view_foot, this, false);
        footTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        if (loadMode == MODE_CLICK_LOAD) {
            footTitle.setText("查看更多");
        }
        
        footProgress = (CustomProgressView) footView.findViewById(R.id.pb_foot_refreshing);
        footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 // In auto mode canClickLoadMore is false, so taps on the footer do nothing.
				 if (canClickLoadMore()) {
					 getMore();
		            }
				
			}
		});

        // Auto load depends on this listener; another setOnScrollListener call on this list would
        // replace it.
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                handleScrollState(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        });

        state = STATE_NORMAL;
        canRefresh = false;
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Pivot is the arrow's centre; fillAfter keeps the final angle after the 300ms run, so the
        // arrow stays turned.
        rotateUp = new RotateAnimation(0f, -180f, // 从不旋转到旋转180度
                Animation.RELATIVE_TO_SELF, 0.5f, // 以自己的相对位置为轴中心
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator()); // 匀速
        rotateUp.setDuration(300);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180f, 0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator()); // 匀速
        rotateDown.setDuration(300);
        rotateDown.setFillAfter(true);
    }
    
    /**
     * 在顶部下拉时处理头部的状态变化，事件仍交给父类分发
     * STATE_NORMAL &gt; STATE_PULL
     * STATE_PULL &gt; STATE_RELEASE 和 STATE_RELEASE &gt; STATE_PULL
     * STATE_RELEASE &gt; STATE_REFRESHING
     * STATE_REFRESHING &gt; STATE_NORMAL
     */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canRefresh) { // 不允许刷新就直接交给父类处理
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();
        // Raw Y is screen-relative, so the list moving as header padding changes does not shift
        // the reference point.
        float y = ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
            	// A move counts only when the first row is visible and the list can't scroll
            	// further up; while refreshing, moves are ignored.
            	if(isAtTop()&&state!=STATE_REFRESHING){
                	if (!startRecorded) { // 记录下拉开始的初始Y值，每次拖动只记录一次
                        startY = y;
                        Log.v(TAG, "在开始滑动时记录初始位置");
                        startRecorded = true;
                    }
                	
                	// Example: startY 400, y 570 gives tempY 100; with headHeight 80 a PULL state
                	// moves to RELEASE.
                	float tempY = (y - startY) / PULL_RATIO; // 按阻力系数换算下拉距离
                	// Leaving NORMAL sets no padding itself; the header starts to follow the
                	// finger on the next MOVE.
                	if(state==STATE_NORMAL){//初始状态
                		if(tempY>0){
                			 state = STATE_PULL; // 转变为下拉刷新状态
                             updateHeaderState(); // 更新
                             Log.v(TAG, "由初始状态转变为下拉刷新状态");
                		}
                	}else if(state==STATE_PULL){//下拉刷新
                		// Padding tracks the finger: tempY 30 with headHeight 80 gives -50, so
                		// 30px of header shows.
                		headView.setPadding(0, -headHeight + (int) tempY, 0, 0);
                		if (tempY >= headHeight) { // 下拉充分，转变到松开刷新状态
                            state = STATE_RELEASE;
                            flipped = true; // 可以翻转箭头
                            updateHeaderState();
                            Log.v(TAG, "下拉刷新转变到松开刷新状态");
                        }else
                        if (tempY <= 0) { // 下拉的高度消失，转变到初始状态
                            state = STATE_NORMAL;
                            updateHeaderState();
                            Log.v(TAG, "下拉刷新转变到初始状态");
                        }
                	}else if(state==STATE_RELEASE){//松开刷新
                		headView.setPadding(0, -headHeight + (int) tempY, 0, 0);
                        // Dragging back to between 0 and headHeight returns to PULL, where flipped
                        // turns the arrow back.
                        if (tempY < headHeight && tempY > 0) { // 往上滑动，未充分显示出头部
                            state = STATE_PULL; // 转变到下拉刷新状态
                            updateHeaderState();
                            Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                        } else if (tempY <= 0) { // 直接回复初始状态
                            state = STATE_NORMAL;
                            updateHeaderState();
                            Log.v(TAG, "由松开刷新状态转变到初始状态");
                        }
                	}
            	}
                
                
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	 // Letting go in PULL snaps the header shut; in RELEASE the header opens fully and
            	 // the listener fires. NORMAL and REFRESHING are left as they are.
            	 if (state == STATE_PULL) {
                     state = STATE_NORMAL;
                     updateHeaderState();
                 }
                 else if (state == STATE_RELEASE) {
                     state = STATE_REFRESHING;
                     updateHeaderState();
                     triggerRefresh();
                 }
                startRecorded = false;
                flipped = false;
                break;
        }

        // The event always reaches ListView as well, so the list keeps scrolling; the state
        // machine only watches.
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 更新头部状态
     */
    private void updateHeaderState() {
        switch (state) {
            case STATE_NORMAL:
            	// Re-hides the header whatever the current padding is, e.g. after refreshing or a
            	// partial pull.
            	headView.setPadding(0, -1 * headHeight, 0, 0);
                headProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();//清除动画
                arrowImage.setImageResource(R.drawable.icon_animation_list); // 更换图片
                headTitle.setText("下拉刷新");
                break;
            case STATE_PULL:
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                headTitle.setText("下拉刷新");
                if (flipped) {
                    flipped = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                }
               
                break;
            case STATE_RELEASE:
            	arrowImage.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                // Played every time RELEASE is entered, from PULL or from NORMAL.
                arrowImage.startAnimation(rotateDown);
                headTitle.setText("松开刷新");
                break;
            case STATE_REFRESHING:
            	// Zero padding keeps the whole header visible until finishRefresh.
            	headView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                headTitle.setText("正在刷新...");
                break;
        }
    }

    /**
     * 触发刷新
     */
    private void triggerRefresh() {
    	 // The listener runs first; then the footer is reset so loading more is possible again
    	 // after new data arrives.
    	 if (onRefreshListener != null) {
             onRefreshListener.onRefresh();
         }

         if (footView != null) {
             footView.setVisibility(View.VISIBLE);
             footProgress.setVisibility(View.GONE);
             footTitle.setText("加载更多");
             // Clears a pending load so the next arrival at the bottom can load again.
             loadingMore = false;
             loadMoreEnabled = true;
         }
         
    }

    /**
     * 上滑获取更多
     */
    private void getMore() {
    	  // With no listener nothing happens and loadingMore stays false.
    	  if (onGetMoreListener != null) {
              // Set before the callback so further scroll callbacks fired during onLoadMore don't
              // start a second load; cleared by getMoreComplete or triggerRefresh.
              loadingMore = true;
             footProgress.setVisibility(View.VISIBLE);
             footTitle.setText("正在加载...");
              onGetMoreListener.onLoadMore();
          }
    }



    /**
     * 测量头部大小
     * 
     * @param child
     */
    private void measureHeaderView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED, so MATCH_PARENT or WRAP_CONTENT widths come out
        // unconstrained and only an exact width is enforced.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                /* parentWidthMeasureSpec= */0, /* padding= */0,
                /* childDimension= */p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // An exact pixel height is kept; WRAP_CONTENT or MATCH_PARENT (negative values) let the
        // header take its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * 判断是否可以滚动
     * 
     * @param delta
     * @return
     */
    private boolean canScroll(int delta) {
        // With no child views the list counts as unscrollable in both directions.
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }

        int firstPosition = getFirstVisiblePosition();
        int topPadding = getPaddingTop();
        int listPadding = getPaddingTop();

        // Safe to call here because child views exist only once an adapter is set.
        final int itemCount = getAdapter().getCount();
        
        if (delta > 0) {
            int lastBottom = getChildAt(childCount - 1).getBottom();
            // One past the last visible position: firstPosition 5 with 10 children gives 15, and
            // with 20 items 15 < 20 means more rows lie below.
            int lastPosition = firstPosition + childCount;
            return lastPosition < itemCount || lastBottom > getHeight() - listPadding;
        } else {
            int firstTop = getChildAt(0).getTop();
            // Upward scroll is possible when rows lie above or the first child is cut off above
            // the top padding.
            return firstPosition > 0 || firstTop < topPadding;
        }

    }

    /**
     * 是否在顶部(最上面)
     * 
     * @return
     */
    private boolean isAtTop() {
        // Position 0 is the header row when the header is added, so at top means that row is fully
        // in place.
        return getFirstVisiblePosition() <= 0 && !canScroll(-1 /* top */);
    }
    
    /********************* 加载更多 *****************************/
    
    // 是否正在自动加载更多
    private boolean loadingMore = false;

    /**
     * 是否能自动加载更多：自动加载模式 AND 有脚部和监听器 AND 未在加载 AND 允许加载
     * AND 适配器不为空 AND（可以向上滚动 OR 可以向下滚动）AND 最后一项可见 AND 首次滚动到底部
     * 
     * <p>
     * Android中ListView中的getLastVisiblePosition值是从0开始计算的，所以它要与
     * getCount()-1 比较
     * </p>
     * 
     * @return
     */
    private boolean shouldAutoLoadMore() {
        // Content must overflow the view (scrollable either way), so a short list that fits never
        // auto-loads. bottomCount == 1 limits this to the first scroll callback after the last row
        // appears.
        return loadMode == MODE_AUTO_LOAD && footView != null && onGetMoreListener != null && !loadingMore
                && loadMoreEnabled && getAdapter() != null
                && (canScroll(1) || canScroll(-1)) && getLastVisiblePosition() == getAdapter().getCount() - 1
                && bottomCount == 1;
    }

    /**
     * 是否能点击加载更多
     * 
     * @return
     */
    private boolean canClickLoadMore() {
        // Same guards as auto load minus the scroll and bottom checks, since the user taps the
        // footer.
        return loadMode == MODE_CLICK_LOAD && footView != null && onGetMoreListener != null
                && getAdapter() != null && !loadingMore && loadMoreEnabled;
    }
    
    /**
     * 最后一项保持可见时连续收到滚动回调的次数
     */
    private int bottomCount = 0;
    
    /**
     * 滚动状态变化时的回调，目前不做处理
     * @param view
     * @param scrollState
     */
    public void handleScrollState(AbsListView view, int scrollState) {

    }

    /**
     * Called from the list's own scroll listener on every scroll callback, including those after
     * layout changes.
     */
    public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getAdapter() != null) {

            // Example: the last row comes into view, count becomes 1 and a load starts; later
            // callbacks make it 2, 3 and don't load; scrolling away resets it to 0.
            if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                bottomCount++;
                
            } else {
                bottomCount = 0;
            }
            if (shouldAutoLoadMore()) {
                getMore();
            }
        }

    }
    
 

    /************************* 对外接口 ********************************/

    /**
     * 设置是否支持刷新
     * @param bool
     */
    public void setCanRefresh(boolean bool) {
        this.canRefresh = bool;
    }

    /**
     * 刷新(即进入加载状态)
     */
    public void refresh() {
        // Skips the pull states: the header opens fully and the listener fires without any touch.
        state = STATE_REFRESHING;
        updateHeaderState();
        triggerRefresh();
    }
    
    /**
     * 设置刷新监听器
     * 
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        // Setting a listener also turns on pull handling in dispatchTouchEvent.
        this.canRefresh = true;// 设置监听器就支持刷新
    }

    /**
     * 设置获取更多监听器
     * 
     * @param onGetMoreListener
     */
    public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
        this.onGetMoreListener = onGetMoreListener;
        // The footer is added only once, even if the listener is replaced.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footView);
        }

    }

    /**
     * 顶部刷新结束，恢复头状态
     */
    public void finishRefresh() {
	    // Must be called after a refresh ends; until then REFRESHING ignores all pulls and the
	    // header stays open.
	    state = STATE_NORMAL;
	    updateHeaderState();
    }
    
    /**
     * 上滑加载更多结束，恢复脚状态
     */
    public void getMoreComplete() {
    	footProgress.setVisibility(View.GONE);
        if (loadMode == MODE_CLICK_LOAD) {
            footTitle.setText("查看更多");
        } else if (loadMode == MODE_AUTO_LOAD) {

            // ListView内容的高度不小于屏幕高度时提示没有数据
            if (measureListHeight(this) >= screenHeight) {
                // measureListHeight builds and measures a view for every adapter row, so its cost
                // grows with the item count.
                footTitle.setText("没有数据了");
            } else {
                footTitle.setText("");
            }
        }
        // Lets the next bottom arrival or footer tap load again.
        loadingMore = false;
    }
    
    public void disableLoadMore() {
    	// Blocks both auto and click loads until enableLoadMore or triggerRefresh sets the flag
    	// back.
    	loadMoreEnabled = false;
    	if (footView != null) {
    		footView.setVisibility(View.GONE);
    	}
    }

    /**
     * 启用加载更多状态
     */
    public void enableLoadMore() {
    	loadMoreEnabled = true;
        if (footView != null) {
            footView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 重新加载头部（更新数据）
     */
    public void refreshHeader() {
    	 if (headView != null) {
             // Removing first means addHeaderView never adds this view twice, and it is marked
             // added afterwards either way.
             removeHeaderView(headView);
             addHeaderView(headView, null, false);

             headerAdded = true;
         }
    }
    

    /**
     * 确保已经存在 headView, 请记得放到 Adapter 设置之前.
     */
    public void addHeaderIfNeeded() {
    	  // The flag keeps repeated calls from adding the header twice.
    	  if (headView != null && !headerAdded) {
    		  addHeaderView(headView, null, false);
    		  headerAdded = true;
          }
    }
    
    /**
     * 刷新监听器（刷新头）
     */
    public interface OnRefreshListener {
        public abstract void onRefresh();
    }
    
    /**
     * 监听加载更多 （加载脚）
     */
    public interface OnGetMoreListener {
        public abstract void onLoadMore();
    }
    
    /**
     * 计算ListView内容的长度
     * @param listView
     * @return
     */
    private int measureListHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter listAdapter=getAdapter();
        int itemCount=listAdapter.getCount();
		for (int i = 0; i < itemCount ; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Zero specs mean UNSPECIFIED, so each row reports its natural height regardless of
			// the list's width.
			listItem.measure(0, 0);               // 计算子项View 的宽高  
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度  
		}
        return totalHeight;
    }
    
    

   

}

/*
 * Overlays playback controls on a video and drives a MediaController.MediaPlayerControl given
 * through setMediaPlayer. show() reveals the inflated control layout and refreshes progress once a
 * second. With a non-zero timeout it also schedules an auto-hide, and it starts a background task
 * that posts the signal label and clock. hide() stops progress updates and disposes that task.
 * Touch, trackball, key, button and seek-bar events all route into show, hide and togglePlayPause.
 * Orientation changes toggle the top bar, while OrientationListener and MediaPlayListener let the
 * host rotate the screen and react to visibility and play state.
 */
package com.galbedex.sm.utils.video;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.sm.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 视频控件
 */
public class SmMediaController extends FrameLayout {
	
	/**
	 * These two values are the modes passed to OrientationListener.onScreenModeChange.
	 */
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	private final Context context;
	private MediaController.MediaPlayerControl player;
	/**
	 * After init this is the inflated control layout that show and hide toggle; the attribute
	 * constructor's assignment is replaced when init runs.
	 */
	private View controllerView;
	
	private RelativeLayout topLayout;//头布局
	private ImageButton backButton;//返回
	private TextView titleView;//title
	private TextView signalView;//网事类型
	private TextView topTimeView;//时间
	/**
	 * Created lazily in show() and disposed and cleared in hide(), so each visible period gets a
	 * fresh task.
	 */
	private DelayedBackgroundTask signalTask;
	
	private ProgressBar seekBar;//进度条
	private TextView endTimeView;//结束时间
	private TextView currentTimeView;//当前时间
	private ImageButton playPauseButton;//暂停播放
	private ImageButton fullScreenButton;//全屏按钮
	
	/**
	 * Shared with formatter, which appends into it; formatTime clears it before each use.
	 */
	StringBuilder timeBuilder;
	Formatter formatter;
	/**
	 * True while the user drags the seek bar; it makes updateProgress return early and stops
	 * progressRunnable from rescheduling.
	 */
	private boolean dragging;
	private boolean shown;
	private static final int HIDE_DELAY_MS = 3000;
	private boolean portrait=true;
	private OrientationListener orientationListener;
	private MediaPlayListener playListener;

    /**
     * Keeps the control layout the same size as its parent whenever this view is laid out again.
     */
    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                                   final int oldBottom) {
            syncSizeWithParent();
        }
    };

    /**
     * 同步大小与父亲
     */
    private void syncSizeWithParent() {
        // Copies the parent's current width and height into the child's layout params; nothing
        // happens when the parent is not a View.
        final ViewParent parent = controllerView.getParent();
        if (parent instanceof View) {
            final ViewGroup.LayoutParams layoutParams = controllerView.getLayoutParams();
            layoutParams.height = ((View)parent).getHeight();
            layoutParams.width = ((View)parent).getWidth();
        }
    }

    /**
     * 创建控制器
     */
    public SmMediaController(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public SmMediaController(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	controllerView=this;
        this.context = context;
        init();
    }

    @Override
    public void onFinishInflate() {
        // Re-binds the child views after XML inflation finishes, so the fields point into
        // controllerView.
        if (controllerView != null) {
            bindViews(controllerView);
        }
        super.onFinishInflate();
    }

    /**
     * 设置播放器
     * @param player
     */
    public void setMediaPlayer(final MediaController.MediaPlayerControl player) {
        // Refreshes the icon immediately, which also notifies the play listener of the player's
        // current state.
        this.player = player;
        updatePlayPauseImage();
    }

    /**
     * 控制器视图
     */
	protected void init() {
        addOnLayoutChangeListener(layoutChangeListener);//事件监听
        final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//布局参数

        removeAllViews();
        // 控制器布局文件 到消息分发层
        final LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflated without a root; its size comes from frameParams passed to addView.
         controllerView = inflater.inflate(R.layout.layout_video_media_controller, null);
        controllerView.setOnTouchListener(touchListener);
        // Starts hidden; only show() makes it visible.
        controllerView.setVisibility(View.GONE);
        bindViews(controllerView);
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        addView(controllerView, frameParams);
    }

    /**
     * 事件绑定
     * @param v
     */
    private void bindViews(View v) {
        playPauseButton = (ImageButton)v.findViewById(R.id.media_play_or_pause);//暂停按钮
        if (playPauseButton != null) {
            // Focus on the play/pause button lets key events reach the controller.
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClick);
        }

        fullScreenButton = (ImageButton)v.findViewById(R.id.media_full_screen);
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(fullScreenClick);

        }
        seekBar = (ProgressBar)v.findViewById(R.id.media_seek_bar);//seek
        if (seekBar != null) {
        	// Drag handling is attached only for AppCompatSeekBar; a plain ProgressBar shows
        	// progress but cannot seek.
        	if(seekBar instanceof AppCompatSeekBar){
        		((AppCompatSeekBar)seekBar).setOnSeekBarChangeListener(seekListener);
        	}
            // Progress is kept in thousandths of the duration, which updateProgress and
            // onProgressChanged both assume.
            seekBar.setMax(1000);
        }

        endTimeView = (TextView)v.findViewById(R.id.media_end_time);
        currentTimeView = (TextView)v.findViewById(R.id.media_now_time);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        
        topLayout = (RelativeLayout)v.findViewById(R.id.media_top_layout);
        titleView = (TextView) v.findViewById(R.id.media_top_title);
        topTimeView = (TextView) v.findViewById(R.id.media_top_time);
        signalView = (TextView) v.findViewById(R.id.media_top_signal_type);
        
        backButton = (ImageButton) v.findViewById(R.id.media_top_back);
        
    	if (backButton != null) {
    		backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orientationListener!=null){
						// Only requests portrait from the host; the view itself does not rotate.
						orientationListener.onScreenModeChange(ORIENTATION_PORTRAIT);
					}
				}
			});
    	}
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    private void updateOrientation(){
    	// The top bar is shown only in landscape.
    	portrait= context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
		if(portrait){
			topLayout.setVisibility(GONE);
		}else{
			topLayout.setVisibility(VISIBLE);
		}
    }
    
    public void setVideoTitle(CharSequence title){
    	if(titleView!=null){
    		titleView.setText(title);
    	}
    }

    /**
     * 显示控制器
     */
    public void showController() {
       show(HIDE_DELAY_MS);
    }
    
    public boolean isPlaying(){
    	// Reports false when no player has been set.
    	return player!=null?player.isPlaying():false;
    }

    /**
     * 播放器按纽控制
     */
    private void updatePlayerButtons() {
        // This only ever disables controls the player cannot support; it never re-enables them.
        if (player == null) {
            return;
        }
        try {
            if (playPauseButton != null && !player.canPause()) {
                playPauseButton.setEnabled(false);
            }
            if (seekBar != null && !player.canSeekBackward() && !player.canSeekForward()) {
                seekBar.setEnabled(false);
            }
        } catch (final IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have the canPause/canSeekXYZ methods.
        }
    }

    /**
     * 显示控制器
     * @param timeout
     */
    public void show(int timeout) {
        // One-time setup runs only on the change from hidden to shown; later calls just refresh
        // the icon and timers.
        if (!shown) {//没有显示的情况
            updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            updatePlayerButtons();
            syncSizeWithParent();
            controllerView.setVisibility(View.VISIBLE);
            shown = true;
        }
        updatePlayPauseImage();//更新状态
        
        post(progressRunnable);
        // A timeout of 0 keeps the controls up and does not cancel an already scheduled hide.
        if (timeout != 0) {//消失时间
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, timeout);
        }
        
        if(signalTask==null){
        	// Built once per visible period and executed right away, with a 2 second argument.
        	signalTask=new DelayedBackgroundTask(2, TimeUnit.SECONDS) {
				SignalTextUpdater signalUpdater;
				SimpleDateFormat dateFormat;
				@Override
				public Object doSomethingBackground() {
					return loadSignal();
				}
				
				public Integer loadSignal(){
					// Network result 0, 2 and 1 map to the no-network, wifi and mobile labels; any
					// other value leaves resId at 0.
					int net = AppUtil.isNetWorkConnected();
					int resId = 0;
					if (net == 0) {// 无网络
						resId = R.string.signal_no; 
					} else if (net == 2) {// WIFI
						resId = R.string.signal_wifi;
					} else if (net == 1) {// 数据网络
						resId = R.string.signal_shuju;
					}
                    // One updater is reused across runs; only its resource id changes.
                    if (signalUpdater == null){
                        signalUpdater = new SignalTextUpdater(resId);
                    }else{
                        signalUpdater.setResId(resId);
                    }
                 	// The text update is posted because this method runs as the task's background
                 	// work.
                 	SmMediaController.this.post(signalUpdater);

					SmMediaController.this.post(new Runnable() {
						@Override
						public void run() {
							if(dateFormat==null){
								// Created lazily on the UI thread; the HH:mm pattern renders, for
								// example, 14:05.
								dateFormat=(SimpleDateFormat) DateFormat.getDateInstance();
								dateFormat.applyPattern("HH:mm");
							}
							if(topTimeView!=null){
								topTimeView.setText(dateFormat.format(new Date(System.currentTimeMillis())));
							}
						}
					});
					
					return null;
				}
			 };
			 signalTask.execute();
        }
        if(playListener!=null){
        	playListener.onShow();
        }
        // Re-applied on every call so the top bar matches the orientation recorded last.
        topLayout.setVisibility(portrait?View.GONE:View.VISIBLE);
    }
    
    /**
     * 控制器是否正在显示
     * @return
     */
    public boolean isShowing() {
        return shown;
    }
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		 // Stops the background task when the view leaves its window.
		 if(signalTask!=null){
			 signalTask.dispose();
       }
	}

    /**
     * 消失
     */
    public void hide() {
        // Only the visibility change is guarded; disposing the task and calling onHide happen on
        // every call.
        if (shown) {
            try {
                removeCallbacks(progressRunnable);//清除 进度
                controllerView.setVisibility(View.GONE);//设置不可见
            } catch (final IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");

            }
            shown = false;
        }
        if(signalTask!=null){
        	signalTask.dispose();
        	signalTask = null;
        }
        if(playListener!=null){
        	playListener.onHide();
        }
    }

    /**
     * 格式化时间
     * @param timeMs
     * @return
     */
    private String formatTime(final int timeMs) {
        // Example: 3725000 ms gives 3725 s, or 1 h 2 min 5 s, shown as "1:02:05"; 65000 ms has no
        // hours and shows "01:05".
        final int totalSeconds = timeMs / 1000;

        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;

        // Without clearing, the formatter would append to the previous result.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 更新进度
     * @return 当前播放位置
     */
    private int updateProgress() {
        // Returns 0 without touching the views while there is no player or the user is dragging.
        if (player == null || dragging) {
            return 0;
        }
        final int position = player.getCurrentPosition();//当前位置
        final int duration = player.getDuration();//当前总长度
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                final long pos = 1000L * position / duration;
                seekBar.setProgress((int)pos);
            }
            final int percent = player.getBufferPercentage();//缓冲百分比
            // Buffer percentage 0 to 100 is scaled by 10 to fit the 0 to 1000 range.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (endTimeView != null) {
            endTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    /**
     * 事件响应
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A press pins the controls until hide is called, the release starts the 3 second
        // auto-hide, and a cancel hides at once; every touch is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下事件
                if (player != null) {
                    show(0); // show until hide is called
                }
                break;
            case MotionEvent.ACTION_UP://抬起事件
                if (player != null) {
                    show(HIDE_DELAY_MS); // start timeout
                }
                break;
            case MotionEvent.ACTION_CANCEL://取消
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * trackball事件
     */
    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        // Shows the controls but returns false so the trackball event keeps propagating.
        show(HIDE_DELAY_MS);
        return false;
    }

    /**
     * 按键事件重写
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Only the first down event of a key triggers an action; repeats and key-ups are still
        // consumed without acting.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {//空格事件
            if (uniqueDown) {
                togglePlayPause();
                show(HIDE_DELAY_MS);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {//播放事件
            // This branch and the stop/pause branch call the player directly, so setMediaPlayer
            // must have run before such keys arrive.
            if (uniqueDown && !player.isPlaying()) {
                    player.start();
                    if(playListener!=null){
                    	playListener.onPlay();
                    }
                updatePlayPauseImage();
                show(HIDE_DELAY_MS);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {//关闭事件
            if (uniqueDown && player.isPlaying()) {
                    player.pause();
                updatePlayPauseImage();
                show(HIDE_DELAY_MS);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {//音量事件
            // Volume and camera keys pass through without showing the controls.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {//后退事件
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the controls and then gets normal dispatch.
        show(HIDE_DELAY_MS);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 播放暂停按钮点击
     */
    private final View.OnClickListener playPauseClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // do the command
            togglePlayPause();

            // show the media controller
            show(HIDE_DELAY_MS);
        }
    };

    /**
     *更新播放暂停键
     */
    private void updatePlayPauseImage() {
        // Besides the icon, each call tells the play listener onPlay or onPause from the player's
        // state, so callers also trigger these callbacks.
        if (controllerView == null || playPauseButton == null || player == null) {
            return;
        }
        if (player.isPlaying()) {
        	if(playListener!=null){
        		playListener.onPlay();
        	}
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
        	if(playListener!=null){
        		playListener.onPause();
        	}
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /*发生在内部 */
    private void togglePlayPause() {
        // The icon is set first and then re-derived from the player in updatePlayPauseImage;
        // starting playback thus reports onPlay both here and there. Both player and button must
        // be non-null.
        if (player.isPlaying()) {
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            player.pause();
        } else {
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            player.start();
            if(playListener!=null){
            	playListener.onPlay();
            }
        }
        updatePlayPauseImage();
    }

    /**
     * 设置控件是否可用
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        // Runs after the buttons are enabled, so controls the player cannot support end up
        // disabled even when enabled is true.
        updatePlayerButtons();
        super.setEnabled(enabled);
    }

    /**
     * 无障碍服务中按 MediaController 识别
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }
    
    /**
     * seekbar效果
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(final SeekBar bar) {
            // An hour-long timeout keeps the controls up while dragging; onStopTrackingTouch
            // brings it back to the 3 second default.
            show(3600000);
            dragging = true;
            // Progress updates are paused so they do not move the thumb under the user's finger.
            removeCallbacks(progressRunnable);
        }

        public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromuser) {
            if (!fromuser) {// 仅处理用户触发的改变
                return;
            }
            // Seeks live while dragging; for example duration 200000 ms and progress 250 seek to
            // 50000 ms.
            final long newposition = (player.getDuration() * (long)progress) / 1000L;
            player.seekTo((int)newposition);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime((int)newposition));
            }
        }

        public void onStopTrackingTouch(final SeekBar bar) {
            // The flag must be cleared before updateProgress, which otherwise returns without
            // updating.
            dragging = false;
            updateProgress();
            updatePlayPauseImage();
            show(HIDE_DELAY_MS);
            // Restarts the once-a-second refresh that onStartTrackingTouch removed.
            post(progressRunnable);
        }
    };

    /**
     * 全屏按纽
     */
    private final OnClickListener fullScreenClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
	        if (topLayout != null) {
	        	// The top bar appears at once; the stored orientation changes only when
	        	// onConfigurationChanged runs.
	        	topLayout.setVisibility(View.VISIBLE);
	        }
			if(orientationListener!=null){
				// Requests the opposite of the orientation last recorded; the host must rotate the
				// screen.
				orientationListener.onScreenModeChange(portrait?ORIENTATION_LANDSCAPE:ORIENTATION_PORTRAIT);
			}
	        show(HIDE_DELAY_MS);
		}
	};
	
	private final OnTouchListener touchListener=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // A press on the visible controls hides them and is consumed; otherwise false lets
            // normal touch handling continue.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (shown) {
                    hide();
                    return true;
                }
            }
			return false;
		}
	};

    private final Runnable hideRunnable=new Runnable() {
		@Override
		public void run() {
            hide();
		}
	};

    /**
     * Re-posts itself aligned to the next whole second: position 12345 waits 655 ms. It stops when
     * dragging, hidden or paused.
     */
    private final Runnable progressRunnable=new Runnable() {
		@Override
		public void run() {
            final int pos = updateProgress();
            if (!dragging && shown && player.isPlaying()) {
                postDelayed(progressRunnable, 1000 - (pos % 1000));
            }
		}
	};
	
	/**
	 * Implemented by the host, which performs the actual screen rotation.
	 */
	public interface OrientationListener{
		/**
		 * 配置发生改变
		 * @param mode ORIENTATION_PORTRAIT  ORIENTATION_LANDSCAPE
		 */
		public void onScreenModeChange(int mode);
	}
	
	/**
	 * The host receives visibility and play-state notifications from the controller.
	 */
	public interface MediaPlayListener{
		
		/**
		 * 准备显示视图
		 */
		public void onShow();
		/**
		 * 准备隐藏
		 */
		public void onHide();
		/**
		 * 准备开始播放
		 */
		public void onPlay();
		/**
		 * 准备暂停
		 */
		public void onPause();
	}
	
	 public void setViewOrientationChangedListener(
			 OrientationListener orientationListener) {
		 this.orientationListener = orientationListener;
	}
	 
	public void setMediaPlayListener(MediaPlayListener playListener){
		this.playListener=playListener;
	}
	
	/**
	 * Carries a string resource id to the UI thread and writes it into the signal view; it is
	 * reused by replacing the id.
	 */
	private class SignalTextUpdater implements Runnable{

		private int resId;
		SignalTextUpdater(int resId) {
			this.resId=resId;
		}
		
		public void setResId(int resId) {
            this.resId = resId;
		}
		
		@Override
		public void run() {
			if(signalView!=null){
				signalView.setText(resId);
			}
		}
		
	}
	
}

package com.galbedex.sm.ui.util.tarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galbedex.sm.R;

/**
 * Tarot card that shows its back and turns over to the face image. In a list each card reports
 * to its OnFlipListener; on the divination screen the card reports its flip to a FlipListener
 * and the end of each move to a TransCallback, with the state the move was started for.
 */
public class RotateTarotImageView extends ImageView {
    private static final String MEDIA_URL = "http://media.example/sm/media/";
    private static final int FLIP_DURATION = 200;
    private static final int MOVE_DURATION = 500;
    /** 0 shows the back, 1 the face. */
    private int flipState = 0;
    private int index;
    private OnFlipListener onFlipListener;
    private FlipListener flipListener;
    private TransCallback transCallback;
    /** Set by reset until the next setTarotImage, which then leaves the card face down. */
    private boolean resetForDraw;
    /** Bumped whenever the side is set at once, so face loads started before then are dropped. */
    private int loadGeneration;

    public interface OnFlipListener {
        void onFlipped(boolean isDisplayed, int index);
    }

    public interface FlipListener {
        void onFlipStateChanged(boolean finished, int index);
    }

    public interface TransCallback {
        void onStateChanged(int state);
    }

    public RotateTarotImageView(Context context) {
        this(context, null);
    }

    public RotateTarotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setImageResource(R.drawable.tarot_back);
    }

    public void setOnFlipListener(OnFlipListener onFlipListener, int index) {
        this.onFlipListener = onFlipListener;
        this.index = index;
    }

    public void initFlip(FlipListener flipListener, int index) {
        this.flipListener = flipListener;
        this.index = index;
        setFlipState(0);
    }

    public void setTransCallback(TransCallback transCallback) {
        this.transCallback = transCallback;
    }

    /**
     * Shows the back (0) or keeps the face (1) at once, without turning.
     */
    public void setFlipState(int state) {
        loadGeneration++;
        animate().cancel();
        flipState = state;
        if (state == 0) {
            setRotationY(0);
            setImageResource(R.drawable.tarot_back);
        }
    }

    /**
     * Turns the card to the image at url, or back to its back when url is empty; the list
     * listener hears which side now shows.
     */
    public void flipTo(String url) {
        if (TextUtils.isEmpty(url)) {
            flip(null, false);
        } else {
            loadFace(url);
        }
    }

    /**
     * Turns the card to its face on the divination screen; a face that can't be loaded, or a card
     * just reset for a new draw, leaves the flip unfinished.
     */
    public void setTarotImage(String url) {
        if (resetForDraw) {
            // Just reset for a new draw: the card stays face down and is reported so once the
            // caller's own set-up is done, as a load would be.
            resetForDraw = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (flipListener != null) {
                        flipListener.onFlipStateChanged(false, index);
                    }
                }
            });
        } else if (TextUtils.isEmpty(url)) {
            if (flipListener != null) {
                flipListener.onFlipStateChanged(false, index);
            }
        } else {
            loadFace(url);
        }
    }

    /** Back to the face-down card in its place, ready for a new draw. */
    public void reset() {
        clearAnimation();
        setScaleX(1f);
        setScaleY(1f);
        setFlipState(0);
        setEnabled(true);
        resetForDraw = true;
    }

    /** Clears the turn so the result move starts from the plain face. */
    public void prepareResult() {
        clearAnimation();
        setRotationY(0);
    }

    private void loadFace(String url) {
        if (!url.startsWith("http")) {
            url = MEDIA_URL + url;
        }
        final int generation = loadGeneration;
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (generation != loadGeneration) {
                    return;
                }
                flip(resource, true);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                if (generation != loadGeneration) {
                    return;
                }
                if (flipListener != null) {
                    flipListener.onFlipStateChanged(false, index);
                }
            }
        });
    }

    /** Turns edge-on, swaps the side and turns back flat. */
    private void flip(final Bitmap face, final boolean toFace) {
        animate().rotationY(90).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (toFace) {
                    setImageBitmap(face);
                } else {
                    setImageResource(R.drawable.tarot_back);
                }
                flipState = toFace ? 1 : 0;
                setRotationY(-90);
                animate().rotationY(0).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onFlipListener != null) {
                            onFlipListener.onFlipped(toFace, index);
                        }
                        if (flipListener != null && toFace) {
                            flipListener.onFlipStateChanged(true, index);
                        }
                    }
                }).start();
            }
        }).start();
    }

    public void startTranslate(int toX, int toY, int state) {
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, toY);
        startMove(animation, state);
    }

    public void startTranslateScale(float toX, float toY, int state, float toScale) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, toScale, 1f, toScale));
        set.addAnimation(new TranslateAnimation(0, toX, 0, toY));
        startMove(set, state);
    }

    private void startMove(Animation animation, final int state) {
        animation.setDuration(MOVE_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (transCallback != null) {
                    transCallback.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }
}

/*
 * Wraps Glide requests for images shown in ImageViews and drawable targets, with fixed or
 * caller-supplied placeholder and error drawables and circle, rounded or blur transformations.
 * Each request is bound to an Activity, a Fragment or the application. Most methods first store
 * the requested key in the view's tag under R.id.imageloader_url, then hand the request to
 * TagImageViewTarget. When the image arrives, that target rechecks the tag, so a late result for a
 * reused view is not shown. The pause and resume pairs delegate to Glide's per-owner request
 * manager.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.views.widget.glide.GlideCircleTransform;
import com.galbedex.baseproject.views.widget.glide.GlideImageBlurTransform;
import com.galbedex.baseproject.views.widget.glide.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoader {

	/**
	 * Created on the first getInstance call and then reused. ImageLoader keeps no per-request
	 * state, so all callers share it.
	 */
	private static ImageLoader imageLoader = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	/**
	 * 加载排行榜图片
	 */
	public void loadRank(Activity activity, String url, ImageView imageView) {
		// A null owner or view makes the call return silently, with no request started. Every
		// public load method in this class keeps this rule.
		if (activity == null || imageView == null) {
			return;
		}
		// The tag must be set before the request starts, because TagImageViewTarget compares its
		// own url against it when the image is ready.
		imageView.setTag(R.id.imageloader_url, url);
		Glide.with(activity).load(url).crossFade().placeholder(R.drawable.default_ranking_ad).error(R.drawable.default_ranking_ad).dontAnimate().into(new TagImageViewTarget(imageView, url));
	}

	/**
	 * 加载相机拍的照片
	 */
	public void loadBuck(Activity activity, String url, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		if(url.contains("file:/")){
			url = url.replace("file:/", "");
		}
		imageView.setTag(R.id.imageloader_url, url);
		// The listener only logs failures. Both callbacks return false, so Glide still applies the
		// error drawable on failure and sets the bitmap on success.
		Glide.with(activity).load(new File(url)).asBitmap().listener(new com.bumptech.glide.request.RequestListener<File, Bitmap>() {
			@Override
			public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
				e.printStackTrace();
				Logger.d("url224141------>"+e.getMessage());
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		}).placeholder(R.drawable.photodefault).error(R.drawable.photodefault).into(imageView);

	}
    /**
     * 加载圆形图片
     */
	public void loadCircle(Activity activity, String uri, final ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		// The circle transformation runs on the decoded image. The same default head drawable
		// serves as both placeholder and error image.
		Glide.with(activity).
				load(uri).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
				.placeholder(R.drawable.icon_head_circle_default).error(R.drawable.icon_head_circle_default)
				.into(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * 加载圆形图片  加载失败时显示默认图片
	 * */
	public void loadCircle(Activity activity, String uri, final ImageView imageView, int drawableid) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		// Same as the three-argument version, except the caller chooses the placeholder and error
		// drawable. dontAnimate is added after crossFade.
		Glide.with(activity).
				load(uri).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
				.placeholder(drawableid).error(drawableid)
                .dontAnimate().into(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * 加载圆形图片  加载失败时显示默认图片
	 * */
	public void loadCircle(Fragment activity, String uri, final ImageView imageView, int drawableid) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		// The request is tied to the Fragment's lifecycle. The transformation needs a Context, so
		// it gets the fragment's.
		Glide.with(activity).
                load(uri).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity.getContext())})
                .placeholder(drawableid).error(drawableid)
                .dontAnimate().into(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * The drawable resource id is boxed with Integer.valueOf so Glide loads it as a resource. No
	 * tag is set, and the bitmap goes straight into the view without a url check.
	 */
	public void loadCircle(Activity activity, int uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		Glide.with(activity).
				load(Integer.valueOf(uri)).asBitmap().transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
				.placeholder(R.drawable.icon_head_circle_default).error(R.drawable.icon_head_circle_default)
				.dontAnimate().into(imageView);
	}

	public void loadCircleHead(Activity activity, String uri, final ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		// Color stays 0 when borderColor is 0. Otherwise the color resource id becomes an ARGB
		// value, through Context.getColor on API 23 and above and through Resources.getColor
		// below. borderRadius is given in dp and converted to px before it reaches the
		// transformation.
		int color = 0;
		if(borderColor != 0){
			color = Build.VERSION.SDK_INT >= 23? activity.getColor(borderColor): activity.getResources().getColor(borderColor);
		}

		imageView.setTag(R.id.imageloader_url, uri);
		Glide.with(activity).
				load(uri).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity,color,ScreenUtils.dp2px(activity,borderRadius))})
				.placeholder(R.drawable.icon_head_circle_default).error(R.drawable.icon_head_circle_default).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void loadCircleHead(Fragment activity, String uri, final ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		int color = 0;
		if(borderColor != 0){
			// Same resolution as the Activity version, using the fragment's Context and Resources,
			// so the fragment must be attached.
			color = Build.VERSION.SDK_INT >= 23? activity.getContext().getColor(borderColor): activity.getResources().getColor(borderColor);
		}

		imageView.setTag(R.id.imageloader_url, uri);
		Glide.with(activity).
				load(uri).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity.getContext(),color,ScreenUtils.dp2px(activity.getContext(),borderRadius))})
				.placeholder(R.drawable.icon_head_circle_default).error(R.drawable.icon_head_circle_default).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void loadCircleHead(Activity activity, int uri, ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		int color = 0;
		if(borderColor != 0){
			color = Build.VERSION.SDK_INT >= 23? activity.getColor(borderColor): activity.getResources().getColor(borderColor);
		}
		// Resource-id variant of the bordered circle. Like the other int loads, it sets no tag and
		// uses no tag check.
		Glide.with(activity).
				load(Integer.valueOf(uri)).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(activity,color,ScreenUtils.dp2px(activity,borderRadius))})
				.placeholder(R.drawable.icon_head_circle_default).error(R.drawable.icon_head_circle_default).dontAnimate()
				.into(imageView);
	}

	public void load(Activity activity, String uri, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		// drawableId 0 means no placeholder. The image is loaded as a bitmap directly into the
		// view, with no tag set and no stale-result check.
		if (drawableId == 0) {
			Glide.with(activity).load(uri).asBitmap().into(imageView);
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		Glide.with(activity).
				load(uri).
				placeholder(drawableId).error(drawableId).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void loadBlur(Activity activity, Bitmap bitmap, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		// The bitmap must be non-null. It is compressed to a JPEG byte array at quality 100 so
		// Glide can load it as a byte model. The byte array, not a String, becomes the view's tag.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte =  baos.toByteArray();
		imageView.setTag(R.id.imageloader_url, bitmapByte);

		// The blur strength passed here is 2, while the Fragment overload passes 10, so the two
		// give different results for the same bitmap.
		Glide.with(activity).
				load(bitmapByte).dontAnimate()
				.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity, 2)})
				.into(imageView);
	}

	public void loadBlur(Fragment activity, Bitmap bitmap, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte =  baos.toByteArray();
		imageView.setTag(R.id.imageloader_url, bitmapByte);

		Glide.with(activity).
				load(bitmapByte).dontAnimate()
				.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity.getContext(), 10)})
				.into(imageView);
	}

	public void load(Fragment activity, String uri, ImageView imageView) {

		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		// Fixed icon_default placeholder and error drawable, with the request bound to the
		// fragment.
		Glide.with(activity).
				load(uri).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).crossFade().dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void load(Fragment activity, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		// The Fragment counterpart of the Activity resource-id load, and likewise without tagging.
		Glide.with(activity).
				load(Integer.valueOf(drawableId)).crossFade().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(imageView);
	}

	public void load(Activity activity, String uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		// No placeholder or error drawable is set here, unlike the overload that takes
		// defaultImgId.
		Glide.with(activity).
				load(uri).
				crossFade().dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}


	public void load(Activity activity, String uri, ImageView imageView, int defaultImgId) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		// The caller supplies the drawable used both as placeholder and as error image.
		Glide.with(activity).
				load(uri).crossFade().placeholder(defaultImgId).error(defaultImgId).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void load(Fragment activity, String uri, ImageView imageView, int defaultImgId) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		Glide.with(activity).
				load(uri).crossFade().placeholder(defaultImgId).error(defaultImgId).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void load(Activity activity, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		Glide.with(activity).
				load(Integer.valueOf(drawableId)).crossFade().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(imageView);
	}

	/**
	 * The target is not null-checked. Before the request starts, it is given icon_default right
	 * away. The theme-aware getDrawable overload exists only from API 21, so older devices use the
	 * deprecated single-argument form.
	 */
	public void load(Activity activity, String uri, com.bumptech.glide.request.target.GlideDrawableImageViewTarget target) {
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			target.setDrawable(activity.getResources().getDrawable(R.drawable.icon_default, null));
		} else {
			target.setDrawable(activity.getResources().getDrawable(R.drawable.icon_default));
		}

		Glide.with(activity)
				.load(uri).crossFade().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(target);
	}

	public void load(Activity activity, String uri, int drawableId, com.bumptech.glide.request.target.GlideDrawableImageViewTarget target) {
		if (activity == null) {
			return;
		}
		// Unlike the overload above, this one does not preset a drawable on the target and relies
		// on the placeholder alone.
		Glide.with(activity)
				.load(uri).crossFade().placeholder(drawableId).error(drawableId).dontAnimate()
				.into(target);
	}

	public void load(Fragment fragment, String url, com.bumptech.glide.request.target.GlideDrawableImageViewTarget target) {
		if (fragment == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			// Resources come from fragment.getActivity(), so the fragment must be attached when
			// this is called.
			target.setDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_default, null));
		} else {
			target.setDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_default));
		}
		Glide.with(fragment)
				.load(url).crossFade().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(target);
	}

	public void load(String uri, com.bumptech.glide.request.target.GlideDrawableImageViewTarget target) {

		// Bound to the application context, so the request follows the application lifecycle and
		// not any Activity's or Fragment's. The pause and resume methods do not affect it.
		Glide.with(SmApplication.getInstance())
				.load(uri).crossFade().dontAnimate()
				.into(target);
	}

	public void loadBlur(Activity activity, String uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		// A tag is set, but the result goes straight into the view, so no url check happens for
		// blurred loads.
		Glide.with(activity).
				load(uri).asBitmap()
				.transform(new BitmapTransformation[]{new GlideImageBlurTransform(activity)})
				.placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(imageView);
	}

	public void loadBlur(Fragment activity, String url, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, url);

		Glide.with(activity).
				load(url).asBitmap()
				.transform(new BitmapTransformation[]{new GlideImageBlurTransform(activity.getContext())})
				.placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(imageView);
	}

	public void loadRound(Activity activity, String uri, ImageView imageView, int corner) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		// corner is passed unchanged to GlideRoundTransform, and the result still goes through the
		// tag check.
		Glide.with(activity).load(uri).crossFade()
				.transform(new BitmapTransformation[]{new GlideRoundTransform(activity, corner)})
				.placeholder(R.drawable.icon_default).error(R.drawable.icon_default).dontAnimate()
				.into(new TagImageViewTarget(imageView, uri));
	}

	public void pause(Activity activity) {
		// Stops starting or running requests for this Activity until resume is called with the
		// same Activity.
		Glide.with(activity).pauseRequests();
	}

	public void pause(Fragment fragment) {
		Glide.with(fragment).pauseRequests();
	}

	public void resume(Activity activity) {
		Glide.with(activity).resumeRequests();
	}

	public void resume(Fragment fragment) {
		// Restarts the requests paused by pause(fragment) for this same Fragment.
		Glide.with(fragment).resumeRequests();
	}

	/**
	 * Shows the loaded image only if the view is still tagged with the same url.
	 */
	private class TagImageViewTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget {
		/**
		 * Kept in a field so onResourceReady can read the view's current tag.
		 */
		private ImageView imageView;
		/**
		 * The key this request was started for, matched against the view's tag on completion.
		 */
		private String url;

		TagImageViewTarget(ImageView target, String url) {
			super(target);
			this.url = url;
			this.imageView = target;
		}

		@Override
		public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
			// TextUtils.equals treats two nulls as equal. For example, a reused row view that is
			// now tagged "b.jpg" rejects a late result for "a.jpg".
			if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageloader_url))) {
				super.onResourceReady(resource, glideAnimation);
			} else {
				// On a mismatch the view's image is cleared instead of showing the stale drawable.
				imageView.setImageBitmap(null);
			}

		}
	}
}

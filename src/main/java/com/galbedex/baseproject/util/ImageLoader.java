package com.galbedex.baseproject.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.e;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.m;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.views.widget.glide.GlideCircleTransform;
import com.galbedex.baseproject.views.widget.glide.GlideImageBlurTransform;
import com.galbedex.baseproject.views.widget.glide.GlideRoundTransform;
import com.orhanobut.logger.b_2;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoader {

	private static ImageLoader imageLoader = null;

	private ImageLoader() {
	}

	/**
	 * Created on the first call and the same instance is returned after that. There is no locking.
	 */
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
		if (activity == null || imageView == null) {
			return;
		}
		// The tag is set before the request so that TagImageViewTarget can compare it when the
		// result arrives. A later load into the same view overwrites the tag and makes this result
		// stale.
		imageView.setTag(R.id.imageloader_url, url);
		l.a(activity).a(url).f().d(R.drawable.default_ranking_ad).j(R.drawable.default_ranking_ad).g().b(new TagImageViewTarget(imageView, url));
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
		l.a(activity).a(new File(url)).j().a(new com.bumptech.glide.request.e<File, Bitmap>() {
			@Override
			public boolean onException(Exception e, File model, m<Bitmap> target, boolean isFirstResource) {
				e.printStackTrace();
				b_2.b("url224141------>"+e.getMessage());
				// Returning false leaves the failure to the normal target handling after the log
				// line.
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, File model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
				// Returning false lets the bitmap go on to the ImageView as usual.
				return false;
			}
		}).b(R.drawable.photodefault).d(R.drawable.photodefault).a(imageView);

	}
    /**
     * 加载圆形图片
     */
	public void loadCircle(Activity activity, String uri, final ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		l.a(activity).
				a(uri).f().a(new e[]{new GlideCircleTransform(activity)})
				.d(R.drawable.icon_head_circle_default).j(R.drawable.icon_head_circle_default)
				.b(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * 加载圆形图片  加载失败时显示默认图片
	 * */
	public void loadCircle(Activity activity, String uri, final ImageView imageView, int drawableid) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		l.a(activity).
				a(uri).f().a(new e[]{new GlideCircleTransform(activity)})
				.d(drawableid).j(drawableid)
                .g().b(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * 加载圆形图片  加载失败时显示默认图片
	 * */
	public void loadCircle(Fragment activity, String uri, final ImageView imageView, int drawableid) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		l.a(activity).
                a(uri).f().a(new e[]{new GlideCircleTransform(activity.getContext())})
                .d(drawableid).j(drawableid)
                .g().b(new TagImageViewTarget(imageView, uri));
	}

	/**
	 * Resource-id overloads set no tag and load straight into the view, so the tag check does not
	 * apply to them.
	 */
	public void loadCircle(Activity activity, int uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		l.a(activity).
				a(Integer.valueOf(uri)).j().a(new e[]{new GlideCircleTransform(activity)})
				.b(R.drawable.icon_head_circle_default).d(R.drawable.icon_head_circle_default)
				.h().a(imageView);
	}

	public void loadCircleHead(Activity activity, String uri, final ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		// borderColor is a color resource id. 0 means no border color is looked up, and 0 is
		// passed on.
		int color = 0;
		if(borderColor != 0){
			// Context.getColor exists from API 23; older releases use the Resources variant.
			color = Build.VERSION.SDK_INT >= 23? activity.getColor(borderColor): activity.getResources().getColor(borderColor);
		}

		imageView.setTag(R.id.imageloader_url, uri);
		// borderRadius is given in dp and converted to pixels for the transform, e.g. 2 dp at
		// density 3.0 is 6 px.
		l.a(activity).
				a(uri).f().a(new e[]{new GlideCircleTransform(activity,color,ScreenUtils.dp2px(activity,borderRadius))})
				.d(R.drawable.icon_head_circle_default).j(R.drawable.icon_head_circle_default).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void loadCircleHead(Fragment activity, String uri, final ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		int color = 0;
		if(borderColor != 0){
			color = Build.VERSION.SDK_INT >= 23? activity.getContext().getColor(borderColor): activity.getResources().getColor(borderColor);
		}

		imageView.setTag(R.id.imageloader_url, uri);
		l.a(activity).
				a(uri).f().a(new e[]{new GlideCircleTransform(activity.getContext(),color,ScreenUtils.dp2px(activity.getContext(),borderRadius))})
				.d(R.drawable.icon_head_circle_default).j(R.drawable.icon_head_circle_default).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void loadCircleHead(Activity activity, int uri, ImageView imageView, int borderColor, int borderRadius) {
		if (activity == null || imageView == null) {
			return;
		}
		int color = 0;
		if(borderColor != 0){
			color = Build.VERSION.SDK_INT >= 23? activity.getColor(borderColor): activity.getResources().getColor(borderColor);
		}
		l.a(activity).
				a(Integer.valueOf(uri)).f().a(new e[]{new GlideCircleTransform(activity,color,ScreenUtils.dp2px(activity,borderRadius))})
				.d(R.drawable.icon_head_circle_default).j(R.drawable.icon_head_circle_default).g()
				.a(imageView);
	}

	public void load(Activity activity, String uri, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		if (drawableId == 0) {
			l.a(activity).a(uri).j().a(imageView);
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).
				d(drawableId).j(drawableId).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void loadBlur(Activity activity, Bitmap bitmap, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		// The bitmap is re-encoded as JPEG at quality 100 so its bytes can be the request model.
		// JPEG keeps no alpha, so transparent areas are lost.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte =  baos.toByteArray();
		// Here the tag holds the byte array, not a url string.
		imageView.setTag(R.id.imageloader_url, bitmapByte);

		l.a(activity).
				a(bitmapByte).g()
				.a(new f[]{new jp.wasabeef.glide.transformations.a_2(activity, 2)})
				.a(imageView);
	}

	public void loadBlur(Fragment activity, Bitmap bitmap, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte =  baos.toByteArray();
		imageView.setTag(R.id.imageloader_url, bitmapByte);

		l.a(activity).
				a(bitmapByte).g()
				.a(new f[]{new jp.wasabeef.glide.transformations.a_2(activity.getContext(), 10)})
				.a(imageView);
	}

	public void load(Fragment activity, String uri, ImageView imageView) {

		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).d(R.drawable.icon_default).j(R.drawable.icon_default).f().g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void load(Fragment activity, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		l.a(activity).
				a(Integer.valueOf(drawableId)).f().d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.a(imageView);
	}

	public void load(Activity activity, String uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).
				f().g()
				.b(new TagImageViewTarget(imageView, uri));
	}


	public void load(Activity activity, String uri, ImageView imageView, int defaultImgId) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).f().d(defaultImgId).j(defaultImgId).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void load(Fragment activity, String uri, ImageView imageView, int defaultImgId) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).f().d(defaultImgId).j(defaultImgId).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void load(Activity activity, int drawableId, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		l.a(activity).
				a(Integer.valueOf(drawableId)).f().d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.a(imageView);
	}

	public void load(Activity activity, String uri, com.bumptech.glide.request.b.e target) {
		if (activity == null) {
			return;
		}
		// Resources.getDrawable(int, Theme) exists from API 21; the one-argument form covers older
		// releases. The target gets this drawable before the request starts.
		if (Build.VERSION.SDK_INT >= 21) {
			target.setDrawable(activity.getResources().getDrawable(R.drawable.icon_default, null));
		} else {
			target.setDrawable(activity.getResources().getDrawable(R.drawable.icon_default));
		}

		l.a(activity)
				.a(uri).f().d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.b(target);
	}

	/**
	 * Unlike the overload above, this one does not set a drawable on the target up front.
	 */
	public void load(Activity activity, String uri, int drawableId, com.bumptech.glide.request.b.e target) {
		if (activity == null) {
			return;
		}
		l.a(activity)
				.a(uri).f().d(drawableId).j(drawableId).g()
				.b(target);
	}

	public void load(Fragment fragment, String url, com.bumptech.glide.request.b.e target) {
		if (fragment == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			// The fragment must be attached; getActivity() returns null otherwise and this line
			// throws.
			target.setDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_default, null));
		} else {
			target.setDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_default));
		}
		l.a(fragment)
				.a(url).f().d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.b(target);
	}

	/**
	 * Uses the application instance instead of an Activity or Fragment, and there is no null
	 * check.
	 */
	public void load(String uri, com.bumptech.glide.request.b.e target) {

		l.c(SmApplication.getInstance())
				.a(uri).f().g()
				.b(target);
	}

	public void loadBlur(Activity activity, String uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);

		l.a(activity).
				a(uri).j()
				.a(new e[]{new GlideImageBlurTransform(activity)})
				.b(R.drawable.icon_default).d(R.drawable.icon_default).h()
				.a(imageView);
	}

	public void loadBlur(Fragment activity, String url, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, url);

		l.a(activity).
				a(url).j()
				.a(new e[]{new GlideImageBlurTransform(activity.getContext())})
				.b(R.drawable.icon_default).d(R.drawable.icon_default).h()
				.a(imageView);
	}

	public void loadRound(Activity activity, String uri, ImageView imageView, int corner) {
		if (activity == null || imageView == null) {
			return;
		}
		imageView.setTag(R.id.imageloader_url, uri);
		l.a(activity).a(uri).f()
				.a(new e[]{new GlideRoundTransform(activity, corner)})
				.d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.b(new TagImageViewTarget(imageView, uri));
	}

	public void load(Activity activity, int uri, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}

		l.a(activity).
				a(Integer.valueOf(uri)).f()
				.d(R.drawable.icon_default).j(R.drawable.icon_default).g()
				.a(imageView);
	}

	public void pause(Activity activity) {
		l.a(activity).c();
	}

	public void pause(Fragment fragment) {
		l.a(fragment).c();
	}

	public void resume(Activity activity) {
		l.a(activity).e();
	}

	public void resume(Fragment fragment) {
		l.a(fragment).e();
	}

	/**
	 * Shows the loaded image only if the view is still tagged with the same url.
	 */
	private class TagImageViewTarget extends com.bumptech.glide.request.b.e {
		private ImageView imageView;
		private String url;

		TagImageViewTarget(ImageView target, String url) {
			super(target);
			this.url = url;
			this.imageView = target;
		}

		@Override
		public void onResourceReady(com.bumptech.glide.load.resource.b.b_2 resource, c<? super com.bumptech.glide.load.resource.b.b_2> glideAnimation) {
			// TextUtils.equals counts two nulls as equal, so a null url still matches a null tag.
			if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageloader_url))) {
				super.onResourceReady(resource, glideAnimation);
			} else {
				// A stale result clears the view instead of leaving the previous image, because a
				// newer request owns the view.
				imageView.setImageBitmap(null);
			}

		}
	}
}

/*
 * Shows a vertical strip of full-width cartoon images, one ImageView per content item, each sized
 * to its image's aspect ratio once Glide delivers it. Each bind also starts background threads
 * that download the images for the next few positions into Glide's disk cache. Recycling clears
 * the view so that a reused holder does not show a stale image.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galbedex.baseproject.dao.entity.SmCartoonContent;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class CartoonAdapter extends BaseRVAdapter<SmCartoonContent> {
    private Activity activity;

    public CartoonAdapter(Activity context) {
        this.activity = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int positionStart) {
        // The view is built in code rather than inflated. Giving it the id imageloader_url lets
        // SparseArrayViewHolder find it again in bind and recycle.
        ImageView view = new ImageView(this.activity);
        view.setId(R.id.imageloader_url);
        // Height starts as WRAP_CONTENT and is replaced with a computed pixel height once the
        // image has loaded.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(params);
        return new SparseArrayViewHolder(view);
    }
    /**
     * Number of positions, counting from the bound one, whose images are downloaded on each bind.
     */
    private static final int PRELOAD_COUNT = 5;
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int i) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmCartoonContent item = getData().get(position);
        final ImageView imageView = (ImageView) viewHolder.getView(R.id.imageloader_url);

        // The memory cache is skipped, but DiskCacheStrategy.ALL keeps both the source and the
        // transformed image on disk.
        com.bumptech.glide.Glide.with(activity).load(HttpStringUtil.getCartoonImageUrl(item.getImgurl())).dontAnimate().placeholder(R.drawable.icon_default_vertical).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        int intrinsicWidth = resource.getMinimumWidth();
                        int intrinsicHeight = resource.getMinimumHeight();
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) imageView.getLayoutParams();
                        // Height keeps the image's aspect ratio. With a 1080 px row and a 720x1280
                        // image, height = 1280*1080/720 = 1920. A non-positive params width
                        // (MATCH_PARENT is -1) falls back to the screen width.
                        params.height = params.width>0?intrinsicHeight*params.width/intrinsicWidth:intrinsicHeight*ScreenUtils.getWidth(activity)/intrinsicWidth;
                        imageView.setLayoutParams(params);
                        // The layout params are updated before the superclass sets the drawable,
                        // so the view is already sized when the image appears.
                        super.onResourceReady(resource, glideAnimation);
                    }
                });

        // Preload the following images in the background
        for (int j = 0; j < PRELOAD_COUNT; j++){
            // This check stops at the last item. For example, with 10 items and position 8, only j
            // = 0 and j = 1 are preloaded.
            if (position+j<=getData().size()-1){
                final int finalJ = j;
                final String preloadUrl = HttpStringUtil.getCartoonImageUrl(getData().get(position + finalJ).getImgurl());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // get() blocks until the 500x800 download finishes, which is why the
                            // call runs on its own thread rather than the UI thread.
                            File preload = com.bumptech.glide.Glide.with(activity.getBaseContext()).load(preloadUrl).downloadOnly(500, 800).get();
                            Logger.e("漫画条目加载完成:" + preload.getAbsolutePath());
                        } catch (InterruptedException | ExecutionException e) {
                            // A failed or interrupted preload only prints the stack trace; the
                            // visible load above is unaffected.
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();

            }

        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SparseArrayViewHolder){
            SparseArrayViewHolder viewHolder=(SparseArrayViewHolder)holder;
            ImageView view = (ImageView) viewHolder.getView(R.id.imageloader_url);
            // Dropping the bitmap and clearing Glide's request stops a late result for the old
            // position from landing in the reused view.
            view.setImageBitmap(null);
            com.bumptech.glide.Glide.clear(view);
           }
    }
}

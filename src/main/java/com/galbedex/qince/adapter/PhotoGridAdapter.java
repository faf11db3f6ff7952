/*
 * Shows a grid of photo paths, followed by one trailing add cell while there is still room.
 * Tapping the add cell opens a camera-or-gallery choice that goes through TakePhoto. Tapping a
 * photo's delete mark removes that path from the shared list and rebinds the grid. Images load
 * through the fragment when the adapter was built with one, and otherwise through the activity.
 * Both cell types inflate the same layout and differ only in how they are bound.
 */
package com.galbedex.qince.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.R;
import com.jph.takephoto.app.TakePhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格: the picked photos, each with a delete mark, and an add cell while fewer than
 * maxCount. The list is kept by reference, so the owner adds results and calls
 * notifyDataSetChanged.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<SparseArrayViewHolder> {

    /**
     * TYPE_ADD is only ever returned for the single position equal to photos.size().
     */
    private static final int TYPE_PHOTO = 0, TYPE_ADD = 1;
    private final Activity activity;
    private final Fragment fragment;
    private final TakePhoto takePhoto;
    private List<String> photos = new ArrayList<>();
    /**
     * By default up to 9 photos can be picked.
     */
    private int maxCount = 9;

    public PhotoGridAdapter(Activity activity, TakePhoto takePhoto) {
        this.activity = activity;
        this.fragment = null;
        this.takePhoto = takePhoto;
    }

    public PhotoGridAdapter(Fragment fragment, TakePhoto takePhoto) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.takePhoto = takePhoto;
    }

    /**
     * This does not rebind, so the owner must refresh the grid for the add cell to appear or
     * disappear.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(List<String> photos) {
        this.photos = photos;
    }

    public void setPhotoList(List<String> photos) {
        setData(photos);
    }

    @Override
    public int getItemCount() {
        // For example, with maxCount 9 and 3 photos there are 4 cells (3 photos plus the add
        // cell), and with 9 photos there are 9 cells and no add cell. If maxCount is lowered below
        // the current count, every photo is still shown.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
    }

    @Override
    public SparseArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final SparseArrayViewHolder holder, int position) {
        ImageView photo = holder.getView(R.id.item_photo_iv);
        // The add cell hides the delete mark and returns early so that none of the photo binding
        // below runs for it.
        if (getItemViewType(position) == TYPE_ADD) {
            photo.setImageResource(R.drawable.icon_add_photo);
            holder.setVisible(R.id.item_photo_delete, false);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePhoto();
                }
            });
            return;
        }
        String path = photos.get(position);
        if (fragment != null) {
            ImageLoader.getInstance().load(fragment, path, photo, R.drawable.icon_default);
        } else {
            ImageLoader.getInstance().load(activity, path, photo, R.drawable.icon_default);
        }
        // This clears the add-cell click listener that a recycled holder may still carry, since
        // both cell types share the same view.
        photo.setOnClickListener(null);
        holder.setVisible(R.id.item_photo_delete, true);
        holder.setOnClickListener(R.id.item_photo_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // because earlier deletes shift the indices. The bounds check skips holders that
                // are no longer bound (-1) and any index outside the list.
                int p = holder.getAdapterPosition();
                if (p >= 0 && p < photos.size()) {
                    photos.remove(p);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Camera or gallery; the result comes back to the owner's takeSuccess.
     */
    private void choosePhoto() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first dialog entry (camera); any other index opens the
                        // gallery.
                        if (which == 0) {
                            // The capture file is named after the current time in milliseconds. It
                            // goes in the external cache directory, or in the internal cache when
                            // getExternalCacheDir returns null.
                            File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                                    System.currentTimeMillis() + ".jpg");
                            takePhoto.onPickFromCapture(Uri.fromFile(file));
                        } else {
                            // The gallery may return only the remaining slots; for example, with
                            // maxCount 9 and 3 photos, up to 6 can be picked.
                            takePhoto.onPickMultiple(maxCount - photos.size());
                        }
                    }
                }).show();
    }
}

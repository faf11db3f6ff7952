/*
 * Shows up to five picked photos in a grid, followed by an extra add tile while fewer than five
 * are present. setPaths supplies the list. getCount, getItemViewType and getPath all follow one
 * rule: the last slot is the add tile unless the list holds five, and a null list gives a single
 * add tile. getView sizes each cell from the screen width and records the first inflated photo
 * views in itemViews for callers.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 显示图片的Adapter
 */
public class ShowImgAdapter extends BaseAdapter {

	private static final int TYPE_PHOTO = 0;// 图片类型

	private static final int TYPE_ADD = 1;// 添加照片类型

	private List<String> paths;// 照片路径集合

	private int screenWidth;// 屏幕宽度

	private float density;// 屏幕密度

	private Activity activity;

	private LayoutInflater inflater;// 布局填充器

	private int itemSize;// item的大小

	private View[] itemViews;// item的View集合

	public ShowImgAdapter(Activity activity) {
		// Cell side is (screen width − 24dp) / 5 in pixels; on a 1080px screen at density 3 that
		// is (1080 − 72) / 5 = 201.6, truncated to 201.
		this.activity = activity;
		// 布局填充器
		this.inflater = LayoutInflater.from(this.activity);
		// 屏幕宽度
		screenWidth = ScreenUtils.getWidth(this.activity);
		// 屏幕密度
		density = ScreenUtils.getDensity(this.activity);
		// item的大小
		itemSize = (int) ((screenWidth - (density * 24)) / 5);
		// Sized to the five-photo limit; a slot is filled only when the row at that position is
		// first inflated.
		itemViews = new View[5];
	}

	public int getItemSize() {
		return itemSize;
	}

	public View[] getItemViews() {
		return itemViews;
	}

	@Override
	public int getViewTypeCount() {
		// One view type when the list is full and has no add tile, two otherwise.
		return paths != null && paths.size() == 5 ? 1 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position count−1 is the add tile when the list is not full, and a null list has only
		// position 0, also the add tile; with 3 paths, positions 0–2 are photos and 3 is the add
		// tile.
		if (position == getCount() - 1
				&& paths != null && paths.size() != 5
				|| paths == null) {
			return TYPE_ADD;
		}
		return TYPE_PHOTO;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	/**
	 * 没别添加一张图片就自增1
	 */
	@Override
	public int getCount() {
		// Null gives 1 (add tile only), five paths give 5 (no add tile), and n paths below five
		// give n+1.
		return paths != null ?
				paths.size() == 5 ?
						paths.size() :
						paths.size() + 1
				: 1;
	}

	public String getPath(int position) {
		// Returns null for the add tile, which getView handles by showing a drawable instead of
		// calling the loader.
		return position == getCount() - 1
				&& paths != null && paths.size() != 5
				|| paths == null
				? null
				: paths.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galleryimageitem, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.photo.setLayoutParams(params);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			holder.deleteButton.setVisibility(View.GONE);
			convertView.setTag(holder);
			// Only positions 0–4 are recorded, and only on fresh inflation, so a recycled row does
			// not update the array.
			if (position <= (itemViews.length - 1))
				itemViews[position] = holder.photo;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int type = getItemViewType(position);
		// 如果超过最大数量增加按钮就不应该显示
		if (TYPE_ADD == type) {
			holder.photo.setImageResource(R.drawable.add_img_press);
		} else {
			// Paths not starting with "file" get "file:/" prefixed before going to the image
			// loader.
			String path = getPath(position);
			// 判断字符串开头，少了path可能无法显示//
			if (!path.startsWith("file"))
				path = "file:/" + path;
			// 使用帮助类进行显示
			ImageLoader.getInstance().loadBuck(activity, path, holder.photo);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		ImageView deleteButton;
	}

}

/*
 * Shows local photo paths as square cells in a five-column album grid. The constructor measures
 * the screen once and works out the cell size. getView applies that size to newly inflated cells
 * and hands each path to ImageLoader. setPaths replaces the list, and the grid shows the new list
 * on its next refresh.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 
 * 相册图片适配器
 */
public class ImageListAdapter extends BaseAdapter {


	private List<String> paths;
	private Activity activity;
	private LayoutInflater inflater;
	private int screenWidth;
	private float density;
	/**
	 * Side of one square cell in pixels, fixed at construction.
	 */
	private int itemSize;

	public ImageListAdapter(Activity activity,List<String> paths){
		this.paths=paths;
		this.activity=activity;
		inflater=LayoutInflater.from(activity);
		screenWidth=ScreenUtils.getWidth(activity);
		// density turns the dp margins below into pixels: on a 1080 px screen at density 3 the
		// margins total 228 px, so itemSize is (1080-228)/5, truncated to 170.
		density=ScreenUtils.getDensity(activity);
		//屏幕宽度减去48dp、24dp和4dp的边距后分为5列
		itemSize= (int) ((screenWidth-48*density-24*density-4*density)/5);
	}
	
	public void setPaths(List<String> paths) {
	    this.paths = paths;
    }

	@Override
	public int getCount() {
		return paths==null?0:paths.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	public String getPath(int position){
		return paths.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.galleryimageitem, null);
			// The size is applied only when a cell is first inflated; recycled cells keep the size
			// they got then.
			AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(itemSize, itemSize);
			convertView.setLayoutParams(layoutParams);
			
			holder=new PhotoViewHolder();
			holder.photoView= (ImageView) convertView.findViewById(R.id.photo);
			// The photo is 4dp smaller than its cell and pinned to the bottom; with a 170 px cell
			// at density 3 it is 158 px square.
			RelativeLayout.LayoutParams imgParams=new RelativeLayout.LayoutParams((int)(itemSize-4*density),(int)( itemSize-4*density));
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.photoView.setLayoutParams(imgParams);
			convertView.setTag(holder);
		}else{
			holder=(PhotoViewHolder) convertView.getTag();
		}
		String path=paths.get(position);
		// A path that does not already start with "file" gets a "file:/" prefix before it is
		// passed to the loader.
		path=path.startsWith("file")?path:"file:/"+path;
		ImageLoader.getInstance().loadBuck(activity, path, holder.photoView);
		
		return convertView;
	}
	
	class PhotoViewHolder{
		ImageView photoView;
	}

	
}

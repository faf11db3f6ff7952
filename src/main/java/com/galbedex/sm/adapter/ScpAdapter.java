/*
 * Shows a list of users as rows of the scd item layout, each with a head image loaded through
 * ImageLoader, a name and a bar background. setUserList swaps the list, and notifyDataSetChanged
 * must follow it, both to redraw and to reset the bar counter that getView advances on every call.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.sm.R;

import java.util.ArrayList;

public class ScpAdapter extends BaseAdapter {
	private ArrayList<UserSystem> userList;
	private Activity context;
	private LayoutInflater inflater;
	public ScpAdapter(Activity context,ArrayList<UserSystem> userList){
		this.userList = userList;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	public void setUserList(ArrayList<UserSystem> userList) {
		this.userList = userList;
	}
	/**
	 * The counter is shared by all getView calls. Starting at -3 means the first two calls after a
	 * reset leave the bar background untouched, since -2 and -1 match no branch.
	 */
	private int barIndex = -3;
	
	@Override
	public void notifyDataSetChanged() {
		barIndex = -3;
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		int isize = 0;
		// A null list and an empty list both give zero rows.
		if(userList!=null&&userList.size()>0){
			isize=userList.size();
		}
		return isize;
		
	}
	public UserSystem getUser(int position) {
		UserSystem item=null;
		// The position must lie within the list, or ArrayList.get throws
		// IndexOutOfBoundsException.
		if(userList!=null&&userList.size()>0){
			item = userList.get(position);
		}
		return item;
	}
	@Override
	public Object getItem(int position) {
		return getUser(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScpItemHolder holder;
		View view= convertView;
		if(view==null){
			holder=new ScpItemHolder();
			view=inflater.inflate(R.layout.scd_item_layout, null);
			holder.headImage=(ImageView) view.findViewById(R.id.user_head);
			holder.nameText=(TextView) view.findViewById(R.id.user_name);
			holder.barImage=(ImageView) view.findViewById(R.id.user_bar);
			view.setTag(holder);
		}else{
			holder=(ScpItemHolder) view.getTag();
		}
		UserSystem user=getUser(position);
		String headurl=null;
		// A head address starting with "http" is used as is, and any other value is appended to
		// the media prefix. A null value falls back to the default icon address.
		if(user.getUserHeadUrl()!=null){
			if(user.getUserHeadUrl().startsWith("http")){
				headurl=user.getUserHeadUrl();
			}else{
				headurl="http://test.fortune.example/sm/media/"+user.getUserHeadUrl();
			}
		}else{
			headurl="http://test.fortune.example/sm/upload/icon_default.png";
		}
		ImageLoader.getInstance().load(context, headurl, holder.headImage);
		if(user.getUserName()!=null){
			holder.nameText.setText(user.getUserName());
		}else{
			holder.nameText.setText("");
		}
		// cycle through the three bar backgrounds
		barIndex++;
		if (barIndex > 2) {
			barIndex = 0;
		}
		if (barIndex == 0) {
			holder.barImage.setBackgroundResource(R.drawable.foot_bar0);
		} else if (barIndex == 1) {
			holder.barImage.setBackgroundResource(R.drawable.foot_bar1);
		} else if (barIndex == 2) {
			holder.barImage.setBackgroundResource(R.drawable.foot_bar2);
		}
		
		return view;
	}
	
	static class ScpItemHolder{
		ImageView headImage;
		TextView nameText;
		ImageView barImage;
	}

}

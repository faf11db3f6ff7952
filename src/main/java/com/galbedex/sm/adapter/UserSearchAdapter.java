/*
 * Lists searched users, each with a head image, a name and a follow button. setUsers supplies the
 * list. getView binds each row, tags the follow button with tagPrefix plus the position, and
 * styles it by whether the user is already followed. FollowClickListener checks the follow state
 * at tap time and either shows a toast or sends a message to the handler given at construction.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 搜索出来的用户列表
 */
public class UserSearchAdapter extends BaseAdapter {

	private Activity activity;
	private Handler handler;
	private LayoutInflater inflater;
	private List<UserSystem> users;// 用户的集合
	/**
	 * Holder of the most recently bound row; overwritten on every getView.
	 */
	private ViewHolder holder;
	/**
	 * With the default value, the button at position 3 is tagged "attention3" and can be looked up
	 * by that tag.
	 */
	public String tagPrefix = "attention";

	public UserSearchAdapter(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setUsers(List<UserSystem> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the user.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchuser_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.search_user_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.search_username_txt);
			holder.followText = (TextView) convertView
					.findViewById(R.id.user_gz_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置item的标记tag
		holder.followText.setTag(tagPrefix + position);
		// The tag is set before the null check, so even a skipped row carries its position's tag;
		// a null entry returns the row without rebinding, leaving whatever a recycled view last
		// showed.
		UserSystem user = users.get(position);// 得到当前的数据
		if (user == null) {
			return convertView;
		}
		if (user.getUserHeadUrl() != null) {
			// Head URLs starting with "http" are used as they are; other values get the media base
			// URL prefixed. A null URL shows the default icon instead.
			String imgPath = user.getUserHeadUrl().startsWith("http") ? user
					.getUserHeadUrl() : ("http://upload.example/sm/media/" + user
					.getUserHeadUrl());
			ImageLoader.getInstance().load(activity, imgPath, holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.icon_default);
		}
		holder.nameText.setText("" + user.getUserName());
		// gxWme 1 means already followed; both branches attach the same listener type, which
		// decides what to do at tap time.
		if (user.getGxWme() == 1) {// gxWme=1为已关注
			holder.followText.setBackgroundResource(R.drawable.agree_press);
			holder.followText.setTextColor(Color.parseColor(""));
			holder.followText.setText("");
			holder.followText.setOnClickListener(new FollowClickListener(position));
		} else {
			// 没关注过，点击时发送消息到handler
			holder.followText.setTextColor(Color.parseColor(""));
			holder.followText.setText("");
			holder.followText.setBackgroundResource(R.drawable.answer_btn_corner);
			holder.followText.setOnClickListener(new FollowClickListener(position));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView followText;
	}

	private class FollowClickListener implements View.OnClickListener {
		private int position;
		public FollowClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Reads the list again at tap time, so a follow state changed after binding is
			// respected without rebinding.
			if (users.get(position).getGxWme() == 1) {// gxWme=1为已关注
				Toast.makeText(activity, "已关注此用户", Toast.LENGTH_SHORT).show();
			} else {
				// 没关注过，直接发送消息到handler
				Message msg = new Message();
				// The message carries the row position in arg1 for the handler to act on.
				msg.what = 5;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	}
}

/*
 * Lists a user's saved questions in one of two layouts, picked by the type given at construction,
 * with an optional delete mode. An empty or missing list yields a single placeholder row. The
 * placeholder is served as its own view type, so a recycled placeholder is never rebound as a
 * question row. In delete mode each row shows a check box, and its CheckChangeListener records the
 * row position in selectedPositions; the owner reads that map through getSelectedPositions.
 * setQuestions and setDeleteMode only store values, so the list needs a refresh to show them.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ReplyTextFormatter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的收藏列表适配器，按类型显示两种收藏
 */
public class MyFavoriteListAdapter extends BaseAdapter {

	/**我的收藏中的删除模式*/
	private boolean deleteMode;
	private Activity activity;
	private List<SmAskQuestionJson> questions;
	private LayoutInflater inflater;
	/**
	 * Layout choice: 1 shows joined users before the description; any other value shows a title
	 * line and the description.
	 */
	private int type;
	/**
	 * Positions of checked rows, stored as both key and value; positions index questions directly.
	 */
	private Map<Integer, Integer> selectedPositions;

	public MyFavoriteListAdapter(Activity activity, int type) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.type = type;
		selectedPositions=new ArrayMap<Integer, Integer>();
	}

	public void setQuestions(List<SmAskQuestionJson> questions) {
		this.questions = questions;
	}

	/**设置删除模式*/
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}
	
	public Map<Integer, Integer> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// View type 0 is the placeholder and 1 is a question row. All positions share one type,
		// because it depends only on whether the list is empty.
		return questions == null || questions.size() == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// A null or empty list gives one placeholder row.
		return questions == null || questions.size() == 0 ? 1 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	public SmAskQuestionJson getQuestion(int position) {
		// Returns null for the placeholder position when the list is null or empty.
		return questions == null || questions.size() == 0 ? null : questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// This local holds the view type; the layout choice further down reads the field through
		// this.type.
		int type = getItemViewType(position);
		if (type == 0) {
			// 占位view
			TextView view = new TextView(activity);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity, 56)));
			view.setText("您还没有该类收藏!");
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setGravity(Gravity.CENTER);
			itemView = view;
			// The null tag marks the placeholder, so the row branch can tell it apart and inflate
			// a fresh row instead.
			itemView.setTag(null);
		} else {
			FavoriteViewHolder holder = null;
			// A given view is reused only when it carries a FavoriteViewHolder tag.
			if (itemView != null && itemView.getTag() != null) {
				holder = (FavoriteViewHolder) itemView.getTag();
			} else {
				itemView = null;
			}
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.item_my_favorite_list, parent, false);
				holder = new FavoriteViewHolder();
				holder.userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
				holder.dateText = (TextView) itemView.findViewById(R.id.tv_favorite_date);
				holder.photoView = (ImageView) itemView.findViewById(R.id.sriv_photo);
				holder.titleText = (TextView) itemView.findViewById(R.id.tv_favorite_title);
				holder.descText = (TextView) itemView.findViewById(R.id.tv_favorite_des);
				holder.deleteBox=(CheckBox) itemView.findViewById(R.id.cb_delete);
                itemView.setTag(holder);
			}
			SmAskQuestionJson question = getQuestion(position);
			if (question != null) {
				String userName = question.getUserName();
				userName = TextUtils.isEmpty(userName) ? "未闻名" : userName;
				holder.userNameText.setText(userName);
				holder.dateText.setText("" + Formater.formatAsDate(new Date(question.getMyFavoritesDate())));
				String photoUrl = question.getPhotoUrl();
				// A relative photo path gets the media base URL put in front; empty values and
				// full http or https URLs pass through unchanged.
				photoUrl = TextUtils.isEmpty(photoUrl) || photoUrl.startsWith("http://") || photoUrl.startsWith("https://") ? photoUrl : "http://test.example/sm/media/" + photoUrl;
				ImageLoader.getInstance().load(activity, photoUrl, holder.photoView);
				if (1 == this.type) {
					// 类型1：参与用户加描述
					String desc = question.getQueDes();
					desc = TextUtils.isEmpty(desc) ? "　　" + "诚心求解" : desc;
					if (question.getJoinUsers() != null && question.getJoinUsers().length() > 0) {
					    String headStr="　　";
					    // joinUsers is a #-separated list of name=value entries, and only the
					    // names are kept: "amy=3#bob=5" gives "amy bob ".
					    String[] users = question.getJoinUsers().split("#");
					    String userList="";
					    for (int i = 0; i < users.length; i++) {
					        userList += users[i].split("=")[0] + " ";
					    }
					    // atLength counts the trimmed names, so for "amy bob " it is 7, and the
					    // colored span covers characters 2 to 9, the names after the two-space
					    // lead.
					    int atLength=userList.trim().length();
					    String allStr=headStr+userList+desc.trim();
					    SpannableStringBuilder builder = new SpannableStringBuilder(ReplyTextFormatter.format(allStr));
	                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D53D50"));
	                    builder.setSpan(span, headStr.length(), headStr.length()+atLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    holder.descText.setText(builder);
					} else {
						desc = "　　" + desc.trim();
						holder.descText.setText(desc);
					}
				} else {
					// 其他类型：标题加描述
					String typeName = question.getTypeName();
					String title = question.getAskTitle();
					String titleStr = "";
					if (!TextUtils.isEmpty(typeName)) {
						titleStr = "[" + typeName + "]";
					}
					if (!TextUtils.isEmpty(title)) {
						titleStr += title;
					}
					// The title line is the type name in brackets followed by the title; either
					// part is dropped when it is empty.
					holder.titleText.setText(SMTextUtils.ToDBC(titleStr));
					String desc = question.getQueDes();
					if (TextUtils.isEmpty(desc)) {
						desc = "　　" + "内容请点击查看详情";
					    holder.descText.setText(desc);
					} else {
						desc = "　　" + desc;
						// A non-empty description goes through StringUtils.replaceAllHtml before
						// display.
						holder.descText.setText(StringUtils.replaceAllHtml(desc));
					}
				}
				
				if(deleteMode){
					// The listener is cleared before setChecked, so restoring a recycled box's
					// state cannot update selectedPositions through the listener of an earlier
					// position.
					holder.deleteBox.setOnCheckedChangeListener(null);
					holder.deleteBox.setChecked(selectedPositions.containsKey(position));
					holder.deleteBox.setVisibility(View.VISIBLE);
				}else{
					holder.deleteBox.setChecked(false);
					holder.deleteBox.setVisibility(View.GONE);
				}
				
				// Each bind attaches a new listener tied to this position, replacing the one left
				// from the view's previous position.
				holder.deleteBox.setOnCheckedChangeListener(new CheckChangeListener(position));
			}
		}

		return itemView;
	}
	
	private class FavoriteViewHolder {
		TextView userNameText;
		TextView dateText;
		ImageView photoView;
		TextView titleText;
		TextView descText;
		CheckBox deleteBox;
	}
	
	
	/**
	 * Adds the position when the box is checked and removes it when unchecked; unchecking a
	 * position that is not in the map changes nothing.
	 */
	private class CheckChangeListener implements CheckBox.OnCheckedChangeListener{
		
		private int position;
		
		public CheckChangeListener(int position){
			this.position=position;
		}
		
		
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			if(checked){
				selectedPositions.put(position, position);
			}else{
				if(selectedPositions.containsKey(position)){
					selectedPositions.remove(position);
				}
			}
		}
		
	}
	
}

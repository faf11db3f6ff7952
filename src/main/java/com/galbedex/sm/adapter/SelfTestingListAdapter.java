/*
 * Shows a list of asked questions, each row with a rounded photo, a title prefixed by its type
 * name, a view count and a reply count. The caller supplies the data through setQuestions and then
 * notifies the adapter; until then the list is null and the count is zero. getView reuses rows
 * through a holder kept in the view's tag.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.sm.R;

import java.util.List;

public class SelfTestingListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<SmAskQuestionJson> questions;

	public SelfTestingListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setQuestions(List<SmAskQuestionJson> questions) {
		this.questions = questions;
	}
	public List<SmAskQuestionJson> getQuestions(){
		return questions;
	}

	@Override
	public int getCount() {
		int isize = 0;
		if (questions != null) {
			isize = questions.size();
		}
		return isize;

	}

	/**
	 * Only a null list yields null here. With a non-null list, a position outside it throws from
	 * List.get.
	 */
	public SmAskQuestionJson getQuestion(int position) {
		SmAskQuestionJson itemQuestion = null;
		if (questions != null) {
			itemQuestion = questions.get(position);
		}
		return itemQuestion;
	}

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelfTestingListItemHolder holder = null;
		View view = convertView;
		if (view == null) {
			// Passing the parent with attachToRoot false applies the row root's XML layout
			// attributes, while leaving the list to add the row itself.
			view = inflater.inflate(R.layout.item_selft_testing_recycler,
					parent, false);
			holder = new SelfTestingListItemHolder();
			holder.photoImage = (ImageView) view.findViewById(R.id.sriv_photo);
			holder.titleText = (TextView) view.findViewById(R.id.tv_item_title);
			holder.tagText = (TextView) view.findViewById(R.id.tv_hot_or_new_tag);
			holder.hotCountText = (TextView) view.findViewById(R.id.tv_hot_count);
			holder.replyCountText = (TextView) view.findViewById(R.id.tv_reply_count);
			view.setTag(holder);
		} else {
			holder = (SelfTestingListItemHolder) view.getTag();
		}
		SmAskQuestionJson question = getQuestion(position);
		String headurl = question.getPhotoUrl();
		// Only a value starting with "http:" or "https:" is used as is; any other non-empty value
		// gets the media prefix. A null or empty value reaches the
		// loader unchanged.
		if (!TextUtils.isEmpty(headurl)) {
			if (!headurl.startsWith("http:") && !headurl.startsWith("https:")) {
				headurl = "http://test.fortune.example/sm/media/" + headurl;
			}
		}
		ImageLoader.getInstance().loadRound(context, headurl, holder.photoImage,30);
		String title = question.getAskTitle();
		// A missing title or type name falls back to fixed placeholder text. The two are then
		// joined with a full-width colon, so an empty title still shows the type name followed by
		// the title placeholder.
		if (TextUtils.isEmpty(title)) {
			title = "连个标题都没有";
		}
		String typeName = question.getTypeName();
		if (TextUtils.isEmpty(typeName)) {
			typeName = "趣味测试";
		}
		holder.titleText.setText(typeName+"："+title);
		// Concatenating with "" hands setText a String; a bare int would be taken by TextView as a
		// string resource id.
		holder.hotCountText.setText(""+question.getLookCount());
		holder.replyCountText.setText(""+question.getReplyCount());
		return view;
	}

	private class SelfTestingListItemHolder {
		ImageView photoImage;
		TextView titleText;
		TextView tagText;
		TextView hotCountText;
		TextView replyCountText;
	}
}

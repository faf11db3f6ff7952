/*
 * Lists withdrawal records held in CashOrderTemp entries. setRecords swaps the list. For each row,
 * getView writes the time, amount, order number, status and remaining balance, and passes a red
 * color plus a character range to SMTextUtils.getBuilder for the amount, status and balance lines.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.CashOrderTemp;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.sm.R;

import java.util.Date;
import java.util.List;

/**
 * 
 * 提现记录适配器
 */
public class MentionRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CashOrderTemp> records;
	private LayoutInflater inflater;

	public MentionRecordAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only stores the list; the caller refreshes the view afterward.
	 */
	public void setRecords(List<CashOrderTemp> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder for the row being bound, shared across getView calls.
	 */
	private RecordViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mention_record_item, null);
			holder = new RecordViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.record_time_txt);
			holder.mentionText = (TextView) convertView.findViewById(R.id.record_mention_txt);
			holder.orderText = (TextView) convertView.findViewById(R.id.record_order_txt);
			holder.statusText = (TextView) convertView.findViewById(R.id.record_status_txt);
			holder.jyText = (TextView) convertView.findViewById(R.id.record_jy_txt);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		CashOrderTemp item = records.get(position);
		if (item != null) {
			// Time and order text are only filled when present; a null value clears the text view.
			if (item.getCreatetime() != null) {
				Date date = new Date(item.getCreatetime());
				holder.timeText.setText("" + Formater.formatAsDate(date));
			} else {
				holder.timeText.setText("");
			}

			String mentionStr = item.getConsumegold() + "金币提现" + " : " + item.getCashmoney() + "元";
			// red is the character count of the cash amount. For 1000 coins and 10.0 yuan the text
			// is "1000金币提现 : 10.0元" and red is 4, so the range covers 10.0 and leaves out the
			// final 元.
			int red = ("" + item.getCashmoney()).length() ;
			holder.mentionText.setText(SMTextUtils.getBuilder(mentionStr, "#FF0303", mentionStr.length() - 1-red, mentionStr.length() - 1));

			if (item.getOrdernumber() != null) {
				holder.orderText.setText("订单号" + " : " + item.getOrdernumber());
			} else {
				holder.orderText.setText("");
			}

			String bString = "状态" + " : ";

			// Status 1, 2 or 3 maps to a word; any other value leaves only the prefix.
			if (item.getStatus() == 1) {
				bString += "未审核";
			} else if (item.getStatus() == 2) {
				bString += "未通过";
			} else if (item.getStatus() == 3) {
				bString += "通过";
			}

			// The prefix "状态 : " is 5 characters long, so the range starts at the status word and
			// runs to the end.
			holder.statusText.setText(SMTextUtils.getBuilder(bString, "#FF0303", 5, bString.length()));

			String jyStr = "结余" + " : " + item.getSparegold() + "金币";
			// The range skips the 5-character prefix and the trailing 2-character unit, covering
			// just the balance number.
			holder.jyText.setText(SMTextUtils.getBuilder(jyStr, "#FF0303", 5, jyStr.length() - 2));
		}

		return convertView;
	}

	class RecordViewHolder {
		TextView timeText;
		TextView mentionText;
		TextView orderText;
		TextView statusText;
		TextView jyText;
	}

}

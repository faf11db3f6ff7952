/*
 * Lets the user fill in nickname, gender, birth date and time, and province and city, then posts
 * the edited profile to the server and returns a constellation to the caller. initViewsAndEvents
 * pre-fills the form from the session user. Tapping the date or address opens a bottom dialog
 * built from TimeWheelView wheels, and its confirm button, routed back through onClick, writes the
 * chosen text into the form. The save button runs checkInput, copies the fields onto the session
 * UserSystem and posts it; the result callback caches the user, derives the constellation from
 * birthday and finishes with result code 88. Date-picker choices are kept in static TimeData
 * fields, so they carry over to the next dialog opening.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.ConstellationUtil;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.custom.time.HourWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.NumericWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.OnTimeWheelChangedListener;
import com.galbedex.baseproject.views.widget.custom.time.TextWheelAdapter;
import com.galbedex.baseproject.views.widget.custom.time.TimeData;
import com.galbedex.baseproject.views.widget.custom.time.TimeWheelView;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 个人信息完善
 */
public class ImprovePersonalDataActivity extends BaseActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText nameEdit;

	private RadioButton yangButton;

	private RadioButton yinButton;

	private TextView dateView;

	private TextView addressView;

	private String userName;

	/**
	 * Gender code sent on save, 1 for male and 2 for female, set by onCheckedChanged from the
	 * radio group.
	 */
	private int gender = 1;

	/**
	 * Birth date in yyyy-MM-dd form, pre-filled from the session user; the save callbacks parse it
	 * with exactly that pattern, so the time-confirm branch must keep this shape.
	 */
	private String birthday;

	/**
	 * Full address text (province followed by city), read from addressView by checkInput just
	 * before saving.
	 */
	private String city;

	private TimeWheelView provinceWheel; // 省
	private TimeWheelView cityWheel; // 市
	private TimeWheelView yearWheel; // 年

	private TimeWheelView monthWheel; // 月

	private TimeWheelView dayWheel; // 日

	private TimeWheelView hourWheel; // 时

	private TimeWheelView minuteWheel; // 分

	private Calendar calendar;
	private TextView timeConfirmView;// 时辰确定标签
	private String province;
	private Dialog dialog;// 弹窗
	/**
	 * Months with 31 days, held as strings because a wheel's 0-based index plus one is compared
	 * through String.valueOf. Only month 2 is in neither list, so it falls to the leap-year rule.
	 */
	private String[] longMonthNames = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	private String[] shortMonthNames = new String[] { "4", "6", "9", "11" };
	/**
	 * Hour labels, indexed by hour/2 rounded in the time-confirm branch; each entry has a trailing
	 * space that is trimmed before use.
	 */
	private String[] branchNames = new String[] { "子 ", "丑 ", "寅 ", "卯 ", "辰 ", "巳 ", "午 ", "未 ", "申 ",
			"酉 ", "戌 ", "亥 " };
	/**
	 * Year wheel bounds: a year wheel index i means year startYear + i, e.g. index 54 is 1990.
	 */
	private int startYear = 1936;
	private int endYear = 2026;
	private String dateFormat = "%02d";
	private List<String> longMonths;
	private List<String> shortMonths;
	// UserSystem
	private UserSystem user;
	private Dialog progressDialog;

	/**
	 * Fetched in initViewsAndEvents; if getting it throws, the error is only printed and the field
	 * stays null.
	 */
	protected Dao<UserSystem, Integer> userDao;
	private String[] cityNames = null;
	/**
	 * The launching intent, reused as the result intent so the constellation extras go back to the
	 * caller.
	 */
	private Intent intent;

	@Override
	public int getLayoutId() {
		return R.layout.activity_improve_personal_data;
	}

	/**
	 * 初始化UI内容和事件
	 */
	@Override
	protected void initViewsAndEvents() {
		intent = getIntent();
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title))
				.setText(R.string.improve_personal_data_title);
		findViewById(R.id.ib_search).setVisibility(View.GONE);

		nameEdit = findViewById(R.id.et_name);

		RadioGroup radioGroup = findViewById(R.id.rg_gender);
		radioGroup.setOnCheckedChangeListener(this);
		dateView = findViewById(R.id.tv_date);
		dateView.setOnClickListener(this);
		addressView = findViewById(R.id.tv_address);
		addressView.setOnClickListener(this);
		findViewById(R.id.btn_saves).setOnClickListener(this);

		// The form is pre-filled from this session user, and the same object is later modified and
		// sent on save.
		user = UserSessionManager.getInstance().getUserSystem();
		try {
			userDao = SmApplication.getHelper().getUserSystemDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		userName = user.getUserName();
		if (!TextUtils.isEmpty(userName)) {
			nameEdit.setText(userName);
		}
		// Any sex value other than 1, including 0, selects the female button.
		if (user.getSex() == 1) {
			radioGroup.check(R.id.rb_gender_male);
		} else {
			radioGroup.check(R.id.rb_gender_female);
		}
		birthday = user.getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			dateView.setText(birthday);
		}

	}

	@Override
	public void onClick(View v) {
		// Also receives the confirm buttons of both picker dialogs, because each dialog registers
		// this activity as their click listener.
		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.btn_saves:
				// Fields are copied onto user only after checkInput succeeds; checkInput is also
				// what refreshes userName and city from the views.
				if (checkInput()) {
					user.setUserName(userName);
					user.setSex(gender);
					user.setBirthday(birthday);
					user.setCity(city);
					progressDialog = new SmProgressDialog.Builder(this).setMessage("正在保存...").show();

					// 上传时不带密码和电话，电话在请求发出后恢复
					user.setPassword(null);
					// The telephone is put back as soon as the post call returns, while the
					// password stays null on this object, which the callback then stores in the
					// session.
					String telephone = user.getTelephone();
					user.setTelephone(null);
					// The callback gets the same user object and dismisses progressDialog when the
					// request completes.
					ManagerRegistry.getPostModelImpl().postUserSaveToServer(user, new SaveResultCallback(user));
					user.setTelephone(telephone);
				}
				break;
			case R.id.tv_date:
				showTimeDialog();
				break;
			case R.id.tv_address:
				showAddressDialog();
				break;
			case R.id.dearcount_confirm_txt:
				// Both pickers share the dialog field; clearing it lets the next opening build a
				// fresh dialog.
				if (null != dialog) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				String cityName = "";
				// Guards against the city wheel's current index lying beyond cityNames; if no
				// province change happened, cityNames is null and only the province text is shown.
				if (null != cityNames && cityNames.length > 0
						&& cityWheel.getCurrentItem() < cityNames.length) {
					cityName = cityNames[cityWheel.getCurrentItem()];
				}
				addressView.setText(province + cityName);
				break;
			case R.id.time_confirm_txt:
				if (null != dialog) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				// Wheel indices are turned back into values and kept in static TimeData so the
				// next showTimeDialog opens on this choice; e.g. year index 54 becomes 1990 and
				// month index 2 becomes 3.
				TimeData.curr_year = yearWheel.getCurrentItem() + startYear;
				TimeData.curr_month = monthWheel.getCurrentItem() + 1;
				TimeData.curr_day = dayWheel.getCurrentItem() + 1;
				String hourStr = "";
				// 23点显示为子时
				if (hourWheel.getCurrentItem() == 23) {
					hourStr = branchNames[0].trim() + "时"
							+ String.format(dateFormat, hourWheel.getCurrentItem())
							+ "点";
				} else {
					// The label index is hour/2 rounded as a float: hour 14 gives 7, hour 3 gives
					// 1.5 which rounds to 2, hour 22 gives 11. Hour 23 would give 12, one past the
					// last index, which is why it is taken out above.
					hourStr = branchNames[Math.round((float) hourWheel
							.getCurrentItem() / 2)].trim()
							+ "时"
							+ String.format(dateFormat, hourWheel.getCurrentItem())
							+ "点";
				}
				TimeData.curr_hour_tag = hourWheel.getCurrentItem();
				TimeData.curr_minute = minuteWheel.getCurrentItem();
				String tempgl = "";
				// DATA_TYPE 0 records the lunar choice so the dialog reopens with that button
				// checked; any other state is treated as the Gregorian choice.
				if (yinButton.isChecked()) {
					TimeData.DATA_TYPE = 0;
					tempgl = "农历";
				} else {
					TimeData.DATA_TYPE = 1;
					tempgl = "公历";
				}
				// birthday keeps only the date, while the shown text adds calendar type, hour
				// label and minute, e.g. 公历1990-03-05未时14点07分 for 1990-03-05 at hour 14, minute 7.
				birthday = TimeData.curr_year + "-"
						+ formatTwoDigits(TimeData.curr_month) + "-"
						+ formatTwoDigits(TimeData.curr_day);
				dateView.setText(
						tempgl + TimeData.curr_year + "-" + formatTwoDigits(TimeData.curr_month)
								+ "-" + formatTwoDigits(TimeData.curr_day) + hourStr
								+ formatTwoDigits(TimeData.curr_minute) + "分");
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two gender buttons leave gender unchanged.
		if (R.id.rb_gender_male == checkedId) {
			gender = 1;
		} else if (R.id.rb_gender_female == checkedId) {
			gender = 2;
		}
	}

	/**
	 * Checks nickname, then the date text, then the address, showing a toast for the first empty
	 * one and returning true only when all three are set. The date check reads dateView, so a
	 * birthday pre-filled at init passes without opening the picker.
	 */
	private boolean checkInput() {
		boolean result = false;
		userName = nameEdit.getText().toString();
		if (null == userName || TextUtils.isEmpty(userName.trim())) {
			ToastUtils.show(ImprovePersonalDataActivity.this, "请输入昵称");
		} else if (TextUtils.isEmpty(dateView.getText().toString())) {
			ToastUtils.show(ImprovePersonalDataActivity.this, "请输入日期");
		} else {
			city = addressView.getText().toString();
			if (TextUtils.isEmpty(city)) {
				ToastUtils.show(ImprovePersonalDataActivity.this, "请输入地点");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds and shows the bottom date-time picker. Each call inflates fresh views and reassigns
	 * the wheel and radio-button fields that the time-confirm branch of onClick reads.
	 */
	private void showTimeDialog() {
		dialog = new Dialog(this);
		View dialogview = getLayoutInflater().inflate(R.layout.dearcount_time, null);
		yangButton = dialogview.findViewById(R.id.time_yang_btn);
		yinButton = dialogview.findViewById(R.id.time_yin_btn);
		timeConfirmView = dialogview.findViewById(R.id.time_confirm_txt);
		timeConfirmView.setOnClickListener(this);
		yearWheel = dialogview.findViewById(R.id.time_year_view);
		monthWheel = dialogview.findViewById(R.id.time_month_view);
		dayWheel = dialogview.findViewById(R.id.time_day_view);
		hourWheel = dialogview.findViewById(R.id.time_hour_view);
		minuteWheel = dialogview.findViewById(R.id.time_branch_view);
		calendar = Calendar.getInstance();
		// Year, month and day count as already chosen only when above 0, hour and minute when 0 or
		// more; otherwise the current time is used. The month is shifted to a 0-based index to
		// match Calendar.MONTH and the wheel.
		int tempyear = TimeData.curr_year > 0 ? TimeData.curr_year
				: calendar.get(Calendar.YEAR);
		int tempmonth = TimeData.curr_month > 0 ? (TimeData.curr_month - 1)
				: calendar.get(Calendar.MONTH);
		int tempday = TimeData.curr_day > 0 ? TimeData.curr_day : calendar.get(Calendar.DATE);
		int temphour = TimeData.curr_hour_tag >= 0 ? TimeData.curr_hour_tag
				: calendar.get(Calendar.HOUR_OF_DAY);
		int tempminute = TimeData.curr_minute >= 0 ? TimeData.curr_minute
				: calendar.get(Calendar.MINUTE);
		longMonths = Arrays.asList(longMonthNames);
		shortMonths = Arrays.asList(shortMonthNames);
		if (0 == TimeData.DATA_TYPE) {
			yinButton.setChecked(true);
		} else {
			yangButton.setChecked(true);
		}
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
		yearWheel.setCyclic(true);
		// The index is the offset from startYear, so tempyear is expected to lie within
		// startYear..endYear.
		yearWheel.setCurrentItem(tempyear - startYear);

		monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(tempmonth);

		dayWheel.setCyclic(true);
		// Day count for the starting month: 31 or 30 from the month lists, otherwise February by
		// the Gregorian leap rule, e.g. 2000 gives 29 and 1900 gives 28.
		if (longMonths.contains(String.valueOf(tempmonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		} else if (shortMonths.contains(String.valueOf(tempmonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			if ((tempyear % 4 == 0 && tempyear % 100 != 0) || tempyear % 400 == 0) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
		// tempday is 1-based while the wheel index is 0-based.
		dayWheel.setCurrentItem(tempday - 1);

		hourWheel.setAdapter(new HourWheelAdapter(0, 23, branchNames));// 0-23
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(temphour);

		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(tempminute);

		// Rebuilds the day wheel when the year changes, since February's length depends on it; the
		// day index itself is not reset here.
		OnTimeWheelChangedListener yearListener = new OnTimeWheelChangedListener() {
			@Override
			public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + startYear;
				// 判闰年
				if (longMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31, dateFormat));
				} else if (shortMonths
						.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30, dateFormat));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29, dateFormat));
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28, dateFormat));
					}
				}
			}
		};

		// Same day-count rule keyed on the newly chosen month, reading the year from the year
		// wheel.
		OnTimeWheelChangedListener monthListener = new OnTimeWheelChangedListener() {
			@Override
			public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonths.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31, dateFormat));
				} else if (shortMonths.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30, dateFormat));
				} else {
					if (((yearWheel.getCurrentItem() + startYear) % 4 == 0
							&& (yearWheel.getCurrentItem() + startYear) % 100 != 0)
							|| (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29, dateFormat));
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28, dateFormat));
					}
				}
			}
		};

		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		// 弹出式时间选择框
		dialog.getWindow().setContentView(dialogview);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		// 设置window背景
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// 获取对话框当前的参值
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width, anchored to the bottom; outside taps do not close it, so the confirm
		// button is the way out.
		p.width = dm.widthPixels;
		p.gravity = Gravity.BOTTOM; // 设置位置
		dialog.getWindow().setAttributes(p);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private String formatTwoDigits(int data) {
		return String.format("%02d", data);
	}

	/**
	 * Builds and shows the bottom province and city picker. cityNames is cleared first so an
	 * earlier list is not used by the confirm branch before a province is chosen here.
	 */
	private void showAddressDialog() {
		cityNames = null;
		dialog = new Dialog(this);

		View dialogview = this.getLayoutInflater().inflate(R.layout.dearcount_address,
				null);
		TextView addressConfirmTxt = dialogview.findViewById(R.id.dearcount_confirm_txt);

		provinceWheel = dialogview.findViewById(R.id.province_master_view);
		cityWheel = dialogview.findViewById(R.id.city_master_view);
		final String[] provinces = getResources().getStringArray(R.array.shengfen);
		// 设置“省”的标题数据
		province = provinces[0];
		provinceWheel.setAdapter(new TextWheelAdapter(provinces));
		provinceWheel.setCyclic(true);
		OnTimeWheelChangedListener provincetListener = new OnTimeWheelChangedListener() {
			@Override
			public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
				// Maps the province name to its city string-array resource; a name with no match
				// gives a single empty city.
				province = provinces[newValue];
				if (province.equals("河北省")) {
					cityNames = getResources().getStringArray(R.array.hb);
				} else if (province.equals("山西省")) {
					cityNames = getResources().getStringArray(R.array.sx);
				} else if (province.equals("台湾省")) {
					cityNames = getResources().getStringArray(R.array.tw);
				} else if (province.equals("辽宁省")) {
					cityNames = getResources().getStringArray(R.array.ln);
				} else if (province.equals("吉林省")) {
					cityNames = getResources().getStringArray(R.array.jl);
				} else if (province.equals("黑龙江省")) {
					cityNames = getResources().getStringArray(R.array.hlj);
				} else if (province.equals("江苏省")) {
					cityNames = getResources().getStringArray(R.array.js);
				} else if (province.equals("浙江省")) {
					cityNames = getResources().getStringArray(R.array.zj);
				} else if (province.equals("安徽省")) {
					cityNames = getResources().getStringArray(R.array.aw);
				} else if (province.equals("福建省")) {
					cityNames = getResources().getStringArray(R.array.fj);
				} else if (province.equals("江西省")) {
					cityNames = getResources().getStringArray(R.array.jx);
				} else if (province.equals("山东省")) {
					cityNames = getResources().getStringArray(R.array.sd);
				} else if (province.equals("河南省")) {
					cityNames = getResources().getStringArray(R.array.henan);
				} else if (province.equals("湖北省")) {
					cityNames = getResources().getStringArray(R.array.hubei);
				} else if (province.equals("湖南省")) {
					cityNames = getResources().getStringArray(R.array.hunan);
				} else if (province.equals("广东省")) {
					cityNames = getResources().getStringArray(R.array.gd);
				} else if (province.equals("甘肃省")) {
					cityNames = getResources().getStringArray(R.array.gs);
				} else if (province.equals("四川省")) {
					cityNames = getResources().getStringArray(R.array.sc);
				} else if (province.equals("贵州省")) {
					cityNames = getResources().getStringArray(R.array.gz);
				} else if (province.equals("海南省")) {
					cityNames = getResources().getStringArray(R.array.hainan);
				} else if (province.equals("云南省")) {
					cityNames = getResources().getStringArray(R.array.yn);
				} else if (province.equals("青海省")) {
					cityNames = getResources().getStringArray(R.array.qh);
				} else if (province.equals("陕西省")) {
					cityNames = getResources().getStringArray(R.array.shanxi);
				} else if (province.equals("广西省")) {
					cityNames = getResources().getStringArray(R.array.gx);
				} else if (province.equals("西藏")) {
					cityNames = getResources().getStringArray(R.array.xz);
				} else if (province.equals("宁夏省")) {
					cityNames = getResources().getStringArray(R.array.nx);
				} else if (province.equals("新疆")) {
					cityNames = getResources().getStringArray(R.array.xj);
				} else if (province.equals("内蒙古")) {
					cityNames = getResources().getStringArray(R.array.nmg);
				} else {
					cityNames = new String[] { "" };
				}

				/**
				 * 设置"市"的数据,由于地区跟“省份”的数据是一一对应的，这里就根据“省”而显示不同的“市”的数据
				 */
				if (null != cityNames && cityNames.length > 0) {
					cityWheel.setAdapter(new TextWheelAdapter(cityNames));
				}
			}
		};
		cityWheel.setCyclic(true);
		provinceWheel.addChangingListener(provincetListener);
		addressConfirmTxt.setOnClickListener(this);
		// 弹出式地区选择框
		dialog.getWindow().setContentView(dialogview);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		// 设置window背景
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// 获取对话框当前的参值
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		p.width = dm.widthPixels;
		p.gravity = Gravity.BOTTOM; // 设置位置
		dialog.getWindow().setAttributes(p);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Save handler for the ResponseCallback path: same result handling as SaveResultCallback, with
	 * the progress dialog dismissed in _onFinished.
	 */
	private class SaveRequestCallback extends ResponseCallback {
		private UserSystem user;

		public SaveRequestCallback(BaseActivity context, UserSystem user) {
			super(context);
			this.user = user;
		}

		@Override
		public void _onResponse(Call call, Object msg) throws IOException {
			handleResult(call, (ReturnJson) msg);
		}

		/**
		 * Shows the server message, caches the edited user in the session, derives the
		 * constellation and its index from birthday, and finishes with result code 88 carrying
		 * both in the launch intent. If birthday fails to parse, date stays null and is passed on
		 * as is.
		 */
		public void handleResult(Call call, ReturnJson json) throws IOException {
			Toast.makeText(ImprovePersonalDataActivity.this,
					json.getContent(), Toast.LENGTH_SHORT).show();
			// 保存到本地
			UserSessionManager.getInstance().setUserSystem(user);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = simpleDateFormat.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			intent.putExtra("constellation",
					ConstellationUtil.getConstellation(date));
			intent.putExtra("constellationIndex",
					ConstellationUtil.getConstellationIndex(date));
			setResult(88, intent);
			finish();
		}

		@Override
		public void _onFinished() {
			// Runs after the request ends either way, so the progress dialog from onClick is
			// closed on failure too.
			super._onFinished();
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Result handler passed to postUserSaveToServer; it holds the same user object that onClick
	 * edited.
	 */
	private class SaveResultCallback extends ResultUICallback {
		private UserSystem user;

		public SaveResultCallback(UserSystem user) {
			super(ImprovePersonalDataActivity.this);
			this.user = user;
		}

		@Override
		public void onNext(Object msg) {
			handleResult((ReturnJson) msg);
		}

		/**
		 * On a successful result, shows the server message, stores the edited user in the session,
		 * parses birthday as yyyy-MM-dd for the constellation name and index, puts both into the
		 * launch intent and finishes with result code 88. A parse failure leaves date null.
		 */
		public void handleResult(ReturnJson json) {
			Toast.makeText(ImprovePersonalDataActivity.this, json.getContent(), Toast.LENGTH_SHORT).show();
			// 保存到本地
			UserSessionManager.getInstance().setUserSystem(user);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = simpleDateFormat.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			intent.putExtra("constellation",
					ConstellationUtil.getConstellation(date));
			intent.putExtra("constellationIndex",
					ConstellationUtil.getConstellationIndex(date));
			setResult(88, intent);
			finish();
		}

		@Override
		public void onComplete() {
			// Closes the progress dialog created in onClick once the request stream completes.
			super.onComplete();
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}

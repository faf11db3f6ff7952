/*
 * Collects input for one free self-test and sends it to the server, choosing the form and the
 * request by the test id of the SmTestType passed in the intent. initViewsAndEvents reads the
 * test. initInputViews then inflates one of three input layouts into the parent frame and wires
 * every date field to one shared DateTimeDialog. When that dialog is dismissed, its listener
 * parses the picked text into the year, month, day, hour and minute fields and the lunar flag. On
 * the OK button, validateInput fills date fields still at zero from their hints and reads the
 * form, and submitTest builds the parameter map and opens the result activity. Tests 30 and 31
 * send a zodiac-pair request and pass back an HTML string; every other id sends a date request and
 * passes back a result list.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmTestType;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.chinesealmanac.CalendarUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * 免费测试的输入界面
 *
 */
public class CommentFreeTestInputActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for the incoming SmTestType, and also the key under which the zodiac request
	 * passes its content string to the result activity, whose own EXTRA_DATA has the same value
	 * "data".
	 */
	public static final String EXTRA_DATA = "data";
	private SmTestType testType;
	@BindView(R.id.test_input_img) ImageView testInputImg;
	@BindView(R.id.test_input_content) TextView testInputContent;
	@BindView(R.id.test_input_ok_btn) Button testInputOkBtn;
	@BindView(R.id.toolbar_left_ib) ImageButton backIb;

	private DateTimeDialog dateTimeDialog;
	@BindView(R.id.test_input_parent_layout) FrameLayout inputParentLayout;
	/**
	 * These views are not bound; initInputViews assigns them from whichever layout it inflated, so
	 * fields that layout lacks stay null, for example dayEt and timeEt for tests 30 and 31, and
	 * wordEt outside test 32.
	 */
	EditText yearEt;
	EditText monthEt;

	EditText dayEt;
	EditText timeEt;
	EditText wordEt;
	EditText nameEt;

	RadioButton maleRb;
	RadioButton femaleRb;

	RadioButton lunarRb;
	RadioButton calendarRb;
	/**
	 * Zero means not yet picked, in which case validateInput takes year, month and day from the
	 * field hints; hour and minute stay zero unless the picked text carries a time.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * 1 when the male radio button is checked, otherwise 0.
	 */
	private int sex;
	private String word;
	private String userName;
	/**
	 * True when the date fields hold a lunar date; tests 30 and 31 set it to false, and the lunar
	 * radio button, the dialog's dismiss listener and validateInput keep it current.
	 */
	private boolean isLunar = true;

	@BindView(R.id.tv_topbar_title) TextView testInputToolbarTitle;
	@Override
	public int getLayoutId() {
		return R.layout.activity_test_input;
	}

	@Override
	public boolean getStatusBarLightMode() {
		return false;
	}

	@Override
	protected void initViewsAndEvents() {
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		// Without a test, the method toasts and returns before any input view is built or the
		// banner is shown.
		testType = (SmTestType) getIntent().getSerializableExtra(EXTRA_DATA);

		if(testType==null){
			Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
			return;
		}
		testInputToolbarTitle.setText(testType.getSelfTestingName());

		// Hides the loading view half a second later, posted through the back button's message
		// queue.
		backIb.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getLoadingViewManager()!=null){
					getLoadingViewManager().dismiss();
				}
			}
		},500);


		initInputViews();
		showTestInfo();
	}

	/**
	 * Current spinner selections, sent as sx1 and sx2; they are set only in the layout for tests
	 * 30 and 31.
	 */
	String maleZodiac;
	String femaleZodiac;
	String[] zodiacNames;
	private void initInputViews(){
		backIb.setOnClickListener(this);
		testInputOkBtn.setOnClickListener(this);
		 // Default dialog for every id except 30 and 31, which replace it with a year-and-month
		 // picker.
		 dateTimeDialog = new DateTimeDialog.Builder(this).create();

		// Clears any earlier form so that only one layout is ever present in the frame.
		inputParentLayout.removeAllViews();
		switch (testType.getSmSelfTestingId()){
			case 30:
			case 31:
				// Year-and-month picker limited to 2010 through 2020.
				dateTimeDialog = new DateTimeDialog.Builder(this)//时间选择对话框
						.selecetFutureTime(true)
						.showTimeWheelView(false)//不显示时间
						.showDayWheelView(false)//不显示天
						.showSolarOrLunar(false)//不显示公历农历
						.setStarTime(2010)//时间范围
						.setEndTime(2020)//时间范围
						.create();
				isLunar = false;
				View type0View = getLayoutInflater().inflate(R.layout.include_free_test_input_type0, inputParentLayout,false);
				inputParentLayout.addView(type0View);

				//初始化生肖
				AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.test_input_animal_male);
				AppCompatSpinner spinner2 = (AppCompatSpinner) findViewById(R.id.test_input_animal_female);

				// Both spinners share this array, so the selected position indexes straight into
				// it.
				zodiacNames = getResources().getStringArray(R.array.zodiac_name);
				spinner.setPrompt("男士生肖");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Arrays.asList(zodiacNames));
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						maleZodiac = zodiacNames[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						maleZodiac = zodiacNames[0];
					}
				});

				spinner2.setPrompt("女士生肖");
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Arrays.asList(zodiacNames));
				adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
				spinner2.setAdapter(adapter2);
				spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						femaleZodiac = zodiacNames[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						femaleZodiac = zodiacNames[0];
					}
				});

				yearEt = (EditText) type0View.findViewById(R.id.test_input_year_et);
				yearEt.setOnClickListener(this);
				monthEt = (EditText) type0View.findViewById(R.id.test_input_month_et);
				monthEt.setOnClickListener(this);

				break;
			case 32:
				View type1View = getLayoutInflater().inflate(R.layout.include_free_test_input_type1, inputParentLayout,false);
				inputParentLayout.addView(type1View);
				wordEt = (EditText) type1View.findViewById(R.id.test_input_word_et);
				wordEt.setOnClickListener(this);
				maleRb = (RadioButton) type1View.findViewById(R.id.test_input_male_rb);
				femaleRb = (RadioButton) type1View.findViewById(R.id.test_input_female_rb);
				nameEt = (EditText) type1View.findViewById(R.id.test_input_name_et);
				lunarRb = (RadioButton) type1View.findViewById(R.id.test_input_lunar_rb);
				calendarRb = (RadioButton) type1View.findViewById(R.id.test_input_calendar_rb);

				yearEt = (EditText) type1View.findViewById(R.id.test_input_year_et);
				yearEt.setOnClickListener(this);
				monthEt = (EditText) type1View.findViewById(R.id.test_input_month_et);
				monthEt.setOnClickListener(this);
				dayEt = (EditText) type1View.findViewById(R.id.test_input_day_et);
				dayEt.setOnClickListener(this);
				timeEt = (EditText) type1View.findViewById(R.id.test_input_time_et);
				timeEt.setOnClickListener(this);

				// isLunar follows the lunar button's checked state; no listener is set on
				// calendarRb.
				lunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isLunar = isChecked;
					}
				});

				break;
			default:
				// The content view is passed only to supply layout parameters; the view is
				// attached to inputParentLayout on the next line.
				View viewType = getLayoutInflater().inflate(R.layout.include_input_type1, (ViewGroup) getContentView(),false);
				inputParentLayout.addView(viewType);
				maleRb = (RadioButton) viewType.findViewById(R.id.test_input_male_rb);
				femaleRb = (RadioButton) viewType.findViewById(R.id.test_input_female_rb);
				nameEt = (EditText) viewType.findViewById(R.id.test_input_name_et);
				lunarRb = (RadioButton) viewType.findViewById(R.id.test_input_lunar_rb);
				calendarRb = (RadioButton) viewType.findViewById(R.id.test_input_calendar_rb);

				yearEt = (EditText) viewType.findViewById(R.id.test_input_year_et);
				yearEt.setOnClickListener(this);
				monthEt = (EditText) viewType.findViewById(R.id.test_input_month_et);
				monthEt.setOnClickListener(this);
				dayEt = (EditText) viewType.findViewById(R.id.test_input_day_et);
				dayEt.setOnClickListener(this);
				timeEt = (EditText) viewType.findViewById(R.id.test_input_time_et);
				timeEt.setOnClickListener(this);
				lunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isLunar = isChecked;
					}
				});
				break;
		}
	}

	/**
	 * Returns false after a toast when required text is missing. A date field still at zero takes
	 * its hint as a number, for example hint "1990" gives year 1990, so each hint must parse as an
	 * integer. Test 32 requires both the word and the name. Other non-zodiac tests fall back to
	 * "匿名" for an empty name.
	 */
	private boolean validateInput(){
		if(year==0){
			year = Integer.parseInt(yearEt.getHint().toString().trim());
		}
		if(month==0){
			month = Integer.parseInt(monthEt.getHint().toString().trim());
		}
		// dayEt is null in the layout for tests 30 and 31, which picks only a year and month.
		if(day==0&&dayEt!=null){
			day = Integer.parseInt(dayEt.getHint().toString().trim());
		}



		switch (testType.getSmSelfTestingId()){
			case 30:
			case 31:
				break;
			case 32:
				sex = maleRb.isChecked()? 1:0;
				// The radio button state overrides whatever the dialog last set.
				isLunar = lunarRb.isChecked();
				userName = nameEt.getText().toString().trim();
				word = wordEt.getText().toString().trim();
				if(TextUtils.isEmpty(word)){
					Toast.makeText(mContext,"请输入网名",Toast.LENGTH_SHORT).show();
					return false;
				}
				if(TextUtils.isEmpty(userName)){
					Toast.makeText(mContext,"请输入姓名",Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			default:
				sex = maleRb.isChecked()? 1:0;
				isLunar = lunarRb.isChecked();
				userName = nameEt.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					userName = "匿名";
				}
				break;

		}

		return true;
	}

	private void showTestInfo() {
		ImageLoader.getInstance().load(this, HttpStringUtil.getImageRealUrl(testType.getBanner()), testInputImg,
                R.drawable.icon_default_horizontal);
		testInputToolbarTitle.setText(testType.getSelfTestingName());
		testInputContent.setText(testType.getMsg());

	}

	/**
	 * Sends the request with uid 0 when no user is logged in. The progress dialog is closed only
	 * in onComplete of the chosen callback.
	 */
	private void submitTest(){
		int uid = getLoginUser()!=null?getLoginUser().getUserId():0;
		final Dialog progressDialog = new SmProgressDialog.Builder(this)
				.setMessage("努力测算中,请稍等")
				.show();
		Map<String, String> mapParams = new ArrayMap<>();
		mapParams.put("uid",String.valueOf(uid));
		mapParams.put("smSelfTestingId",String.valueOf(testType.getSmSelfTestingId()));
		switch (testType.getSmSelfTestingId()){
			case 30:
			case 31:
				// act is 1 for test 30 and 2 for test 31.
				if(testType.getSmSelfTestingId()==30){
					mapParams.put("act",String.valueOf(1));
				}else{
					mapParams.put("act",String.valueOf(2));
				}
				mapParams.put("y",String.valueOf(year));
				mapParams.put("m",String.valueOf(month));
				mapParams.put("sx1",maleZodiac);
				mapParams.put("sx2",femaleZodiac);

				// The ReturnJson content string becomes the result activity's HTML text.
				ManagerRegistry.getModeImpl().getFreeTestContent(mapParams, new ResultUICallback(this) {
					@Override
					public void onNext(Object vo) {
						ReturnJson returnJson = (ReturnJson) vo;
						showContent(returnJson);
					}

					public void showContent(ReturnJson json) {
						Intent intent = new Intent(CommentFreeTestInputActivity.this,
								CommentFreeTestResultActivity.class);
						intent.putExtra(EXTRA_DATA, json.getContent());
						startActivity(intent);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						progressDialog.dismiss();
					}
				});
				break;
			default:
				int lunarYear;
				int lunarMonth;
				int lunarDay;
				// A solar date is converted through CalendarUtil before sending. Calendar months
				// are zero-based, so picking 1990-05-12 sets May 12, 1990.
				if(!isLunar){
					Calendar calendar = Calendar.getInstance();
					calendar.set(year,month-1,day);
					CalendarUtil calendarUtil = new CalendarUtil(calendar);
					lunarYear = calendarUtil.getmLuchYear();
					lunarMonth = calendarUtil.getmLuchMonth();
					lunarDay = calendarUtil.getmLuchDay();
				}else{
					lunarYear = year;
					lunarMonth = month;
					lunarDay = day;
				}
				mapParams.put("year",String.valueOf(lunarYear));
				mapParams.put("month",String.valueOf(lunarMonth));
				mapParams.put("day",String.valueOf(lunarDay));
				// Zero unless the dialog text carried a time part.
				mapParams.put("hour",String.valueOf(hour));
				mapParams.put("minute",String.valueOf(minute));
				mapParams.put("sex",String.valueOf(sex));
				mapParams.put("name",userName);
				// word is read only for test 32, so here it is whatever that case last set,
				// otherwise null.
				mapParams.put("word",word);
				// The SmPayTestResult is passed whole and shown by the result activity as a list.
				ManagerRegistry.getModeImpl().getFreeTestList(mapParams, new ResultUICallback(this) {
					@Override
					public void onNext(Object data) {
						SmPayTestResult result = (SmPayTestResult) data;
						showResult(result);
					}

					public void showResult(SmPayTestResult result){
						Intent intent = new Intent(CommentFreeTestInputActivity.this,
								CommentFreeTestResultActivity.class);
						intent.putExtra(CommentFreeTestResultActivity.EXTRA_DATA_LIST, result);
						startActivity(intent);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						progressDialog.dismiss();
					}
				});
				break;
		}


	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.test_input_ok_btn:
				if(validateInput()){
					submitTest();
				}
				break;
			case R.id.toolbar_left_ib:
				finish();
				break;
			case R.id.test_input_year_et:
			case R.id.test_input_month_et:
			case R.id.test_input_day_et:
			case R.id.test_input_time_et:
				// The listener is replaced on every click, so it always writes into the current
				// form's fields.
				dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						String dateTime = dateTimeDialog.getDateTime();
						if (!TextUtils.isEmpty(dateTime)) {
							// The solar/lunar choice is read from the text only while the dialog's
							// lunar radio is visible; text containing "公历" means solar.
							if (dateTimeDialog.getYinRadio().getVisibility() == View.VISIBLE) {
								if (dateTime.contains("公历")) {
									isLunar = false;
									if (calendarRb != null)
										calendarRb.setChecked(true);
								} else {
									isLunar = true;
									if (lunarRb != null)
										lunarRb.setChecked(true);
								}
							}
							// Drops the two-character prefix and splits on "-". For example,
							// "公历1990-05-12时08点30分" gives "1990", "05" and "12时08点30分", so year
							// 1990 and month 5.
							dateTime = dateTime.substring(2, dateTime.length());
							String[] times = dateTime.split("-");
							for (int i = 0; i < times.length; i++) {
								if (i == 0) {
									yearEt.setText(times[i]);
									year =  Integer.parseInt(times[i]);
								} else if (i == 1) {
									monthEt.setText(times[i]);
									month =  Integer.parseInt(times[i]);
								} else if (i == 2) {
									// The day is the first two characters of the third part, so
									// that part must be at least two characters long; "12时08点30分"
									// gives day 12.
									String day = String.valueOf(times[i].subSequence(0, 2));
									if (dayEt != null)
										dayEt.setText(day);
									CommentFreeTestInputActivity.this.day =  Integer.parseInt(day);
									// Hour is the text between "时" and "点", and minute runs from
									// after "点" up to the last character. "12时08点30分" gives hour 8
									// and minute 30. After "点" becomes "时", the time field shows
									// "08时30分".
									int hourIndex = times[i].indexOf("时");
									if (hourIndex != -1) {
										int minIndex = times[i].indexOf("点");
										hour  =Integer.parseInt(times[i].substring(hourIndex + 1, minIndex));
										minute  =Integer.parseInt(times[i].substring(minIndex
												+ 1, times[i].length() - 1));
										times[i] = times[i].replace("点", "时");
										if (timeEt != null)
											timeEt.setText(times[i].subSequence(hourIndex + 1,
													times[i].length()));
									}
								}

							}
						}
					}
				});
				// Opens the dialog in lunar or solar mode, depending on the current isLunar.
				dateTimeDialog.show(isLunar ? DateTimeDialog.DATA_TYPE.YINLI
						: DateTimeDialog.DATA_TYPE.YANGLI);
				break;
		}
	}
}

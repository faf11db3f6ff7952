/*
 * Drives the first step of asking a question: choosing or entering the person the question is
 * about, then passing that person's name, sex, birth time and birthplace to
 * OfferRewardSecondActivity inside an SmAskQuestionJson. On startup it shows the locally stored
 * test users at once, then fetches the server list, which SaveTestUsersTask writes over the local
 * copy. The next button's meaning depends on the screen state. With no list it submits a first
 * profile, with a list it uses the selected row, and while the add form sits in container2 it
 * saves a new user through ServerRequestCallback. Pressing back after returning from step two
 * saves the question as a draft.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.RemainTimeManager;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.api.TestUserApi;
import com.galbedex.baseproject.net.api.impl.DefaultHttpApi;
import com.galbedex.baseproject.util.Formater;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.baseproject.views.widget.dialog.PlaceDialog;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.AppNavigator;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.BeTestedUserListAdapter;
import com.galbedex.sm.ui.util.customwidget.InnerScrollListView;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;

public class OfferRewardFirstActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, BeTestedUserListAdapter.OnDeleteListener {

	private static final String TAG = "OfferRewardFirstActivity";
	/**
	 * Question carried between steps. It is filled from the launching intent, created in
	 * startSecondStep if absent, and replaced by whatever step two returns.
	 */
	private SmAskQuestionJson askQuestion;
	private TextView currentStepView;
	private ScrollView parentScrollView;
	private PtrFrameLayout ptrLayout;
	/**
	 * container1 holds either the first-profile form or the user list. container2 holds the add
	 * form only while adding, and its child count is how onClick and submitTestUser recognise add
	 * mode.
	 */
	private LinearLayout container1, container2;
	private TextView addTestUserView;
	private View warmPromptView;
	private Button nextButton;
	/**
	 * Inflated once by createProfileForm and reused for both the first profile and the add form,
	 * together with nameEdit, birthdateView and birthplaceView.
	 */
	private View profileFormView;
	private LayoutInflater inflater;
	private TestUserApi testUserManager;
	private UserSystem loginUser;
	private EditText nameEdit;
	/**
	 * 1 for male and 2 for female, kept in step with the radio group; buildTestUserFromForm sends
	 * it as the sex string.
	 */
	private int gender = 1;
	private TextView birthdateView, birthplaceView;
	/**
	 * The values picked in the dialogs. The views show a prefixed label instead, so validation
	 * reads these fields and not the view text.
	 */
	private String birthdate, birthplace;
	private Dialog progressDialog;
	private InnerScrollListView testUserListView;
	/**
	 * Stays null while no list is shown; submitTestUser treats null as the first-profile state.
	 */
	private BeTestedUserListAdapter testUserAdapter;
	private List<TestUser> testUsers;
    private FinishReceiver finishReceiver;

	@Override
	public int getLayoutId() {
		return R.layout.activity_offer_reward_first;
	}

	@Override
	protected void initViewsAndEvents() {
		Intent intent = getIntent();
		if (intent.hasExtra("SmAskQuestionJson"))
			askQuestion = (SmAskQuestionJson) intent.getSerializableExtra("SmAskQuestionJson");
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("我要提问");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		currentStepView = (TextView) findViewById(R.id.tv_current_step);
		((TextView) findViewById(R.id.tv_next_step)).setText("02.输入问题详情");
		parentScrollView = (ScrollView) findViewById(R.id.sv_parent);
		ptrLayout = (PtrFrameLayout) findViewById(R.id.srl_test_user);
		setupPullRefresh(ptrLayout);
		container1 = (LinearLayout) findViewById(R.id.ll_container1);
		warmPromptView = findViewById(R.id.layout_warm_prompt);
		container2 = (LinearLayout) findViewById(R.id.ll_container2);
		addTestUserView = (TextView) findViewById(R.id.tv_add_test_user);
		warmPromptView = findViewById(R.id.layout_warm_prompt);
		nextButton = (Button) findViewById(R.id.btn_first);
		nextButton.setOnClickListener(this);
		inflater = getLayoutInflater();
		loginUser = RemainTimeManager.getInstance().getLoginUser();
		testUserManager = ApiClient.getTestUserApi();
        // The receiver lets another screen close this one by broadcasting the package-prefixed
        // finish action; onDestroy unregisters it.
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName()+".action.activityfinish");
        registerReceiver(finishReceiver, intentFilter);
		// Passing true makes loadLocalTestUsers start a server fetch after showing the local data.
		loadLocalTestUsers(true);
	}
    
    private class FinishReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                // The action is rebuilt from the package name, so it matches only the action
                // registered in initViewsAndEvents.
                if ((context.getPackageName() + ".action.activityfinish").equals(action)) {
                    finish();
                }
            }
        }
    }

	private void setupPullRefresh(PtrFrameLayout frame) {
		// header
		final PtrSmLoadingHeader header = new PtrSmLoadingHeader(this);
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
		frame.setBackgroundResource(R.color.color_loading_bg);
		// Pulling must reach 1.2 times the header height, refresh fires on release instead of
		// mid-pull, and the header stays visible until refreshComplete is called.
		frame.setResistance(1.7f);
		frame.setRatioOfHeaderHeightToRefresh(1.2f);
		frame.setDurationToClose(200);
		frame.setDurationToCloseHeader(1000);
		frame.setPullToRefresh(false);
		frame.setKeepHeaderWhenRefresh(true);
		frame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 网络更新
				fetchTestUsers(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	public void refresh() {
		fetchTestUsers(true);
	}

	/**
	 * refreshLocal decides whether the UI reloads after the server list is stored. A pull passes
	 * true, which reloads through loadLocalTestUsers(false), so no second fetch starts. Startup
	 * passes false, so local storage is updated but the list on screen is left as is.
	 */
	private void fetchTestUsers(final boolean refreshLocal) {
		if (loginUser == null)
			loginUser = getLoginUser();
		if (loginUser != null)
			testUserManager.requestTestUsers(loginUser.getUserId(), 1, 1, new ActivityCallback(this) {

				@Override
				public void _onResponse(okhttp3.Call call, Object response) throws IOException {
					handleResponse(call, (String) response);
				}

				public void handleResponse(okhttp3.Call call, String response)
						throws IOException {
					List<TestUser> testusers = null;
					// A blank body, or one equal to "1", leaves testusers null, so nothing is
					// written locally.
					if (!TextUtils.isEmpty(response))
						if (!"1".equals(response))
							testusers = GsonSingleton.getGsonInstance().fromJson(
									response, new TypeToken<List<TestUser>>() {
									}.getType());
					if (testusers != null) {
						// The task deletes every local user of the login user before inserting the
						// fetched ones, so local storage ends up mirroring the server list.
						SaveTestUsersTask task = new SaveTestUsersTask(OfferRewardFirstActivity.this, testusers);
						task.setListener(new SaveTestUsersTask.ResultCallback() {

							@Override
							public void onResult(List<TestUser> datas) {
								if (refreshLocal && datas != null)
									loadLocalTestUsers(false);
							}
						});
						task.execute();
					}
				}

				@Override
				public void _onFinished() {
					super._onFinished();
					// Closes the pull header once the request finishes, whatever the body held.
					ptrLayout.refreshComplete();
				}
			});
	}

	private void loadLocalTestUsers(boolean fetchFromServer) {
		if (loginUser != null) {
			testUsers = testUserManager.getLocalTestUsers(loginUser.getUserId());
			// With no users, container1 gets the profile form prefilled from askQuestion. The add
			// link is hidden, pull refresh is disabled, and testUserAdapter is cleared so
			// submitTestUser takes the first-profile branch.
			if (testUsers == null || testUsers.isEmpty()) {
				container1.removeAllViews();
				container2.removeAllViews();
				testUserAdapter = null;
				addTestUserView.setVisibility(View.GONE);
				warmPromptView.setVisibility(View.VISIBLE);
				nextButton.setText("下一步");
				container1.addView(createProfileForm(View.GONE));
				ptrLayout.setEnabled(false);
				SpannableString span = new SpannableString("01.填写个人资料");
				// Styles only characters 0 to 2, the step number "01".
				span.setSpan(new TextAppearanceSpan(this,
						R.style.OfferRewardCurrentStepIndexTextStyle), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				currentStepView.setText(span, TextView.BufferType.SPANNABLE);
			} else
				showTestUserList(testUsers);
		}
		if (fetchFromServer)
			fetchTestUsers(false);
	}

	private void showTestUserList(List<TestUser> testUsers) {
		ptrLayout.refreshComplete();
		// The last user flagged isdefault == 1 wins. For example, flags at indices 1 and 3 select
		// 3, and no flag selects 0.
		int position = 0;
		for (int i = 0; i < testUsers.size(); i++) {
			TestUser testUser = testUsers.get(i);
			if (testUser.getIsdefault() != null && 1 == testUser.getIsdefault()) {
				position = i;
			}
		}
		container1.removeAllViews();
		container1.addView(createTestUserListView(testUsers, position));
		addTestUserView.setVisibility(View.VISIBLE);
		addTestUserView.setOnClickListener(this);
		SpannableString span = new SpannableString("01.选择被测对象");
		span.setSpan(new TextAppearanceSpan(this,
				R.style.OfferRewardCurrentStepIndexTextStyle), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentStepView.setText(span, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.btn_first:
			if (loginUser == null) {
				loginUser = RemainTimeManager.getInstance().getLoginUser();
				if (loginUser == null) {
					Toast.makeText(this, "登陆后即可提问", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			submitTestUser();
			break;
		case R.id.tv_add_test_user:
			// 最多十个被测对象
			if (testUserAdapter.getData().size() < 10) {
				if (container2.getChildCount() == 0) {
					warmPromptView.setVisibility(View.GONE);
					container2.addView(createProfileForm(View.VISIBLE));
					// Posted so the scroll runs after the new form has been laid out; scrolling at
					// once would use the old content height.
					parentScrollView.post(new Runnable() {
						@Override
						public void run() {
							parentScrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
					nextButton.setText("保存");
				}
			} else {
				ToastUtils.show(this, "被测对象数目过多,请先左滑列表项删除某个用户");
			}
			break;
		case R.id.tv_cancel_add:
			container2.removeAllViews();
			warmPromptView.setVisibility(View.VISIBLE);
			parentScrollView.post(new Runnable() {
				@Override
				public void run() {
					parentScrollView.fullScroll(View.FOCUS_UP);
				}
			});
			nextButton.setText("下一步");
			break;
		case R.id.tv_birthdate:// 出生时间
			final DateTimeDialog dialog = new DateTimeDialog.Builder(this).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					String dateTime = dialog.getDateTime();
					if (!TextUtils.isEmpty(dateTime)) {
						birthdate = dateTime;
						// The label replaces the character before "时" together with "时" by "日".
						// For "xAB时", the pair "B时" becomes "日", giving "xA日". The raw dateTime is
						// still stored in birthdate even when no "时" is present.
						if (dateTime.contains("时")) {
							int index = dateTime.indexOf("时");
							String day = dateTime.substring(index - 1, index + 1);
							String datestr = dateTime.replace(day, "日");
							birthdateView.setText("出生时间:" + datestr);
						}
					}
				}
			});
			dialog.show();
			break;
		case R.id.tv_birthplace:// 出生地点
			final PlaceDialog placeDialog = new PlaceDialog(this);
			placeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					String place = placeDialog.getPlace();
					if (!TextUtils.isEmpty(place)) {
						birthplace = place;
						birthplaceView.setText("出生地点:" + place);
					}
				}
			});
			placeDialog.show();
			break;
		default:
			break;
		}
	}

	private boolean returnedFromSecond;

	/**
	 * The draft-save path runs only when step two has returned a question. Otherwise back just
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (returnedFromSecond && askQuestion != null) {
			// Saves when the question has a description or is already marked kind -1. It sets kind
			// -1 and stamps the current time, then shows a dialog whose confirm button finishes
			// the screen. Any exception during the save finishes at once.
			if (!TextUtils.isEmpty(askQuestion.getQueDes()) || askQuestion.getKind() == -1) {
				try {
					askQuestion.setKind((short) -1);
					askQuestion.setAskTime(Formater.returnTime(Formater.returnNowTime()));
					SmAskQuestionJson question = new DefaultHttpApi().saveAskQuestion(this, getHelper().getSmAskQuestionJsonDao(), askQuestion);
					if (question != null) {
						askQuestion = question;
						AppNavigator.onAskQuestionSaved(this);
						new SmDefaultDialog.Builder(this).setMessage(getString(R.string.cancel_ask_tips)).setPositiveButton("放弃", new SmDefaultDialog.OnClickListener() {

							@Override
							public void onClick(Dialog dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} else
				finish();
		} else
			finish();
	}

	/**
	 * visibility selects the mode. VISIBLE is add mode: the cancel link is shown and every field
	 * is cleared. GONE is first-profile mode: the fields are prefilled from askQuestion when it
	 * exists.
	 */
	private View createProfileForm(int visibility) {
		if (profileFormView == null) {
			profileFormView = inflater.inflate(R.layout.layout_be_tested_person_profile_form, null);
			nameEdit = (EditText) profileFormView.findViewById(R.id.et_name);
			RadioGroup sexRadioGruop = (RadioGroup) profileFormView
					.findViewById(R.id.rg_gender);
			sexRadioGruop.setOnCheckedChangeListener(this);
			birthdateView = (TextView) profileFormView.findViewById(R.id.tv_birthdate);
			birthdateView.setOnClickListener(this);
			birthplaceView = (TextView) profileFormView.findViewById(R.id.tv_birthplace);
			birthplaceView.setOnClickListener(this);
			if (visibility == View.VISIBLE)
				profileFormView.findViewById(R.id.tv_cancel_add).setOnClickListener(this);
		}
		profileFormView.findViewById(R.id.tv_cancel_add).setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			nameEdit.setText("");
			birthdate = "";
			birthdateView.setText(birthdate);
			birthplace = "";
			birthplaceView.setText(birthplace);
		} else if (askQuestion != null) {
			nameEdit.setText(askQuestion.getAskUserName());
			// Both "男" and "1" count as male; any other value, including null, selects female.
			if ("男".equals(askQuestion.getAskUserSex())
					|| "1".equals(askQuestion.getAskUserSex())) {
				gender = 1;
				((RadioButton) profileFormView.findViewById(R.id.rb_gender_male))
						.setChecked(true);
				((RadioButton) profileFormView.findViewById(R.id.rb_gender_female))
						.setChecked(false);
			} else {
				((RadioButton) profileFormView.findViewById(R.id.rb_gender_female))
						.setChecked(true);
				((RadioButton) profileFormView.findViewById(R.id.rb_gender_male))
						.setChecked(false);
				gender = 2;
			}
			birthdate = askQuestion.getAskUserRq();
			birthdateView.setText(birthdate);
			birthplace = askQuestion.getCity();
			birthplaceView.setText(birthplace);
		}
		return profileFormView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.rb_gender_male == checkedId) {
			gender = 1;
		} else if (R.id.rb_gender_female == checkedId) {
			gender = 2;
		}

	}

	/**
	 * The adapter is built on the given list with the default user preselected. The list view also
	 * gets the parent ScrollView, so it can handle scrolling while nested inside it.
	 */
	private View createTestUserListView(List<TestUser> testUsers,
			int defaultTestUserSelectPos) {
		View view = inflater.inflate(R.layout.layout_offer_reward_be_tested_user_list,
				null);
		testUserListView = (InnerScrollListView) view.findViewById(R.id.lv_be_tested_user);
		testUserListView.setSvParent(parentScrollView);
		testUserAdapter = new BeTestedUserListAdapter(this, inflater, testUsers);
		testUserAdapter.setSelectedPosition(defaultTestUserSelectPos);
		testUserListView.setAdapter(testUserAdapter);
		testUserListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void confirmDeleteTestUser(final int position) {
		new SmDefaultDialog.Builder(this).setMessage("确定要删除该被测对象吗?")
				.setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						// A null testuserid means the user exists only locally and is removed
						// immediately. A server user is removed only after ServerRequestCallback
						// sees "1". Both paths reset the selection to row 0.
						Integer testuserid = testUserAdapter.getData().get(position).getTestuserid();
						if (testuserid == null) {// 本地
							ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除成功");
							if (testUserManager.deleteLocalTestUser(testUserAdapter.getData().get(position)))
								Logger.t("test").d("本地被测对象删除成功");
							testUserAdapter.getData().remove(position);
							testUserAdapter.setSelectedPosition(0);
							testUserAdapter.notifyDataSetChanged();
						} else {// 网络
							// Request type 2 carries the row index, so the callback can drop that
							// row after the server confirms.
							progressDialog = new SmProgressDialog.Builder(OfferRewardFirstActivity.this).setMessage("请稍等...").show();
							testUserManager.deleteTestUser(OfferRewardFirstActivity.this, loginUser
									.getUserId(), testuserid, new ServerRequestCallback(OfferRewardFirstActivity.this, 2, position));
						}
					}
				}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		testUserAdapter.setSelectedPosition(position);
		testUserAdapter.notifyDataSetChanged();
	}

	/**
	 * The three branches match the screen states. An empty container2 with no adapter means a
	 * first profile is being entered. An empty container2 with an adapter means the list is shown.
	 * A filled container2 means the add form is open.
	 */
	private void submitTestUser() {
		if (container2.getChildCount() == 0) {// 空闲状态
			if (testUserAdapter == null) {// 刚输入被测对象
				TestUser testUser = buildTestUserFromForm();
				if (testUser != null) {
					// Creation runs asynchronously and step two starts without waiting for it, so
					// the user object passed on has no testuserid yet.
					createTestUserOnServer(testUser);
					startSecondStep(testUser);
				}
			} else {// 列表展示状态
				int pos = this.testUserAdapter.getSelectedPosition();
				if (pos >= 0) {
					TestUser testuser = this.testUserAdapter.getData().get(pos);
					startSecondStep(testuser);
				} else
					ToastUtils.show(this, "请选择被测对象");
			}
		} else {// 添加被测对象状态
			final TestUser testUser = buildTestUserFromForm();
			if (testUser != null) {
				progressDialog = new SmProgressDialog.Builder(this)
						.setMessage("正在保存，请稍等...").show();
				// The user is added to the list only in ServerRequestCallback type 1; the form
				// stays open until that response arrives.
				testUserManager.addTestUser(this,
						testUser.getAppuserid(), testUser.getRealname(), testUser.getSex(), testUser.getBirthtime(),
						testUser.getBirthaddress(), 1, new ServerRequestCallback(this, 1));
			}
		}
}

/**
 * Stores the server's copy locally when it returns, so the next local load shows the new user; a
 * body Gson cannot turn into a user stores nothing.
 */
private void createTestUserOnServer(final TestUser testUser) {
	testUserManager.addTestUser(this, testUser.getAppuserid(), testUser.getRealname(),
			testUser.getSex(), testUser.getBirthtime(), testUser.getBirthaddress(), 1, new ActivityCallback() {
				@Override
				public void _onResponse(okhttp3.Call call, Object response) throws IOException {
					handleResponse(call, (String) response);
				}

				public void handleResponse(okhttp3.Call call, String response)
						throws IOException {
					TestUser testuser = GsonSingleton.getGsonInstance().fromJson(
							response, TestUser.class);
					if (testuser != null)
						testUserManager.saveLocalTestUser(OfferRewardFirstActivity.this.getHelper(), testuser);
				}
			});
	}

	private void startSecondStep(TestUser testUser) {
		MobclickAgent.onEvent(this, "ask_seconed_from_first");
		// Cleared here and set again only by onActivityResult, so back skips the draft save unless
		// step two has returned a question.
		returnedFromSecond = false;
		Intent intent = new Intent(this, OfferRewardSecondActivity.class);
		if (askQuestion == null)
			askQuestion = new SmAskQuestionJson();
		askQuestion.setAskUserName(testUser.getRealname());
		askQuestion.setAskUserSex(testUser.getSex());
		askQuestion.setAskUserRq(testUser.getBirthtime());
		askQuestion.setCity(testUser.getBirthaddress());
		// Without a server id, the question keeps any testuserid it already carried.
		if (testUser.getTestuserid() != null)
			askQuestion.setTestuserid(testUser.getTestuserid());
		intent.putExtra("SmAskQuestionJson", askQuestion);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any result carrying the question extra
		// counts as a return from step two.
		if (data != null && data.hasExtra("SmAskQuestionJson")) {
			SmAskQuestionJson smAskQuestion = (SmAskQuestionJson) data.getSerializableExtra("SmAskQuestionJson");
			if (smAskQuestion != null) {
				returnedFromSecond = true;
				askQuestion = smAskQuestion;
			}
		}
	}

	private TestUser buildTestUserFromForm() {
		TestUser testUser = null;
		String nameStr = nameEdit.getText().toString();
		if (TextUtils.isEmpty(nameStr)) {
			// An empty name falls back to the hint's text after "#". For example, hint "a#b"
			// yields "b", and a hint without "#" leaves the name empty.
			String default_name = nameEdit.getHint().toString();
			String[] default_names = default_name.split("#");
			if (default_names.length > 1) {
				nameStr = default_names[1];
			}
		}
		// The name is checked by nickNameRegExMatches with bounds 2 and 10. Each failed check
		// opens the matching input and shows a toast, and the method returns null.
		if (!StringUtils.nickNameRegExMatches(nameStr, 2, 10)) {
			nameEdit.setText("");
			ToastUtils.show(this, "姓名填写有误,请重新输入!");
			nameEdit.performClick();
		} else if (TextUtils.isEmpty(birthdate)) {
			birthdateView.performClick();
			ToastUtils.show(this, "请选择出生时间!");
		} else if (TextUtils.isEmpty(birthplace)) {
			birthplaceView.performClick();
			ToastUtils.show(this, "请选择出生地点!");
		} else {
			testUser = new TestUser();
			testUser.setAppuserid(loginUser.getUserId());
			testUser.setRealname(nameStr);
			testUser.setSex(String.valueOf(gender));
			testUser.setBirthtime(birthdate);
			testUser.setBirthaddress(birthplace);
		}
		return testUser;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViewsAndEvents; the null check covers a destroy
		// before that registration ran.
		if (finishReceiver != null)
			unregisterReceiver(finishReceiver);
	}

	/**
	 * Shared by the add (type 1) and delete (type 2) requests. onResponse stores the body and
	 * onFinished acts on it, so a request with no body leaves response null. For type 1 that only
	 * dismisses the progress dialog; for type 2 it shows the failure toast.
	 */
	private class ServerRequestCallback extends ActivityCallback {

		private int requestType, testUserIndex;
		private String response;

		private ServerRequestCallback(RxAppCompatActivity activity,
				int requestType) {
			super(activity);
			this.requestType = requestType;
		}

		private ServerRequestCallback(RxAppCompatActivity activity,
				int requestType, int testUserIndex) {
			super(activity);
			this.requestType = requestType;
			this.testUserIndex = testUserIndex;
		}

		@Override
		public void onResponse(okhttp3.Call call, String response) throws IOException {
			this.response = response;
		}

		@Override
		public void onFinished() {
			Logger.t(TAG).d("reqType " + requestType + " response " + response);
			if (requestType == 1) {// 添加被测对象
				if (progressDialog != null)
					progressDialog.dismiss();
				if (!TextUtils.isEmpty(response)) {
					// "out_of" is the server's refusal of another user, answered with the same
					// toast as the local ten-user limit.
					if ("out_of".equals(response)) {
						ToastUtils
								.show(OfferRewardFirstActivity.this, "被测对象数目过多,请先左滑列表项删除某个用户");
					} else {
						TestUser testUser = GsonSingleton.getGsonInstance().fromJson(response, TestUser.class);
						if (testUser != null) {
							testUserManager.saveLocalTestUser(OfferRewardFirstActivity.this.getHelper(), testUser);
							// The new user is appended to testUsers, and the selection moves to
							// the adapter's last row. The form is then closed and the button label
							// reset, but only when a list adapter exists.
							testUsers.add(testUser);
							if (testUserAdapter != null) {
								testUserAdapter.setSelectedPosition(testUserAdapter.getData().size() - 1);
								testUserAdapter.notifyDataSetChanged();
								container2.removeAllViews();
								warmPromptView.setVisibility(View.VISIBLE);
								nextButton.setText("下一步");
							}
						} else {
							ToastUtils
									.show(OfferRewardFirstActivity.this, "被测对象添加失败,请重试!");
						}
					}
				}
			} else if (requestType == 2) {// 删除被测对象
				if (progressDialog != null)
					progressDialog.dismiss();
				if ("1".equals(response)) {
					ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除成功");
					// testUserIndex is the row captured when the delete started; the local record
					// is removed by its server id before the row is dropped.
					testUserManager.removeLocalTestUser(OfferRewardFirstActivity.this.getHelper(), testUserAdapter.getData().get(testUserIndex).getTestuserid());
					testUserAdapter.getData().remove(testUserIndex);
					testUserAdapter.setSelectedPosition(0);
					testUserAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除失败,请重试");
				}
				}
		}
	}

	/**
	 * Replaces the login user's local test users with a given list off the main thread, then hands
	 * the list to ResultCallback. It can be bound to a fragment or an activity, which supplies the
	 * database helper and the login user.
	 */
	public static class SaveTestUsersTask extends BackgroundTask {

		private List<TestUser> users;
		private ResultCallback listener;
		private BaseActivity activity;
		private BaseFragment fragment;

		public static interface ResultCallback {
			public void onResult(List<TestUser> datas);
		}

		@Override
		protected Object doSomethingBackground() {
			return syncLocalTestUsers();
		}

		public SaveTestUsersTask(BaseFragment fragment, List<TestUser> users) {
			super(fragment);
			this.users = users;
			this.fragment = fragment;
		}

		public SaveTestUsersTask(BaseActivity activity, List<TestUser> users) {
			super(activity);
			this.users = users;
			this.activity = activity;
		}

		/**
		 * The helper and login user come from the fragment first, then the activity, then the
		 * app-wide singletons. All local users are removed before the new ones are added, so a
		 * null list leaves local storage empty.
		 */
		protected List<TestUser> syncLocalTestUsers() {
			SmDbOpenHelper smDbOpenHelper;
			UserSystem loginUser;
			if (fragment != null) {
				smDbOpenHelper = fragment.getHelper();
				loginUser = fragment.getLoginUser();
			} else if (activity != null) {
				smDbOpenHelper = activity.getHelper();
				loginUser = activity.getLoginUser();
			} else {
				loginUser = RemainTimeManager.getInstance().getLoginUser();
				smDbOpenHelper = SmApplication.getHelper();
			}

			// 同步之前先删除本地被测对象
			List<TestUser> localTestUsers = ApiClient.getTestUserApi().getLocalTestUsers(loginUser.getUserId());
			if (localTestUsers != null)
				for (TestUser testUser : localTestUsers) {
					ApiClient.getTestUserApi().removeLocalTestUser(smDbOpenHelper, testUser.getTestuserid());
					Logger.t("test").d("本地被测对象删除成功");
				}

			if (users != null)
				for (TestUser testUser : users) {
					if (ApiClient.getTestUserApi().addLocalTestUser(testUser)) {
						Logger.t("test").d("添加档案到本地成功");
					}
				}
			// Returns the same list it was given; onNext passes it on to deliverResult.
			return users;
		}

		/**
		 * Called with the task's result; without a listener, the result is dropped after logging.
		 */
		protected void deliverResult(List<TestUser> data) {
			Logger.t("test").d("test对象已保存本地（可能网络数据为空）");
			if (listener != null)
				listener.onResult(data);
		}

		@Override
		protected void onNext(Object result) {
			deliverResult((List<TestUser>) result);
		}

		public void setListener(ResultCallback listener) {
			this.listener = listener;
		}
	}

}

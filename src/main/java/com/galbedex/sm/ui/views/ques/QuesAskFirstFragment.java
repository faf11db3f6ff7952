/*
 * Runs the first page of the question flow hosted by QuesAskActivity. It shows the ask type the
 * activity holds and loads the logged-in user's tested persons from the server into a
 * single-choice list. On Next it copies the chosen person's name, sex, birth time and birthplace
 * into the activity's SmAskQuestionJson, then switches to page 1. The same button is the save
 * button while the add form is shown, so its label and the form's visibility always change
 * together. birthdate and birthplace are set only from the dialogs' dismiss callbacks and are
 * cleared each time the form opens.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.impl.TestUserService;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.dialog.DateTimeDialog;
import com.galbedex.baseproject.views.widget.dialog.PlaceDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.TestUserAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Step one of QuesAskActivity: whom the question is about. The user picks one of the tested
 * persons kept on the server, or none to ask about him- or herself, then goes on to step two.
 * A new person (name, sex, birth time and place) is added through the form below the list.
 */
public class QuesAskFirstFragment extends BaseFragment {

    @BindView(R.id.ques_ask_type_tv)
    TextView askTypeTv;
    @BindView(R.id.rv_tested_users)
    RecyclerView rvTestedUsers;
    @BindView(R.id.tv_no_tested_user)
    TextView tvNoTestedUser;
    @BindView(R.id.btn_ask_next)
    Button btnAskNext;
    @BindView(R.id.ll_add_test_user)
    View addForm;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rb_gender_female)
    RadioButton rbFemale;
    @BindView(R.id.tv_birthdate)
    TextView tvBirthdate;
    @BindView(R.id.tv_birthplace)
    TextView tvBirthplace;

    /**
     * Holds the fetched persons and the selected position; -1 means no one is picked, which Next
     * treats as asking for oneself.
     */
    private TestUserAdapter adapter;
    /**
     * Values picked in the add form; null until a dialog returns a non-empty value, and reset to
     * null whenever the form opens.
     */
    private String birthdate, birthplace;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_ques_ask_first;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // The cast ties this fragment to QuesAskActivity; hosting it in any other activity throws
        // ClassCastException here and in onNextClick.
        MainAskTypeJson askType = ((QuesAskActivity) getActivity()).getAskType();
        if (askType != null) {
            askTypeTv.setText(askType.getSmaskquestiontypename());
        }
        adapter = new TestUserAdapter(getContext(), getLoginUser());
        // None is selected at first, which asks for oneself; a tap on the selected person clears it.
        adapter.setSelectedPosition(-1);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // Toggles the selection: with position 2 selected, tapping 2 gives -1 and tapping
                // 4 gives 4. The whole list is redrawn so the old row loses its mark.
                adapter.setSelectedPosition(adapter.getSelectedPosition() == position ? -1 : position);
                adapter.notifyDataSetChanged();
            }
        });
        rvTestedUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTestedUsers.setAdapter(adapter);
        loadTestUsers();
    }

    private void loadTestUsers() {
        // With no logged-in user there is no id to send, so no request is made and the list stays
        // as built.
        if (getLoginUser() == null) {
            return;
        }
        // The reply body reaches _onResponse as an Object that is cast to String before parsing.
        new TestUserService().requestTestUsers(getLoginUser().getUserId(), 0, 0, new ResponseCallback(this) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                showTestUsers((String) response);
            }
        });
    }

    private void showTestUsers(String json) {
        List<TestUser> users = null;
        // Only a body starting with '[' is parsed as a JSON array; any other reply counts as no
        // persons.
        if (!TextUtils.isEmpty(json) && json.startsWith("[")) {
            users = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<TestUser>>() {}.getType());
        }
        boolean empty = users == null || users.isEmpty();
        // The hint shows both when nothing was parsed and when the array was empty.
        tvNoTestedUser.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.tv_add_test_user, R.id.tv_cancel_add, R.id.tv_birthdate, R.id.tv_birthplace})
    public void onFormClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_test_user:
                // 最多十个被测对象
                if (adapter.getData().size() >= 10) {
                    ToastUtils.show(getActivity(), "被测对象数目过多,请先长按列表项删除某个用户");
                } else if (getLoginUser() != null) {
                    etName.setText("");
                    birthdate = birthplace = null;
                    tvBirthdate.setText("");
                    tvBirthplace.setText("");
                    addForm.setVisibility(View.VISIBLE);
                    // While the form is visible, onNextClick saves instead of moving on.
                    btnAskNext.setText("保存");
                }
                break;
            case R.id.tv_cancel_add:
                addForm.setVisibility(View.GONE);
                btnAskNext.setText("下一步");
                break;
            case R.id.tv_birthdate:// 出生时间
                final DateTimeDialog dateDialog = new DateTimeDialog.Builder(getContext()).create();
                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An empty value, as when the dialog closes without a pick, keeps the
                        // previous choice.
                        if (!TextUtils.isEmpty(dateDialog.getDateTime())) {
                            birthdate = dateDialog.getDateTime();
                            tvBirthdate.setText("出生时间:" + birthdate);
                        }
                    }
                });
                dateDialog.show();
                break;
            case R.id.tv_birthplace:// 出生地点
                final PlaceDialog placeDialog = new PlaceDialog(getContext());
                placeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(placeDialog.getPlace())) {
                            birthplace = placeDialog.getPlace();
                            tvBirthplace.setText("出生地点:" + birthplace);
                        }
                    }
                });
                placeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form as OfferRewardFirstActivity does and adds the person on the server.
     */
    private void addTestUser() {
        String name = etName.getText().toString().trim();
        // The name must match the nickname pattern with 2 to 10 characters. The checks run in
        // order and only the first failure is shown.
        if (!StringUtils.nickNameRegExMatches(name, 2, 10)) {
            ToastUtils.show(getActivity(), "姓名填写有误,请重新输入!");
        } else if (TextUtils.isEmpty(birthdate)) {
            ToastUtils.show(getActivity(), "请选择出生时间!");
        } else if (TextUtils.isEmpty(birthplace)) {
            ToastUtils.show(getActivity(), "请选择出生地点!");
        } else {
            // Sex is sent as "2" when the female button is checked and "1" otherwise.
            new TestUserService().requestTestUserAdd(getContext(), getLoginUser().getUserId(), name, rbFemale.isChecked() ? "2" : "1",
                    birthdate, birthplace, 0, new ResponseCallback(this) {
                        @Override
                        public void _onResponse(Call call, Object response) throws IOException {
                            onTestUserAdded((String) response);
                        }
                    });
        }
    }

    /**
     * The server answers the stored person, or "out_of" past its limit; the new person is selected.
     */
    private void onTestUserAdded(String json) {
        if ("out_of".equals(json)) {
            ToastUtils.show(getActivity(), "被测对象数目过多,请先长按列表项删除某个用户");
            return;
        }
        // Anything not starting with '{' counts as a failed add; the form stays open so the user
        // can retry.
        TestUser testUser = !TextUtils.isEmpty(json) && json.startsWith("{") ? GsonSingleton.getInstance().fromJson(json, TestUser.class) : null;
        if (testUser == null) {
            ToastUtils.show(getActivity(), "被测对象添加失败,请重试!");
            return;
        }
        // The new person is stored locally through the app's database helper as well as appended
        // to the list.
        new TestUserService().saveTestUser(SmApplication.getHelper(), testUser);
        adapter.getData().add(testUser);
        // The new last row becomes the selection, so the next Next tap asks about this person;
        // with three persons listed, the new one gets position 3.
        adapter.setSelectedPosition(adapter.getData().size() - 1);
        adapter.notifyDataSetChanged();
        // Closing the form and restoring the Next label mirrors the cancel link.
        tvNoTestedUser.setVisibility(View.GONE);
        addForm.setVisibility(View.GONE);
        btnAskNext.setText("下一步");
    }

    @OnClick(R.id.btn_ask_next)
    public void onNextClick() {
        // A visible form means the button saves; the page moves on only after a later tap with the
        // form closed.
        if (addForm.getVisibility() == View.VISIBLE) {
            addTestUser();
            return;
        }
        SmAskQuestionJson askQuestion = ((QuesAskActivity) getActivity()).getAskQuestion();
        int pos = adapter.getSelectedPosition();
        // The bounds check guards against a stale position, such as 5 after fewer rows were
        // loaded; out of range falls back to asking for oneself.
        if (askQuestion != null && adapter.getData() != null && pos >= 0 && pos < adapter.getData().size()) {
            TestUser testUser = adapter.getData().get(pos);
            askQuestion.setAskUserName(testUser.getRealname());
            askQuestion.setAskUserSex(testUser.getSex());
            askQuestion.setAskUserRq(testUser.getBirthtime());
            askQuestion.setCity(testUser.getBirthaddress());
            // A null id leaves any id already on the question in place.
            if (testUser.getTestuserid() != null) {
                askQuestion.setTestuserid(testUser.getTestuserid());
            }
        } else if (askQuestion != null) {
            // 为自己提问: nothing of a person picked before stays
            askQuestion.setAskUserName(null);
            askQuestion.setAskUserSex(null);
            askQuestion.setAskUserRq(null);
            askQuestion.setCity(null);
            askQuestion.setTestuserid(null);
        }
        ((QuesAskActivity) getActivity()).switchPage(1);
    }
}

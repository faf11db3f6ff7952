package com.galbedex.sm.ui.views.ques;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.impl.TestUserApi;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.TestUserAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Step one of QuesAskActivity: whom the question is about. The user picks one of the tested
 * persons kept on the server, or none to ask about him- or herself, then goes on to step two.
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

    private TestUserAdapter adapter;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_ques_ask_first;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        MainAskTypeJson askType = ((QuesAskActivity) getActivity()).getAskType();
        if (askType != null) {
            askTypeTv.setText(askType.getSmaskquestiontypename());
        }
        adapter = new TestUserAdapter(getContext(), getLoginUser());
        rvTestedUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTestedUsers.setAdapter(adapter);
        loadTestUsers();
    }

    private void loadTestUsers() {
        if (getLoginUser() == null) {
            return;
        }
        new TestUserApi().requestTestUsers(getLoginUser().getUserId(), 0, 0, new ResponseCallback(this) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                showTestUsers((String) response);
            }
        });
    }

    private void showTestUsers(String json) {
        List<TestUser> users = null;
        if (!TextUtils.isEmpty(json) && json.startsWith("[")) {
            users = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<TestUser>>() {}.getType());
        }
        boolean empty = users == null || users.isEmpty();
        tvNoTestedUser.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.btn_ask_next)
    public void onNextClick() {
        SmAskQuestionJson askQuestion = ((QuesAskActivity) getActivity()).getAskQuestion();
        int pos = adapter.getSelectedPosition();
        if (askQuestion != null && adapter.getData() != null && pos >= 0 && pos < adapter.getData().size()) {
            TestUser testUser = adapter.getData().get(pos);
            askQuestion.setAskUserName(testUser.getRealname());
            askQuestion.setAskUserSex(testUser.getSex());
            askQuestion.setAskUserRq(testUser.getBirthtime());
            askQuestion.setCity(testUser.getBirthaddress());
            if (testUser.getTestuserid() != null) {
                askQuestion.setTestuserid(testUser.getTestuserid());
            }
        }
        ((QuesAskActivity) getActivity()).switchPage(1);
    }
}

/*
 * Loads the logged-in user's friends from the network, lists their names in a multiple-choice
 * ListView, and on confirm returns the checked users as the activity result. loadFriends starts
 * the request from initViewsAndEvents. Its callback hands the JSON string to showFriends, which
 * refills friends and rebuilds the adapter. onClick later maps checked row positions back to
 * entries of friends, so row order and list order must stay the same.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.UserBase;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends to @ in a question. The chosen users go back under "list" (ArrayList of UserBase).
 */
public class NewAskAtActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView tipView;
    /**
     * Kept in the same order as the names given to the adapter; the confirm step relies on row i
     * being friends.get(i).
     */
    private final List<UserBase> friends = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_ask_at;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.ask_at_title);
        findViewById(R.id.btn_at_confirm).setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_at_tip);
        listView = (ListView) findViewById(R.id.lv_at_users);
        // Multiple-choice mode is what makes getCheckedItemPositions return the checked rows on
        // confirm.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadFriends();
    }

    private void loadFriends() {
        ManagerRegistry.getModeImpl().getMyFriendsFromNet(getLoginUser().getUserId(), new ResultUICallback(this) {
            @Override
            public void onNext(Object result) {
                // The callback result is cast to String and treated as the raw JSON body.
                showFriends((String) result);
            }
        });
    }

    private void showFriends(String json) {
        // A null or empty body yields no list, so friends ends up empty and the empty-state tip
        // shows.
        List<UserBase> list = TextUtils.isEmpty(json) ? null
                : GsonSingleton.getInstance().<List<UserBase>>fromJson(json, new TypeToken<List<UserBase>>() {}.getType());
        friends.clear();
        if (list != null) {
            friends.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (UserBase user : friends) {
            names.add(user.getUserName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        tipView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_at_confirm:
                // Walks every friend index and keeps those whose row is checked. With nothing
                // checked, or no checked map, an empty list still goes back with RESULT_OK, so the
                // caller must handle an empty selection.
                ArrayList<UserBase> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < friends.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        chosen.add(friends.get(i));
                    }
                }
                Intent data = new Intent();
                data.putExtra("list", chosen);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}

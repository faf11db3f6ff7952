/*
 * Shows a user's favorites in two tabs, each a FavoriteListFragment in a ViewPager, with a radio
 * group kept in step with the pager. The user comes from the "userSystem" intent extra or else the
 * logged-in user, and editing is offered only when the two user ids match. Counts are fetched off
 * the main thread: a delayed handler message starts a worker thread, FavoriteCountTask parses the
 * JSON reply and posts an int array back through the same handler, and handleMessage writes the
 * first two counts into the tab labels. The editMode flag is shared by the toolbar button, the
 * delete button and both fragments.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.service.FavoriteRequester;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.FavoritePagerAdapter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;

public class MyFavoriteActivity extends BaseActivity implements Handler.Callback,
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MyFavoriteActivity";

    /**
     * LOAD starts a count request, and SHOW carries the parsed counts as an int[] in msg.obj.
     * MSG_LOAD_FAVORITE is also the request type given to FavoriteCountTask.
     */
    private static final int MSG_LOAD_FAVORITE = 0;
    private static final int MSG_SHOW_FAVORITE = 1;

    private UserSystem userSystem;
    /**
     * Created on the UI thread in initViewsAndEvents, so messages sent from the worker thread or
     * the callback are handled there.
     */
    private Handler handler;

    //ToolBar
    private TextView editButton;
    //Tabs
    private RadioGroup favoriteGroup;
    private RadioButton favoriteRadio1, favoriteRadio2;
    private ViewPager viewPager;

    //Function
    private ImageButton deleteButton;

    //Fragment
    private ArrayList<Fragment> fragments;
    private FavoriteRequester favoriteRequest;

    //Edit Mode

    private boolean editMode = false;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FAVORITE:
                loadFavoriteCounts();
                break;
            case MSG_SHOW_FAVORITE:
                showFavoriteCounts(msg);
                break;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent intent = getIntent();
        userSystem = (UserSystem) intent.getSerializableExtra("userSystem");
        UserSystem loginUser = UserSessionManager.getInstance().getUserSystem();
        // With no extra, the activity shows the logged-in user's own favorites.
        if (null == userSystem) {
            userSystem = loginUser;
        }

        handler = new Handler(this);

        findViewById(R.id.ib_back).setOnClickListener(this);

        // editButton stays null for another user's favorites. The code below touches it only while
        // editMode is true, and only this button's click handler sets that flag, so it is never
        // used while null.
        if (loginUser.getUserId() == userSystem.getUserId()) {
            editButton = (TextView) findViewById(R.id.tv_setting);
            editButton.setText(R.string.str_edit_enable);
            editButton.setOnClickListener(this);
            editButton.setVisibility(View.VISIBLE);
        }

        //Setup tabs
        favoriteGroup = (RadioGroup) findViewById(R.id.rg_favorite);
        favoriteRadio1 = (RadioButton) findViewById(R.id.rb_favorite1);
        favoriteRadio2 = (RadioButton) findViewById(R.id.rb_favorite2);
        favoriteGroup.setOnCheckedChangeListener(this);

        //Setup viewPager
        viewPager = (ViewPager) findViewById(R.id.vp_favorite);
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();

        // Both fragments share this listener, so any deletion reloads both tab counts, whatever
        // otherType is.
        FavoriteListFragment.FavoriteDeleteListener listener = new FavoriteListFragment.FavoriteDeleteListener() {
            @Override
            public void onDeleted(int otherType) {
                loadFavoriteCounts();
            }
        };
        // List index 0 holds type 1 and index 1 holds type 2, matching the page positions and
        // radio buttons used below.
        fragments.add(FavoriteListFragment.newInstance(1, userSystem, listener));
        fragments.add(FavoriteListFragment.newInstance(2, userSystem, listener));

        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        deleteButton = (ImageButton) findViewById(R.id.ib_delete);
        deleteButton.setOnClickListener(this);

        favoriteRequest = ManagerRegistry.getFavoriteService();
        // The first count load waits 500 ms and then runs through handleMessage.
        handler.sendEmptyMessageDelayed(MSG_LOAD_FAVORITE, 500);
    }


    private void loadFavoriteCounts() {
        // Each load starts a new thread, so repeated deletions or refreshes can have several
        // requests in flight, and each one posts its own SHOW message.
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                favoriteRequest.requestFavoriteCounts(MyFavoriteActivity.this,
                        userSystem.getUserId(), 0,
                        new FavoriteCountTask(MyFavoriteActivity.this, MSG_LOAD_FAVORITE));
            }
        });
        loadThread.start();
    }

    private void showFavoriteCounts(Message msg) {
        try {
            // FavoriteCountTask always builds three entries, and only the first two are shown. A
            // bad cast or a format failure is logged instead of crashing.
            int[] counts = (int[]) msg.obj;
            String tabText = String.format(this.getResources().getString(R.string.str_my_favorite1), String.valueOf(counts[0]));
            favoriteRadio1.setText(tabText);
            tabText = String.format(this.getResources().getString(R.string.str_my_favorite2), String.valueOf(counts[1]));
            favoriteRadio2.setText(tabText);
        } catch (Exception e) {
            Log.e(TAG, "setFavoriteCount", e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs leaves edit mode before the pager moves. Example: on page 0 in edit mode,
        // tapping tab 2 resets fragment 0 here. setCurrentItem(1) then fires onPageSelected, which
        // sets fragment 0 again to the now-false flag and hides the delete button.
        if (editMode) {
            editMode = false;
            editButton.setText(R.string.str_edit_enable);

            int position = viewPager.getCurrentItem();
            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(position);
            fragment.setEditMode(editMode);
        }

        switch (checkedId) {
            case R.id.rb_favorite1:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_favorite2:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (id == R.id.tv_setting) {
            // Toggles edit mode, slides the delete button in or out, and switches only the visible
            // fragment.
            if (editMode) {
                editMode = false;
                editButton.setText(R.string.str_edit_enable);
                animateViewVisibility(deleteButton, R.anim.slide_out_to_bottom, View.GONE);
            } else {
                editMode = true;
                editButton.setText(R.string.str_edit_finish);
                animateViewVisibility(deleteButton, R.anim.slide_in_from_bottom, View.VISIBLE);
            }

            int position = viewPager.getCurrentItem();
            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(position);
            fragment.setEditMode(editMode);
        } else if (id == R.id.ib_delete) {
            int position = viewPager.getCurrentItem();
            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(position);
            fragment.onDeleteClick(v);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // On a swipe, check() fires onCheckedChanged, which clears editMode and resets the new
        // page's fragment; the page left behind then gets the same flag here. check() does nothing
        // when the tab is already selected, so a tab tap does not loop back.
        if (position == 0) {
            favoriteGroup.check(R.id.rb_favorite1);

            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(1);
            fragment.setEditMode(editMode);
        } else if (1 == position) {
            favoriteGroup.check(R.id.rb_favorite2);

            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(0);
            fragment.setEditMode(editMode);
        }

        if (deleteButton.getVisibility() == View.VISIBLE) {
            animateViewVisibility(deleteButton, R.anim.slide_out_to_bottom, View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void animateViewVisibility(final View view, int res, int visibility) {
        Animation animation = AnimationUtils.loadAnimation(this, res);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // VISIBLE is applied at start so the slide-in can be seen. GONE is applied only at
                // the end, so the slide-out plays before the view disappears.
                if (visibility == View.VISIBLE) {
                    view.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.GONE) {
                    view.setVisibility(visibility);
                }
            }
        });
    }

    public void refreshFavorites() {//刷新收藏列表
        // Counts are always reloaded, and edit mode is left the same way the edit button leaves
        // it.
        loadFavoriteCounts();

        //设置为非编辑模式
        if (editMode) {
            editMode = false;
            editButton.setText(R.string.str_edit_enable);

            int position = viewPager.getCurrentItem();
            FavoriteListFragment fragment = (FavoriteListFragment) fragments.get(position);
            fragment.setEditMode(editMode);

            animateViewVisibility(deleteButton, R.anim.slide_out_to_bottom, View.GONE);
        }
    }

    private class FavoriteCountTask extends ActivityCallback {

        /**
         * Set by onResponse and read in onFinish. If no body was stored it stays null and nothing
         * is posted.
         */
        private String responseBody;
        private int requestType;

        public FavoriteCountTask(RxAppCompatActivity context, int reqType) {
            super(context);
            requestType = reqType;
        }

        @Override
        public void onResponse(Call call, String body) throws IOException {
            responseBody = body;
        }

        @Override
        public void onFinish() {
            switch (requestType) {
                case MSG_LOAD_FAVORITE:
                    try {
                        // The reply must be a JSON array of at least three integers; for example,
                        // [4,7,0] posts {4,7,0}. A shorter array or a non-integer entry throws,
                        // which is only logged and leaves the tab labels unchanged.
                        if (!TextUtils.isEmpty(responseBody)) {
                            JSONArray json = new JSONArray(responseBody);
                            int[] data = {json.getInt(0), json.getInt(1), json.getInt(2)};
                            // Posting through the handler moves the label update onto the UI
                            // thread, whatever thread onFinish runs on.
                            handler.obtainMessage(MSG_SHOW_FAVORITE, data).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + requestType, e);
                    }
                    break;
            }
        }
    }
}

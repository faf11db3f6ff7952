/*
 * Shows the ask types cached in UserSessionManager as a grid, each cell with an icon and a name,
 * and starts QuesAskActivity for the tapped type before closing itself. The list is read once in
 * initViewsAndEvents, and the adapter reads the same field, so the grid reflects the cache as it
 * was when the screen opened. Closing through finish, as both a tap and the close button do, plays
 * the fade animations.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.MainAskTypeJson;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the kind of question before the ask flow. The kinds are those the home question list
 * loaded last; a tap opens QuesAskActivity with it under ASK_TYPE.
 */
public class QuesAskTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never null after initViewsAndEvents: an absent cache becomes an empty list, so the adapter's
     * count is 0.
     */
    private List<MainAskTypeJson> askTypes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ques_ask_type_select;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_close).setOnClickListener(this);
        askTypes = UserSessionManager.getInstance().getMainAskTypeList();
        if (askTypes == null) {
            askTypes = new ArrayList<>();
        }
        // The empty hint shows only when no types are cached.
        findViewById(R.id.tv_ask_type_empty).setVisibility(askTypes.isEmpty() ? View.VISIBLE : View.GONE);
        GridView gridView = (GridView) findViewById(R.id.gv_ask_types);
        gridView.setAdapter(new AskTypeAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuesAskTypeSelectActivity.this, QuesAskActivity.class);
                // The whole type is passed as an extra, which putExtra accepts only for a
                // Serializable or Parcelable value.
                intent.putExtra(QuesAskActivity.ASK_TYPE, askTypes.get(position));
                startActivity(intent);
                // Closing here keeps this picker out of the back stack once the ask screen opens.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_close) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the fade replaces the default exit transition.
        overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
    }

    private class AskTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return askTypes.size();
        }

        @Override
        public MainAskTypeJson getItem(int position) {
            return askTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a fresh cell is inflated. Name and icon are rebound every time, so a recycled
            // cell never shows its old type.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_type_select, parent, false);
            }
            MainAskTypeJson type = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_ask_type_name)).setText(type.getSmaskquestiontypename());
            // The stored image path is turned into a full URL first, and icon_default is given as
            // the fallback image.
            ImageLoader.getInstance().load(QuesAskTypeSelectActivity.this, HttpStringUtil.getImageRealUrl(type.getSimg()),
                    (ImageView) convertView.findViewById(R.id.iv_ask_type_icon), R.drawable.icon_default);
            return convertView;
        }
    }
}

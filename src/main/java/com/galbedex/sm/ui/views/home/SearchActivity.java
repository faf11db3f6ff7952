/*
 * Search screen where a term picked from a popup list decides which type of result fragment shows
 * the keyword typed in the edit box. termIndex is the shared state: the header label, the
 * adapter's highlight and startSearch all read it. A search starts from the keyboard action, the
 * search icon, a popup pick when a keyword is present, or selectTerm called by a hosted fragment.
 * Each path sets keyword or termIndex first and then calls startSearch, which swaps the fragment
 * in search_result_content.
 */
package com.galbedex.sm.ui.views.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Labels indexed by termIndex. Their order must match the cases in startSearch and the
     * positions highlighted by TermAdapter2.
     */
    private String[] termOptions = new String[]{"全部", "用户名", "大师", "资讯",
            "自测", "悬赏"};
    /**
     * Starts at 2, so the screen opens on the third label and a first search builds
     * SearchMasterFragment.
     */
    private int termIndex = 2;
    @BindView(R.id.public_search_term_txt)
    TextView termText;
    @BindView(R.id.dropdown_img)
    ImageView termImg;
    @BindView(R.id.terms_search_edit)
    EditText searchEdit;
    @BindView(R.id.terms_search_img)
    ImageView searchImg;
    @BindView(R.id.search_result_content)
    FrameLayout searchResultContent;
    @BindView(R.id.public_search_term_linear)
    LinearLayout termLinear;
    private PopupWindow termPopup;
    private TermAdapter2 termAdapter;
    private String keyword;
    private Fragment resultFragment;// 搜索结果fragment

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("搜索");
        termText.setText(termOptions[termIndex]);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action stores the trimmed text and searches even when it is empty;
                // returning false leaves the editor's default handling in place.
                keyword = v.getText().toString().trim();
                startSearch();
                return false;
            }
        });
        bindListeners();
    }

    /**
     * Build a new result fragment for the current term, with the keyword under the "key" argument.
     * replace drops the previous result fragment. The search button reads the current text
     * into keyword before searching.
     */
    private void startSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("key", keyword);
        // Indices 0 to 5 map to the six fragment types in termOptions order, and any other value
        // falls back to the all-results fragment.
        switch (termIndex) {
            case 0:
                resultFragment = new SearchAllFragment();
                break;
            case 1:
                resultFragment = new SearchUserFragment();
                break;
            case 2:
                resultFragment = new SearchMasterFragment();
                break;
            case 3:
                resultFragment = new SearchInfoFragment();
                break;
            case 4:
                resultFragment = new SearchTestFragment();
                break;
            case 5:
                resultFragment = new SearchAskFragment();
                break;
            default:
                resultFragment = new SearchAllFragment();
                break;
        }
        resultFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.search_result_content, resultFragment);
        ft.commit();

        // The keyboard is closed after every search, whichever path started it.
        AppUtil.closeInputWindow(searchEdit);
    }

    private void bindListeners() {
        termLinear.setOnClickListener(this);
        searchImg.setOnClickListener(this);
    }

    /**
     * Switches the term from outside the popup, for example when SearchAllFragment passes a tapped
     * row's kind, and searches again with the stored keyword. Kind 3 gives termIndex 3, the fourth
     * label and SearchInfoFragment. The adapter is created here if the popup was never opened, so
     * its highlight is ready, and the loading view is shown before the fragment is replaced.
     */
    public void selectTerm(int termsIndex) {
        this.termIndex = termsIndex;
        if (termAdapter == null) {
            termAdapter = new TermAdapter2();
        }
        termAdapter.setSelectedIndex(termsIndex);
        termAdapter.notifyDataSetChanged();
        termText.setText(termOptions[this.termIndex]);
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }
        startSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_search_term_linear:// 选择
                showTermPopup();
                break;
            case R.id.terms_search_img:// 搜索
                keyword = searchEdit.getText().toString().trim();
                AppUtil.closeInputWindow(searchEdit);
                startSearch();
                break;

            default:
                break;
        }
    }

    /**
     * A new popup is built on every tap, 120dp wide and focusable. The empty ColorDrawable
     * background together with setOutsideTouchable lets a touch outside dismiss it. At density 2.0
     * the width is 240px, and the dropdown is shifted 108px left and 4px down from termImg.
     */
    private void showTermPopup() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.search_popup, null);
        float density = ScreenUtils.getDensity(this);
        termPopup = new PopupWindow(contentView, (int) (120 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        termPopup.setBackgroundDrawable(new ColorDrawable());
        termPopup.setOutsideTouchable(true);
        termPopup.setFocusable(true);
        ListView termList = (ListView) contentView.findViewById(R.id.term_list);
        termAdapter = new TermAdapter2();
        termAdapter.setSelectedIndex(termIndex);
        termList.setAdapter(termAdapter);
        termList.setOnItemClickListener(this);
        termPopup.showAsDropDown(termImg, -(int) (54 * density), 4);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position is used directly as termIndex because the adapter lists termOptions in
        // order.
        termIndex = position;
        termAdapter.setSelectedIndex(termIndex);
        termAdapter.notifyDataSetChanged();
        if (termPopup != null) {
            termPopup.dismiss();
            termPopup = null;
        }
        termText.setText(termOptions[termIndex]);
        keyword = searchEdit.getText().toString().trim();
        // Picking a term searches again only when the box holds text; with no text it only updates
        // the label.
        if (!TextUtils.isEmpty(keyword))
            startSearch();
    }

    /**
     * Popup list adapter over termOptions. selectedMap holds one flag per label, and after
     * setSelectedIndex exactly one is true when the index is in range.
     */
    private class TermAdapter2 extends BaseAdapter {
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayMap<Integer, Boolean> selectedMap;

        public TermAdapter2() {
            inflater = LayoutInflater.from(SearchActivity.this);
            selectedMap = new ArrayMap<>();
        }

        /**
         * Every entry is rewritten so the previous selection is cleared; an index outside 0 to 5
         * leaves all flags false.
         */
        public void setSelectedIndex(int terms) {
            for (int i = 0; i < termOptions.length; i++) {
                if (terms == i) {
                    selectedMap.put(i, true);
                } else {
                    selectedMap.put(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            return termOptions.length;
        }

        public String getTerm(int position) {
            return termOptions[position];
        }

        @Override
        public Object getItem(int position) {
            return getTerm(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a holder only for new rows; recycled rows reuse the TextView
            // stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.terms_popup_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView
                        .findViewById(R.id.item_choice_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(getTerm(position));
            // The selected label is drawn in red and the others in grey. This reads selectedMap,
            // which both creation paths fill through setSelectedIndex before the adapter is set.
            if (selectedMap.get(position)) {
                holder.label.setTextColor(Color.parseColor("#ea6767"));
            } else {
                holder.label.setTextColor(Color.parseColor("#6c6c6c"));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView label;
        }
    }
}

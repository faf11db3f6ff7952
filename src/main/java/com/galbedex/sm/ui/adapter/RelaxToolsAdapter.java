/*
 * Lays out relaxation test entries as list rows and sends a tap on each to a web page or a test
 * screen. Rows before position 8 show an icon above the name, and later rows hide the icon and
 * show the name as a short rounded button. On tap, a non-empty link URL opens WebViewActivity with
 * that URL. Otherwise openTest maps the entry's id to a screen and falls back to a generic input
 * screen. The fragment provides the context, the image-loading scope and startActivity for every
 * launch.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmTestType;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.test.AvalokitesvaraActivityTwo;
import com.galbedex.sm.ui.views.test.CommentFreeTestInputActivity;
import com.galbedex.sm.ui.views.test.HuangWaveActivityTwo;
import com.galbedex.sm.ui.views.test.MazuWaveActivityTwo;
import com.galbedex.sm.ui.views.test.ShakeSignActivityTwo;
import com.galbedex.sm.ui.views.test.StarsignTarotDivinationActivity;

public class RelaxToolsAdapter extends BaseRVAdapter<SmTestType> {
    
    private Fragment fragment;
    
    public RelaxToolsAdapter(Fragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_main_relax_tools_item, parent, false);
        return new SparseArrayViewHolder(root);
    }
    
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        // Each element is used without a null check, so the data list must hold no nulls.
        final SmTestType testType = getData().get(position);
        ImageView iv = ((ImageView) viewHolder.getView(R.id.relax_item_iv));
        viewHolder.setText(R.id.relax_item_tv, testType.getSelfTestingName());
        TextView textView = (TextView) viewHolder.getView(R.id.relax_item_tv);
        // Each branch resets every property the other one changes: icon visibility, text height,
        // text background and row background. This keeps a recycled holder that moves between the
        // two ranges from carrying the other style. For example, position 8 gets a 25dp text
        // button and position 7 gets wrap-content text.
        if (position >= 8) {
            iv.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            // dp2px converts 25 dp into pixels for the screen's density, so the button keeps the
            // same physical height on every device.
            lp.height = ScreenUtils.dp2px(fragment.getContext(), 25);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.button_round_blue3);
            viewHolder.itemView.setBackgroundResource(android.R.color.transparent);
            
        } else {
            // A fresh full-width, wrap-content params object undoes the fixed height set in the
            // other branch.
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.itemView.setBackgroundResource(R.drawable.layout_bg_selector);
            textView.setBackgroundResource(android.R.color.transparent);
            iv.setVisibility(View.VISIBLE);
            // The icon path is resolved to a full URL through HttpStringUtil, and no placeholder
            // drawable is passed.
            ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(testType.getImgUrl()), iv);
        }
        
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // A link URL wins over the id mapping. An entry with both set always opens as a
                // web page, with its own name as title and share kind 3.
                if (!TextUtils.isEmpty(testType.getLinkurl())) {
                    Intent wv = new Intent(fragment.getContext(), WebViewActivity.class);
                    wv.putExtra(WebViewActivity.TITLE, testType.getSelfTestingName());
                    wv.putExtra(WebViewActivity.URL, testType.getLinkurl());
                    wv.putExtra(WebViewActivity.SHARE_KIND, 3);
                    fragment.startActivity(wv);
                } else {
                    openTest(testType);
                }
            }
        });
    }
    
    /**
     * Ids 1, 24, 25, 26 and 11 each open their own activity, with the id passed as the
     * smSelfTestingId extra. Id 7 opens a web page whose address ends with the id, titled with a
     * fixed name. Any other id leaves i null.
     */
    private void openTest(SmTestType item) {
        Intent i = null;
        int id = item.getSmSelfTestingId();
        switch (id) {
            case 1:
                i = new Intent(fragment.getContext(), ShakeSignActivityTwo.class);
                i.putExtra("smSelfTestingId", id);
                break;
            case 24:
                i = new Intent(fragment.getContext(), AvalokitesvaraActivityTwo.class);
                i.putExtra("smSelfTestingId", id);
                break;
            case 25:
                i = new Intent(fragment.getContext(), HuangWaveActivityTwo.class);
                i.putExtra("smSelfTestingId", id);
                break;
            case 26:
                i = new Intent(fragment.getContext(), MazuWaveActivityTwo.class);
                i.putExtra("smSelfTestingId", id);
                break;
            case 11:
                i = new Intent(fragment.getContext(), StarsignTarotDivinationActivity.class);
                i.putExtra("smSelfTestingId", id);
                break;
            case 7:
                i = new Intent(fragment.getContext(), WebViewActivity.class);
                i.putExtra(WebViewActivity.SHARE_KIND, 3);
                i.putExtra(WebViewActivity.TITLE, "周公解梦");
                i.putExtra(WebViewActivity.URL, "http://test.example/sm/and_clt_testing.html?doAction=getPage&smSelfTestingId=" + id);
                break;
            
            default:
                break;
        }
        // This null check sends ids without a mapping to the generic input screen, which gets the
        // whole entry as data rather than only the id. For example, id 3 goes there and id 24 does
        // not.
        if (i != null) {
            fragment.startActivity(i);
        } else {
            
            i = new Intent(fragment.getContext(), CommentFreeTestInputActivity.class);
            i.putExtra("data", item);
            fragment.startActivity(i);
        }
    }
}

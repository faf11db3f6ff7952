/*
 * Shows a ranking of TotalRank entries, one row per entry, with avatar, name, NO.n rank, total
 * gold, a highlighted good-rating figure, a highlighted acceptance count and a signature line.
 * Rows are inflated in onCreateItemViewHolder and filled in onBindItemViewHolder from getData().
 * formatSign normalises the signature text before it is shown.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RankingListAdapter extends BaseRVAdapter<TotalRank> {
    private Fragment fragment;
    public RankingListAdapter(Fragment fragment) {
        this.fragment=fragment;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rankinglist_item_layout, parent,false);
        return new SparseArrayViewHolder(inflate);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int positionInAll, int positionInSection) {
        TotalRank totalRank=getData().get(positionInAll);

        SparseArrayViewHolder viewHolde=(SparseArrayViewHolder)holder;
        if (totalRank!=null){
            String photoUrl=totalRank.getUserHeadUrl();
           ImageView  imageView=viewHolde.getView(R.id.user_head);
            // The stored head URL passes through HttpStringUtil.getImageRealUrl before it is
            // loaded into the avatar view.
            ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(photoUrl),imageView);

            if(totalRank.getFirstname()!=null){
                viewHolde.setText(R.id.ranking_name,totalRank.getFirstname());
            }else{
                viewHolde.setText(R.id.ranking_name,"");
            }
            // Ranks are 1-based: the item at position 0 shows NO.1 and position 9 shows NO.10.
            viewHolde.setText(R.id.rank_pm_text,"NO."+(positionInAll+1));
            viewHolde.setText(R.id.ranking_gold,"总收入 : "+totalRank.getTotalPoints()+" 金币");
            String st = "好评率 : "+totalRank.getGoodOdds();
            TextView ranking_haopinglv = viewHolde.getView(R.id.rank_hpl_txt);
            // "好评率 : " is six characters, so colouring from index 6 to the end highlights only the
            // rating value in #FF0200.
            SpannableStringBuilder builder = SMTextUtils.getBuilder(st,"#FF0200",6,st.length());
            ranking_haopinglv.setText(builder);
            String st2 = "采纳 : "+totalRank.getCnts();
            TextView ranking_caina = viewHolde.getView(R.id.ranking_accept);
            // "采纳 : " is five characters, so the colour starts at index 5 and covers just the
            // count.
            SpannableStringBuilder builder2 = SMTextUtils.getBuilder(st2,"#FF0200",5,st2.length());
            ranking_caina.setText(builder2);
            // A non-empty signature is trimmed, converted by SMTextUtils.ToDBC and passed through
            // formatSign; a whitespace-only one passes this check and ends up empty, while a null
            // or empty one gets the fixed message.
            if (totalRank.getFrameOfMind()!=null&&totalRank.getFrameOfMind().length()>0){
                String sign = totalRank.getFrameOfMind().trim();
                sign = SMTextUtils.ToDBC(sign);
                sign = formatSign(sign);
                viewHolde.setText(R.id.ranking_sign,sign);
            }else{
                viewHolde.setText(R.id.ranking_sign, "这位大师太忙了，一直没更新自己的状态！");
            }

        }
    }





    private String formatSign(String sign) throws PatternSyntaxException {
        sign = sign.replaceAll("【", "[");
        sign = sign.replaceAll("】", "]");
        sign = sign.replaceAll("！", "!");
        String regEx="[\u300e\u300f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(sign);
        sign = m.replaceAll("").trim();
        return sign;
    }

}

/*
 * Shows comic entries as list rows with title, praise count, hot count and cover image, and sets
 * up two click actions on each row. Tapping the praise view disables it, shows the count plus one
 * and posts a praise request. Tapping the row posts a read request and opens the comic detail
 * screen with the entry as its data extra. Both requests go through the shared post service and
 * only log when a response arrives.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.information.ComicDetailActivity;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Call;

public class RelaxComicAdapter extends BaseRVAdapter<SmCartoon> {
    
    /**
     * Used for image loading, as the owner of request callbacks, and to start the detail screen.
     * It must be a BaseActivity, because each click casts it and any other Activity type fails
     * with ClassCastException on tap.
     */
    private Activity activity;
    
    public RelaxComicAdapter(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_main_relax_comic_item, parent, false);
        return new SparseArrayViewHolder(root);
    }
    
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final SmCartoon cartoon = getData().get(position);
        if (cartoon != null) {
            // Prefixing the counts with an empty string turns the numbers into text. The setText
            // calls chain on the holder's return value.
            viewHolder.setText(R.id.relax_comic_title, cartoon.getName())
                    .setText(R.id.relax_comic_zan, "" + cartoon.getPraisesum())
                    .setText(R.id.relax_comic_share, "" + cartoon.getHotsum());
            ImageView imageView = (ImageView) viewHolder.getView(R.id.relax_comic_iv);
            // HttpStringUtil turns the stored image path into a full URL before loading, with a
            // horizontal default image as the placeholder.
            String imageUrl = HttpStringUtil.getCartoonImageUrl(cartoon.getImgurl());
            ImageLoader.getInstance().load(activity, imageUrl, imageView, R.drawable.icon_default_horizontal);
            
            // Re-enabled on every bind because holders are recycled, and a tap on an earlier row
            // may have left this view disabled.
            viewHolder.getView(R.id.relax_comic_zan).setEnabled(true);
            viewHolder.getView(R.id.relax_comic_zan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling comes first so repeated taps send no further requests while the
                    // row stays bound. The shown count is worked out from the model, which is not
                    // updated, so 12 praises show as 13 until the row is bound again.
                    viewHolder.getView(R.id.relax_comic_zan).setEnabled(false);
                    viewHolder.setText(R.id.relax_comic_zan,
                            "" + (cartoon.getPraisesum() + 1));
                    // unShowDefaultMessage is called on the callback before it is passed. The
                    // response is cast to ReturnJson and only logged, so the displayed count is
                    // never corrected from it.
                    ManagerRegistry.getPostObjectService().uploadCartoon(cartoon.getCartoonid(),
                            new ResponseCallback((BaseActivity) activity) {
                                @Override
                                public void _onResponse(Call call, Object o) throws IOException {
                                    onResponseJson(call, (ReturnJson) o);
                                }
                                
                                public void onResponseJson(Call call, ReturnJson returnJson)
                                        throws IOException {
                                    Logger.e("漫画点赞");
                                }
                            }.unShowDefaultMessage());
                    
                }
            });
            
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read request does not block: the detail activity starts right after it
                    // is sent, whatever the request's outcome.
                    ManagerRegistry.getPostObjectService().clickCartoon(cartoon.getCartoonid(),
                            new ResponseCallback((BaseActivity) activity) {
                                @Override
                                public void _onResponse(Call call, Object o) throws IOException {
                                    onResponseJson(call, (ReturnJson) o);
                                }
                                
                                public void onResponseJson(Call call, ReturnJson returnJson)
                                        throws IOException {
                                    Logger.e("漫画阅读");
                                }
                            }.unShowDefaultMessage());
                    
                    Intent i = new Intent(activity, ComicDetailActivity.class);
                    // SmCartoon must be Serializable or Parcelable for this putExtra call to
                    // accept it, and the detail screen reads it back under the key "data".
                    i.putExtra("data", cartoon);
                    activity.startActivity(i);
                }
            });
            
        }
    }
}

/*
 * RecyclerView holder that caches child views by resource id, so each id goes through findViewById
 * once per holder. Its setters fetch a view through that cache, change it and return the holder so
 * calls can be chained.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 使用SparseArray减少findViewById的次数
 */
public class SparseArrayViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id and kept for the holder's lifetime, so lookups are reused across binds.
     */
    private final SparseArray<View> views;

    public SparseArrayViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }



    /**
     * The cast is unchecked: asking for the wrong type fails with ClassCastException where the
     * caller assigns the result. An id that is not found caches null, and since null counts as not
     * cached, the next call searches again.
     */
    public <T extends View> T getView(int resId) {
        View view = views.get(resId);
        if(view==null){
            view = itemView.findViewById(resId);
            views.put(resId,view);
        }
        return (T) view;

    }

    public SparseArrayViewHolder setText(int resId,String text){
        TextView tv = getView(resId);
        tv.setText(text);
        return this;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView; setImageResource
     * likewise needs an ImageView.
     */
    public SparseArrayViewHolder setTextColor(int resId, int color) {
        View view = getView(resId);
        ((TextView)view).setTextColor(color);
        return this;
    }

    public SparseArrayViewHolder setImageResource(int resId, int imgId) {
        View view = getView(resId);
        ((ImageView)view).setImageResource(imgId);
        return this;
    }
    public SparseArrayViewHolder setBackgroundColor(int resId,int color){
        View view = getView(resId);
        view.setBackgroundColor(color);
        return this;
    }

    public SparseArrayViewHolder setBackgroundResource(int resId,int backgroundId){
        View view = getView(resId);
        view.setBackgroundResource(backgroundId);
        return this;
    }

    /**
     * false gives GONE, so the view also stops taking space, not INVISIBLE.
     */
    public SparseArrayViewHolder setVisible(int resId,boolean visible){
        View view = getView(resId);
        view.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }

    public SparseArrayViewHolder setOnClickListener(int resId, View.OnClickListener l){
        View view = getView(resId);
        view.setOnClickListener(l);
        return this;
    }

    public SparseArrayViewHolder setOnTouchListener(int resId, View.OnTouchListener l){
        View view = getView(resId);
        view.setOnTouchListener(l);
        return this;
    }

    public SparseArrayViewHolder setOnLongClickListener(int resId,View.OnLongClickListener l){
        View view = getView(resId);
        view.setOnLongClickListener(l);
        return this;
    }
    public SparseArrayViewHolder setTag(int resId,Object obj){
        View view = getView(resId);
        view.setTag(obj);
        return this;
    }






}

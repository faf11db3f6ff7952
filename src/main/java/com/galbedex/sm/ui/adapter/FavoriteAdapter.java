package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The user's favourite questions, with the edit mode of QuestionEditAdapter for removing them.
 */
public class FavoriteAdapter extends QuestionEditAdapter {
    private Fragment fragment;

    public FavoriteAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Context getItemContext() {
        return fragment.getContext();
    }
}

/*
 * Callback for selecting an item by index and clicking an item's view.
 */
package com.galbedex.sm.ui.adapter;

import android.view.View;

public interface OnItemActionListener {

  public abstract void onItemSelected(int item);

  public abstract void onItemClick(View v, int position);

}

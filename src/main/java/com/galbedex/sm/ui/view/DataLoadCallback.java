package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.views.impl.IBaseViewImpl;

/**
 * The Me page as its presenter sees it.
 */
public interface DataLoadCallback extends IBaseViewImpl {

    /**
     * 0 hides the fill-in-your-data entry; any other value shows it.
     */
    void updateFillInfoVisibility(int visible);

    /**
     * meReadCount may be null.
     */
    void setRedDotVisible(boolean unread, Integer meReadCount);

    void setUnreadRedDot(int count);
}

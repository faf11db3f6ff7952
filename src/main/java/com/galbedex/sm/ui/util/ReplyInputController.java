package com.galbedex.sm.ui.util;

import com.galbedex.baseproject.dao.entity.ReplyTempBean;

/**
 * Reply input of a detail screen: the pending reply target and the way to open the input.
 */
public interface ReplyInputController {

    ReplyTempBean getReplyTempBean();

    void setReplyTempBean(ReplyTempBean replyTempBean);

    void showInput();
}

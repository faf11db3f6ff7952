/*
 * Pairs a content string with a list of RefundType entries; the list is not created here, so it
 * stays null until setRefundTypeList is called, and the setter stores the caller's own list.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class RefundTypeBean implements Serializable {

	private String content;
	private List<RefundType> refundTypeList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<RefundType> getRefundTypeList() {
		return refundTypeList;
	}

	public void setRefundTypeList(List<RefundType> refundTypeList) {
		this.refundTypeList = refundTypeList;
	}

}

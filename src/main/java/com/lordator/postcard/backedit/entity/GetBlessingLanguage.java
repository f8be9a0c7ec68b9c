/*
 * Maps the blessing-list JSON response: BlessingLanguage items sit in data, and the err value the
 * callback reads comes through BaseResult.
 */
package com.lordator.postcard.backedit.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * @ClassName: GetBlessingLanguage
 */
public class GetBlessingLanguage  extends BaseResult{
	private static final long serialVersionUID = 1472963508865457010L;
	private  List<BlessingLanguage> data;

	public  List<BlessingLanguage> getData() {
		return data;
	}

	public void setData( List<BlessingLanguage> data) {
		this.data = data;
	}
}

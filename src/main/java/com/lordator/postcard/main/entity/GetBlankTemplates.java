/*
 * Wraps a list of BlankTemplate records in a BaseResult, so a list of blank-card templates travels
 * together with whatever the base result carries.
 */
package com.lordator.postcard.main.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * 白卡模板数据
 */
public class GetBlankTemplates extends BaseResult {

	private static final long serialVersionUID = -8624407249209562634L;
	private List<BlankTemplate> data;

	public List<BlankTemplate> getData() {
		return data;
	}

	public void setData(List<BlankTemplate> data) {
		this.data = data;
	}

}

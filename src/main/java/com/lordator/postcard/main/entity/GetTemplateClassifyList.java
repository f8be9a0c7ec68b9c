/*
 * Wraps a list of TemplateClassifyList entries in a BaseResult, with getData and setData handing
 * the same list reference out and in.
 */
package com.lordator.postcard.main.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * 有图模板分类列表实体类
 */
public class GetTemplateClassifyList extends BaseResult {
	private static final long serialVersionUID = 6501852133113581327L;
	private List<TemplateClassifyList> data;

	public List<TemplateClassifyList> getData() {
		return data;
	}

	public void setData(List<TemplateClassifyList> data) {
		this.data = data;
	}

}

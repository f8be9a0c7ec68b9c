/*
 * Template list response for one category: the BaseResult fields plus a data list of Template
 * entries.
 */
package com.lordator.postcard.main.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * 某一分类下的模板列表查询结果
 */
public class GetTemplateList extends BaseResult {

	private static final long serialVersionUID = -160706340958848219L;
	private List<Template> data;

	public List<Template> getData() {
		return data;
	}

}

/*
 * One template category, with its id and display name, exposed read-only.
 */
package com.lordator.postcard.main.entity;

/**
 * 模板分类
 */
public class TemplateClassifyList {

	private String id;// 分类ID
	private String category_name;// 分类名称

	public String getId() {
		return id;
	}

	public String getCategory_name() {
		return category_name;
	}

}

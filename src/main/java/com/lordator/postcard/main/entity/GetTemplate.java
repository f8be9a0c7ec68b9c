/*
 * Wraps a single Template in a BaseResult; its data field is public, so it can be set directly or
 * through setData.
 */
package com.lordator.postcard.main.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 有图模板查询结果集实体类
 */
public class GetTemplate extends BaseResult {

	private static final long serialVersionUID = 6588825579498909348L;
	public Template data;

	public Template getData() {
		return data;
	}

	public void setData(Template data) {
		this.data = data;
	}

}

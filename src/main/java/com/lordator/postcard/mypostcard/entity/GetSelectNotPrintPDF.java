/*
 * A BaseResult with no payload of its own, only a fixed serialVersionUID.
 */
package com.lordator.postcard.mypostcard.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 未打印PDF查询结果
 */
public class GetSelectNotPrintPDF extends BaseResult {

	private static final long serialVersionUID = -2664807155722389122L;

}

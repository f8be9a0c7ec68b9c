/*
 * Result of adding a recipient, with only the fields of BaseResult.
 */
package com.lordator.postcard.friendlist.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 添加收件人的结果
 */
public class GetInsertUserAddress extends BaseResult {

	private static final long serialVersionUID = -2736700093438815112L;

}

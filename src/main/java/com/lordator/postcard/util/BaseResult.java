/*
 * Shared base for the reply entities: a mutable success flag and error text. Subclasses add a data
 * field and a serialVersionUID of their own.
 */
package com.lordator.postcard.util;

import java.io.Serializable;

/**
 * 接口返回结果的公共部分：{"result":true,"err":""}，各 GetXxx 实体继承它并加上 data。
 */
public class BaseResult implements Serializable {

	/**
	 * A fixed id keeps the serialized form's version the same across builds.
	 */
	private static final long serialVersionUID = 4898340766648102971L;
	/**
	 * 请求是否成功
	 */
	private boolean result;
	/**
	 * 错误信息，成功时为 ""
	 */
	private String err;

	/**
	 * A new instance starts with result false and err null.
	 */
	public BaseResult() {
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

}

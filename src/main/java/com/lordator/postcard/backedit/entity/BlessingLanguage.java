/*
 * Holds one greeting text, exposed only through its getter.
 */
package com.lordator.postcard.backedit.entity;

/**
 * 祝福语
 */
public class BlessingLanguage {

	private String content;// 祝福语内容

	public String getContent() {
		return content;
	}

}

/*
 * Reply type for the area-list request, carrying the BaseResult status fields plus a list of
 * ProvinceAddress entries under data.
 */
package com.lordator.postcard.mycommunication.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

public class WholeCountryAddress extends BaseResult{
	
	private static final long serialVersionUID = 6332362609714286810L;
	private List<ProvinceAddress> data;
	public List<ProvinceAddress> getData() {
		return data;
	}
	public void setData(List<ProvinceAddress> data) {
		this.data = data;
	}

}

/*
 * Holds one city record as five strings and converts it to and from one comma-joined line in the
 * order cityId, cityName, lat, lng, address. toString writes that line and initBean reads it back,
 * so both must keep the same field order.
 */
package com.lordator.postcard.baidu.entity;

public class CityBean {

	public static final String locaKey = "CityBean";

	// cityId, cityName, LBSLat, LBSLng, address
	private String cityId;
	private String cityName;
	private String lats;
	private String lngs;
	private String address;

	public CityBean() {
	}

	/**
	 * The parameter order here is name, lat, lng, id, address, which differs from the line order
	 * used by toString and initBean.
	 */
	public CityBean(String cityName, String lats, String lngs,
			String cityId, String address) {
		this.cityName = cityName;
		this.cityId = cityId;
		this.lats = lats;
		this.lngs = lngs;
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLats() {
		return lats;
	}

	public void setLats(String lats) {
		this.lats = lats;
	}

	public String getLngs() {
		return lngs;
	}

	public void setLngs(String lngs) {
		this.lngs = lngs;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(cityId).append(",")
				.append(cityName).append(",").append(lats)
				.append(",").append(lngs).append(",").append(address).toString();
	}

	public boolean initBean(String citybean) {
		try {
			// A limit of -1 keeps trailing empty fields, so "1,A,,," yields five elements with an
			// empty address instead of an index error.
			String[] bean = citybean.split(",", -1);
			cityId = bean[0];
			cityName = bean[1];
			lats = bean[2];
			lngs = bean[3];
			address = bean[4];
		} catch (Exception e) {
			System.out.println("城市格式转换失败");
			return false;
		}
		return true;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}

package com.lordator.postcard.baidu.entity;

public class CityBean {

	public static final String locaKey = "CityBean";

	// cityId, cityName, LBSLat, LBSLng, address
	private String cityId;
	private String cityName;
	private String lats;
	private String lots;
	private String address;

	public CityBean() {
	}

	public CityBean(String cityName, String lats, String lots,
			String cityId, String address) {
		this.cityName = cityName;
		this.cityId = cityId;
		this.lats = lats;
		this.lots = lots;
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

	public String getLots() {
		return lots;
	}

	public void setLots(String lots) {
		this.lots = lots;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(cityId).append(",")
				.append(cityName).append(",").append(lats)
				.append(",").append(lots).append(",").append(address).toString();
	}

	public boolean initBean(String citybean) {
		try {
			String[] bean = citybean.split(",", -1);
			cityId = bean[0];
			cityName = bean[1];
			lats = bean[2];
			lots = bean[3];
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

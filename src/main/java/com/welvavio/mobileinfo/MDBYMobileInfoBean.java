/*
 * Holds, as plain strings, the device and app values that MDBYMobileInfoDataService.postMobileData
 * sends as form fields. Each field has only a getter and setter: the bean does no checks or
 * conversion, so numbers such as screen size or version code are kept as text. A field left null
 * is left out of the posted body.
 */
package com.welvavio.mobileinfo;

/**
 * Device information sent once to the statistics server.
 */
public class MDBYMobileInfoBean {
	/**
	 * The service names each parameter in its own table, not from these fields, so a new field is
	 * posted only once a row for it is added there, and renaming one here does not change its
	 * parameter name.
	 */
	private String uid;
	private String url;
	private String mac;
	private String deviceCode;
	private String imsi;
	private String mobile;
	private String model;
	private String plat;
	private String versionCode;
	private String versionName;
	/**
	 * Being Strings, density and the screen sizes must be turned into text before they are set.
	 */
	private String density;
	private String screenWidth;
	private String screenHeight;
	private String brand;
	private String sdkVersionId;
	private String userAgent;
	private String language;

	/**
	 * Every field starts null, so a bean posted without any setter calls produces an empty body.
	 */
	public MDBYMobileInfoBean() {
		super();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public String getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}

	public String getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSdkVersionId() {
		return sdkVersionId;
	}

	public void setSdkVersionId(String sdkVersionId) {
		this.sdkVersionId = sdkVersionId;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}

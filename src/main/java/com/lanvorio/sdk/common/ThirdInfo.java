/*
 * Carries one payment order's fields as plain strings, set one by one before the object is put in
 * an Intent. Being Serializable lets it travel as an Intent extra.
 */
package com.lanvorio.sdk.common;

import java.io.Serializable;

/**
 * One payment's details, handed to ThirdActivity in its Intent.
 */
public class ThirdInfo implements Serializable {
	/**
	 * Fixed, so a copy serialized into an Intent reads back against this class even after the
	 * class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	private String appId;
	private String appFeeId;
	private String partnerId;
	private String qd;
	private String key;
	private String priciePointName;
	private String priciePointDec;
	private String money;
	private String cpparam;
	private String appName;
	private String packageName;
	/**
	 * The pay type is the only field here with a getter, so it is the one value read back from
	 * this class.
	 */
	private String payType;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppFeeId(String appFeeId) {
		this.appFeeId = appFeeId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setQd(String qd) {
		this.qd = qd;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPriciePointName(String priciePointName) {
		this.priciePointName = priciePointName;
	}

	public void setPriciePointDec(String priciePointDec) {
		this.priciePointDec = priciePointDec;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCpparam(String cpparam) {
		this.cpparam = cpparam;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}

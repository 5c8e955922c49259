/*
 * Plain data holder pairing one event property value with its trigger count and that count's
 * percentage as a Double, exposed only through plain getters and setters.
 */
package com.umeng.umini.param;

public class UmengUminiPropertyValueCountDTO {

	
	/**
	 * 属性值
	 */
	private String propertyValue;
	/**
	 * 触发次数
	 */
	private Long count;
	/**
	 * 次数百分比
	 */
	private Double countRatio;
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public String getPropertyValue() {
		return propertyValue;
	}
	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
	public Double getCountRatio() {
		return countRatio;
	}
	public void setCountRatio(Double countRatio) {
		this.countRatio = countRatio;
	}
}

/*
 * Request object carrying an event name and a data source id; the constructor sets the inherited
 * oceanApiId to namespace com.umeng.umini, API umeng.umini.getEventProvertyList, version 1, and
 * the type parameter names the result type this request expects.
 */
package com.umeng.umini.param;

import com.alibaba.ocean.rawsdk.client.APIId;
import com.alibaba.ocean.rawsdk.common.AbstractAPIRequest;

public class UmengUminiGetEventProvertyListParam extends AbstractAPIRequest<UmengUminiGetEventProvertyListResult> {

	private String eventName;
	private String dataSourceId;
	
	public UmengUminiGetEventProvertyListParam() {
		oceanApiId = new APIId("com.umeng.umini", "umeng.umini.getEventProvertyList", 1);
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getDataSourceId() {
		return dataSourceId;
	}
	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}
	
}

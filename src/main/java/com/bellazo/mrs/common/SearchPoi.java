/*
 * Callback that receives a chosen address with its latitude and longitude.
 */
package com.bellazo.mrs.common;

/**
 * 搜索POI或详细地址的回调
 */
public interface SearchPoi {
	public void setAddress(String destinationAddress, Double latitude,
			Double longitude);
}

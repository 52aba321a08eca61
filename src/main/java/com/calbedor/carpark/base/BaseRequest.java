/*
 * sendRequest sends one call and returns its result; parserJson fills a given result object from
 * reply text.
 */
package com.calbedor.carpark.base;

import com.calbedor.carpark.api.ApiException;
import com.calbedor.carpark.api.entity.StringHashMap;

/**
 * Request相关接口
 */
public interface BaseRequest<T> {

	public T sendRequest(StringHashMap params, boolean isRefesh) throws ApiException;
	
	public void parserJson(T ret, String jsonText) throws ApiException;
	
}

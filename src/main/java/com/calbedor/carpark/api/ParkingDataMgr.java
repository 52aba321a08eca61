/*
 * Gives callers one entry point for the app's remote parking data: each method builds a fresh
 * request object, runs it on the calling thread and returns its parsed ListDataResult. Each
 * ApiException from a request is rethrown as a MgrException with code ERRO_FAILED, the same
 * message and the original as cause. Callers therefore only need to catch MgrException.
 */
package com.calbedor.carpark.api;

import android.content.Context;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.model.WzPointEntity;

public class ParkingDataMgr  extends BaseMgr {
	
	public ParkingDataMgr(Context context) 
	{
		super(context);
	}	
	/**
	 * Returns the Wz points near lat/lng in the city. Callers must check the result's success
	 * field, because a non-zero return code still arrives as a normal result with an empty list
	 * rather than as an exception.
	 */
	public ListDataResult<WzPointEntity> getWzHighFrequency(String lat,String lng,String cityid) throws MgrException {
		try {
			WzHighFrequencyRequest request = new WzHighFrequencyRequest();
			return request.getList(lat,lng,cityid);
		} catch (ApiException e) {
			throw new MgrException(MgrException.ERRO_FAILED, e.getMessage(), e);
		}				
	}

	public ListDataResult<ParkEntity> getPark(String lat,String lng,String cityid) throws MgrException {
		try {
			ParkRequest request = new ParkRequest();
			return request.getList(lat,lng,cityid);
		} catch (ApiException e) {
			throw new MgrException(MgrException.ERRO_FAILED, e.getMessage(), e);
		}				
	}	
	
	
	public ListDataResult<FeedBackEntity> getFeedBackList(boolean isRefesh,boolean isAdd2Cache) throws MgrException {
		try {
			FeedBackRequest request = new FeedBackRequest();
			return request.getList(isRefesh,isAdd2Cache);
		} catch (ApiException e) {
			throw new MgrException(MgrException.ERRO_FAILED, e.getMessage(), e);
		}				
	}					
	

	public ListDataResult<FeedBackEntity> submitFeedBack(String contacts,String questioncontent) throws MgrException {
		try {
			SubmitFeedBackRequest request = new SubmitFeedBackRequest();
			return request.submitFeedBack(contacts,questioncontent);
		} catch (ApiException e) {
			throw new MgrException(MgrException.ERRO_FAILED, e.getMessage(), e);
		}				
	}	
	public ListDataResult<String[]> getFeedBackQAList(boolean isRefesh,boolean isAdd2Cache) throws MgrException {
		try {
			FeedBackQARequest request = new FeedBackQARequest();
			return request.getList(isRefesh,isAdd2Cache);
		} catch (ApiException e) {
			throw new MgrException(MgrException.ERRO_FAILED, e.getMessage(), e);
		}				
	}	
	
}

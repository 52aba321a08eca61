/*
 * Wraps a list of ParkEntity objects that the constructor creates empty, so the list starts
 * non-null.
 */
package com.calbedor.carpark.api.entity;

import com.calbedor.carpark.model.ParkEntity;

import java.util.ArrayList;

public class ParkDataResult {

	public ArrayList<ParkEntity> parkListData;
	public ParkDataResult()
	{
		parkListData = new ArrayList<ParkEntity>();
	}
	    
}

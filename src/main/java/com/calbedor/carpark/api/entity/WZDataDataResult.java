/*
 * Wraps a list of WzPointEntity objects that the constructor creates empty, so the list starts
 * non-null.
 */
package com.calbedor.carpark.api.entity;

import com.calbedor.carpark.model.WzPointEntity;

import java.util.ArrayList;

public class WZDataDataResult {

	public ArrayList<WzPointEntity> wzPointListData;
	public WZDataDataResult()
	{
		wzPointListData = new ArrayList<WzPointEntity>();
	}
	    
}

/*
 * Callback that receives a finished Baidu location result as a BDLocation.
 */
package com.calbedor.carpark.Interface;

import com.baidu.location.BDLocation;

public interface ILocationOKListener {

	
	public void onComplete(BDLocation location);
}

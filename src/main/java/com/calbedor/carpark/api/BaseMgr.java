/*
 * Only stores the context; it does no work of its own, and subclasses read mContext directly.
 */
package com.calbedor.carpark.api;

import android.content.Context;

/**
 * Base of the data managers. Keeps the context it was built with for its subclasses.
 */
public class BaseMgr {
	protected Context mContext;

	public BaseMgr(Context context) {
		mContext = context;
	}
}

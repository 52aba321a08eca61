/*
 * Callback contract for refreshing a tab's data, identified by the int id passed to
 * refreshTabData.
 */
package com.calbedor.carpark.service;

public interface ITabClickRefresh {
	public void refreshTabData(int id);
}

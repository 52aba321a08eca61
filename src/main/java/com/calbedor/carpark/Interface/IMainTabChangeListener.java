/*
 * Callbacks given a main-tab id: refresh that tab's data, or change the screen.
 */
package com.calbedor.carpark.Interface;

public interface IMainTabChangeListener {

	public void refreshTabData(int tabId);
	public void ChangeScreen(int tabId);
	
}

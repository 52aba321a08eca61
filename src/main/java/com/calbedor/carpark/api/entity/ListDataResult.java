/*
 * Holds one reply's items, return code and message; resourceList starts empty so parsers can
 * append directly.
 */
package com.calbedor.carpark.api.entity;

import java.util.ArrayList;

public class ListDataResult<T> {
	public ArrayList<T> resourceList;
	public int success;   
	public String message;
	public int pageCount;
	public int Total;
	
	public ListDataResult()
	{
		resourceList = new ArrayList<T>();
	}
}

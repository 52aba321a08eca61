/*
 * A TreeMap of strings, so keys iterate in sorted order, not insertion order.
 */
package com.calbedor.carpark.api.entity;

import java.util.TreeMap;

@SuppressWarnings("serial")
public class StringHashMap extends TreeMap<String,String> {
	
	public StringHashMap() {
	}
	
}

/*
 * Plain result holder; success starts at 1, and the other fields take Java defaults.
 */
package com.calbedor.carpark.api.entity;

public class SucessDataResult {
    public int success = 1;
    public boolean isOK;
    public int retId;
    public String message;
	    
}

/*
 * Holds city lists grouped two ways, by string key and by integer key, together with a return code
 * and message.
 */
package com.calbedor.carpark.api.entity;

import com.calbedor.carpark.model.CityEntity;

import java.util.List;
import java.util.Map;

public class UpdateCityDataResult {
    public Map<String,List<CityEntity>> province;
    public Map<Integer,List<CityEntity>> city;
    public int success;   
    public String message;
	    
}

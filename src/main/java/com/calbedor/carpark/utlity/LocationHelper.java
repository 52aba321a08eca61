/*
 * Reverse-geocodes a latitude and longitude into one Address with Android's Geocoder, using
 * Chinese locale output.
 */
package com.calbedor.carpark.utlity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class LocationHelper {

	public final static Address getAddressbyGeoPoint(Context cntext, double Latitude, double Longitude) {
		Address result = null;
		// Makes at most two attempts and stops as soon as an address is found.
		for (int i = 0; ((result == null) && (i < 2)); i++) {
			// If either coordinate is exactly 0, geocoding is skipped and null is returned.
			if ((Latitude != 0) && (Longitude != 0)) {
				try {
					Geocoder gc = new Geocoder(cntext, Locale.CHINA);
					List<Address> lstAddress = gc.getFromLocation(Latitude, Longitude, 1);
					// Only the first address is kept; an empty list leaves result null for a
					// retry.
					if (lstAddress.size() > 0)
						result = lstAddress.get(0);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}

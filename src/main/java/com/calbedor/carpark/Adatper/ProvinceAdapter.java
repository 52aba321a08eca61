/*
 * Shows CityEntity items as rows with the item's name and a left marker. The marker is visible
 * only on the row whose city id equals selectedProvinceId. Rows are recycled through a ViewHolder
 * kept in each row's tag.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.model.CityEntity;

public class ProvinceAdapter extends ArrayListAdapter<CityEntity> {

	/**
	 * With -1, no row is marked unless some item has city id -1.
	 */
	public int selectedProvinceId = -1;
	protected Activity mActivity;
	private  boolean isCityMode = false;
	
	public ProvinceAdapter (Activity context) {
		super(context);
		mActivity = context;
	}
 
	
	public void setisCityMode(boolean isCityMode)
	{
		this.isCityMode = isCityMode;
	}
	
	   @Override
	    public View getView(int position,  View convertView, ViewGroup parent) {
	        View row = convertView;
	        ViewHolder holder = null;
	        CityEntity item = mList.get(position);
	        // Only a freshly inflated row needs its child views looked up; a recycled convertView
	        // already carries its ViewHolder in the tag.
	        if (row == null) {
	            row = mActivity.getLayoutInflater().inflate(R.layout.choosecityrow, null);
	            holder = new ViewHolder();
	            holder.txtProvince = (TextView) row.findViewById(R.id.choosecity);
	            holder.choosedlefticon = row.findViewById(R.id.choosedlefticon);
	            row.setTag(holder);
	        } else {
	            holder = (ViewHolder) row.getTag();
	        }
	        holder.txtProvince.setText(item.getName());
	        if (selectedProvinceId == item.getCityid()) {
	            holder.choosedlefticon.setVisibility(View.VISIBLE);
	        } else {
	            // Setting the marker's visibility on every bind stops a recycled row from keeping
	            // a marker it showed earlier.
	            holder.choosedlefticon.setVisibility(View.INVISIBLE);
	        }
	        return row;
	    }
	
	  static class ViewHolder {
	        TextView txtProvince;
	        TextView icon;
	        View choosedlefticon;
	    }
}

/*
 * Renders each ParkEntity in the list as a park_list_row showing its name, its address and, once a
 * current position is known, the straight-line distance to the park. Rows are recycled through a
 * ViewHolder stored as the row's tag, so child views are looked up only when a row is first
 * inflated.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.model.ParkEntity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

public class CarParkListAdapter extends ArrayListAdapter<ParkEntity>{
	/**
	 * Reference point for distances. It must be assigned before the list is drawn, because getView
	 * reads its latitude on every row.
	 */
	public LatLng m_LatLng;
	private Activity mContext;
	public CarParkListAdapter(Activity context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		ParkEntity item = mList.get(position);
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.park_list_row,
					null);
			holder = new ViewHolder();

			holder.text_prak_name = (TextView) row.findViewById(R.id.text_prak_name);
			holder.text_prak_adr = (TextView) row.findViewById(R.id.text_prak_adr);
			holder.go_daohang = row.findViewById(R.id.go_daohang);
			holder.text_park_disance = (TextView) row.findViewById(R.id.text_park_disance);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.text_prak_name
				.setText(String.valueOf(item.getName()));
		
		holder.text_prak_adr
		.setText(String.valueOf(item.getLocation()));
		
		// A latitude above zero counts as a known position. Otherwise the navigation view is
		// hidden and no distance is computed.
		if(m_LatLng.latitude>0){
			holder.go_daohang.setVisibility(View.VISIBLE);
			LatLng pt = new LatLng(item.getLat_baidu(), item.getLng_baidu());
			double dis = DistanceUtil.getDistance(m_LatLng, pt);
			String str_dis = "";
			// Over one kilometre the distance is shown in km with at most one decimal, so 1234.5
			// becomes "1.2km". Otherwise the metres are truncated to an int, so 850.7 becomes
			// "850m".
			if (dis > 1000) {
				DecimalFormat df = new DecimalFormat("#.#");
				 double ds = (dis/1000);
				str_dis = df.format(ds) + "km";

			} else {

				str_dis = String.valueOf((int) dis) + "m";
			}
			holder.text_park_disance.setText(str_dis);
		}else{
			holder.go_daohang.setVisibility(View.GONE);
		}

		return row;
	}

	static class ViewHolder {
		TextView text_prak_name;
		TextView text_prak_adr;
		View go_daohang;
		TextView text_park_disance;

	}
}

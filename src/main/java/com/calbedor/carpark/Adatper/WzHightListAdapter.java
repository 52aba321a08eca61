/*
 * Binds WzPointEntity items into rows showing location, count and time. The row layout is inflated
 * once and then reused through a ViewHolder stored in the row's tag.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.model.WzPointEntity;

public class WzHightListAdapter extends ArrayListAdapter<WzPointEntity>{

	public WzHightListAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	/**
	 * Set in the constructor and used only to reach the layout inflater.
	 */
	private Activity mContext;
	
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        WzPointEntity item = mList.get(position);
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.wzhighlist_row, null);
            holder = new ViewHolder();
            holder.text_wz_name = (TextView) row.findViewById(R.id.text_wz_name);
            holder.text_wz_count = (TextView) row.findViewById(R.id.text_wz_count);
            holder.text_wz_time = (TextView) row.findViewById(R.id.text_wz_time);
            row.setTag(holder);
        }else {
            holder = (ViewHolder) row.getTag();
        }
        // Appending "" turns each value into text, so a numeric count goes to
        // setText(CharSequence) and is not taken as a string resource id by setText(int).
        holder.text_wz_name.setText(item.getLocation()+"");
        holder.text_wz_count.setText(item.getWz_count()+"");
        holder.text_wz_time.setText(item.getTime()+"");
        
		return row;
    }
	
	  static class ViewHolder {
	        TextView text_wz_name;
	        TextView text_wz_time;
	        TextView text_wz_count;
	    }
}

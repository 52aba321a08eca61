/*
 * Shows a list of String[] choices in dialog_choose_row rows. The first array element becomes grey
 * label text, and while isShowIcon is true the row also shows the drawable in icon at the same
 * index as the row.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.carpark.R;

public class ChooseEntityAdapter extends ArrayListAdapter<String[]>{

	public ChooseEntityAdapter(Activity context) {
		super(context);
	}

	/**
	 * When false, every row's image is hidden.
	 */
	public boolean isShowIcon = true;
	private int[] icon = new int[] {R.drawable.baidu_map_icon, R.drawable.gaode_map_icon,
			R.drawable.google_map_icon };

	public int[] getIcon() {
		return icon;
	}

	public void setIcon(int[] icon) {
		this.icon = icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		String[] item = mList.get(position);
		if (row == null) {
			holder = new ViewHolder();
			row = mContext.getLayoutInflater().inflate(
					R.layout.dialog_choose_row, null);

			holder.row_name = (TextView) row
					.findViewById(R.id.row_name);
			holder.imagetitle = (ImageView) row
					.findViewById(R.id.imagetitle);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.row_name.setText(item[0]);
		holder.row_name.setTextColor(mContext.getResources().getColor(
				R.color.text_gray_color));
		if (isShowIcon) {
			// Icons are matched by position, so the list must not hold more entries than icon
			// does; the default array holds three.
			holder.imagetitle.setImageResource(icon[position]);
		} else {
			holder.imagetitle.setVisibility(View.GONE);
		}

		return row;
	}
	

	static class ViewHolder {
		TextView row_name;
		ImageView imagetitle;

	}

}

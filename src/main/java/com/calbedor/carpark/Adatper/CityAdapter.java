/*
 * Renders CityEntity rows for a city picker. Each row shows the city name, and a mark when the
 * city's id appears in selectedCity_mList. The name turns grey, with an optional warning, when the
 * city cannot be chosen under the current carType and cityChooseType. getView also writes the
 * enable flag back onto the entity, so that flag reflects the settings in force when the row was
 * last drawn.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.model.CityEntity;

import java.util.ArrayList;

public class CityAdapter extends ArrayListAdapter<CityEntity> {
	
	/**
	 * Rows are matched against this list by getCityid only, not by object identity.
	 */
	public ArrayList<CityEntity> selectedCity_mList = new ArrayList<CityEntity>();
	public String key;
	/**
	 * Chooses which extra greying rule getView applies. Values 1, 2 and 3 have their own branches,
	 * and the enable flag is cleared only when no branch matches.
	 */
	public int cityChooseType = 0;
	public int carType = 0;// 0:小车,1:大车

	public CityAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		CityEntity cityEntity = mList.get(position);
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.choosecityrow,
					null);
			holder = new ViewHolder();

			holder.name = (TextView) row.findViewById(R.id.choosecity);
			holder.icon = (TextView) row.findViewById(R.id.chooseicon);
			holder.choosewaring = (TextView) row
					.findViewById(R.id.choosewaring);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.name.setText(cityEntity.getName());
		// Defaults are restored first because a recycled row may still show another city's mark,
		// warning or grey colour.
		holder.name.setTextColor(Color.BLACK);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.choosewaring.setVisibility(View.INVISIBLE);
		for (int i = 0; i < selectedCity_mList.size(); i++) {
			if (cityEntity.getCityid() == selectedCity_mList.get(i).getCityid()) {
				holder.icon.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (cityEntity.getSupport() == 0) {// 查询支持（0:不支持查询 1：支持查询）
			holder.choosewaring.setText("(暂不支持)");
			holder.choosewaring.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#CCCCCC"));
		} else if (carType == 1 && cityEntity.getSupportoversize() == 0) {
			holder.choosewaring.setText("(暂不支持大型车)");
			holder.choosewaring.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#CCCCCC"));
		} else if (cityChooseType == 1 && cityEntity.getCityid() != 120100) {
			cityEntity.setEnable(1);
			holder.name.setTextColor(Color.parseColor("#CCCCCC"));
		} else if (cityChooseType == 2 && cityEntity.getParent() != 450000) {
			cityEntity.setEnable(1);
			holder.name.setTextColor(Color.parseColor("#CCCCCC"));
		} else if (cityChooseType == 3) {
			if (cityEntity.getParent() == 450000
					|| cityEntity.getCityid() == 120100) {
				cityEntity.setEnable(1);
				holder.name.setTextColor(Color.parseColor("#CCCCCC"));
			}
		} else {
			cityEntity.setEnable(0);
		}

		return row;
	}

	static class ViewHolder {

		TextView name;
		TextView icon;
		TextView choosewaring;
	}

}

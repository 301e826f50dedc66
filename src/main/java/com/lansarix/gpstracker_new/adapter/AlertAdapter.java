/*
 * Feeds a ListView with alert rows for one vehicle, one row per AlertInfoModel showing the vehicle
 * number given to the constructor beside the alert text and its time. getView inflates a row only
 * when no view is offered for reuse. It caches the row's child views in a ViewHolder kept as the
 * view's tag, then fills them and stripes the background by position.
 */
package com.lansarix.gpstracker_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.model.AlertInfoModel;

import java.util.ArrayList;

public class AlertAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context m_context;
	private ArrayList<AlertInfoModel> m_data;
	private LayoutInflater m_inflater = null;
	/**
	 * The same value is shown on every row, since all alerts in the list belong to this one
	 * vehicle.
	 */
	private String vehicleNo;

	public AlertAdapter(Context ctx, String vehicleNo,
			ArrayList<AlertInfoModel> data) {
		m_context = ctx;
		m_data = data;
		this.vehicleNo = vehicleNo;

		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id follows the slot rather than the alert if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_notification_row, null);
			holder = new ViewHolder();
			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);
			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);
			holder.txtNotification = (TextView) vi
					.findViewById(R.id.txtNotification);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		AlertInfoModel alertInfoModel = m_data.get(position);

		// Even positions get the tinted background and odd ones white; both branches set a colour
		// so a recycled row never keeps its old stripe.
		if (position % 2 == 0) {
			holder.linearVehicleRow.setBackgroundColor(Color
					.parseColor("#fbb690"));
		} else {
			holder.linearVehicleRow.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		holder.txtVehicleNumber.setText(vehicleNo);
		holder.txtNotification.setText(alertInfoModel.alert + " "+alertInfoModel.datetime);

		return vi;
	}

	public static class ViewHolder {

		public LinearLayout linearVehicleRow;
		public TextView txtVehicleNumber, txtNotification;

	}
}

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
import com.lansarix.gpstracker_new.model.BalanceInfoModel;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context m_context;
	private ArrayList<BalanceInfoModel> m_data;
	private LayoutInflater m_inflater = null;

	public BalanceAdapter(Context ctx, ArrayList<BalanceInfoModel> data) {
		m_context = ctx;
		m_data = data;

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_recharge_row, null);

			holder = new ViewHolder();
			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);
			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);
			holder.txtRentPlan = (TextView) vi.findViewById(R.id.txtRentPlan);
			holder.txtUsage = (TextView) vi.findViewById(R.id.txtUsage);
			holder.txtPaid = (TextView) vi.findViewById(R.id.txtPaid);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		BalanceInfoModel balanceInfoModel = m_data.get(position);

		// The last position is the totals row. With four elements, positions 0 to 2 are vehicles
		// and position 3 shows "Total" with its debit and credit on white; the vehicle cell is
		// blanked so a recycled row does not keep a number.
		if (position == (m_data.size() - 1)) {

			holder.linearVehicleRow.setBackgroundColor(Color
					.parseColor("#ffffff"));
			holder.txtVehicleNumber.setText("");
			holder.txtRentPlan.setText("Total");
			holder.txtUsage.setText(balanceInfoModel.debit);
			holder.txtPaid.setText(balanceInfoModel.credit);
		} else {
			if (position % 2 == 0) {
				holder.linearVehicleRow.setBackgroundColor(Color
						.parseColor("#fbb690"));
			} else {
				holder.linearVehicleRow.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}

			holder.txtVehicleNumber.setText(balanceInfoModel.vehicleNo);
			holder.txtRentPlan.setText(balanceInfoModel.rentPlan);

			// The literal text "null" in debit or credit is shown as "0"; this mapping applies to
			// vehicle rows only, not to the totals row.
			if (balanceInfoModel.debit.equals("null"))
				holder.txtUsage.setText("0");
			else
				holder.txtUsage.setText(balanceInfoModel.debit);

			if (balanceInfoModel.credit.equals("null"))
				holder.txtPaid.setText("0");
			else
				holder.txtPaid.setText(balanceInfoModel.credit);
		}

		return vi;
	}

	/**
	 * Holds the row's child views so rebinding skips findViewById.
	 */
	public static class ViewHolder {
		public LinearLayout linearVehicleRow;
		public TextView txtVehicleNumber, txtRentPlan, txtUsage, txtPaid;
	}
}

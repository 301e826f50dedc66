package com.lansarix.gpstracker_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.model.LiveTrackModel;

import java.util.ArrayList;

public class LiveStatusAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context m_context;
	private ArrayList<LiveTrackModel> m_data;
	private LayoutInflater m_inflater = null;

	public LiveStatusAdapter(Context ctx, ArrayList<LiveTrackModel> data) {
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
			vi = m_inflater.inflate(R.layout.list_livestatus_row_new, null);
			holder = new ViewHolder();
			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);
			holder.txtDatetime = (TextView) vi.findViewById(R.id.txtDateTime);
			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);
			holder.txtLocation = (TextView) vi.findViewById(R.id.txtLocation);
			holder.txtStandingSince = (TextView) vi
					.findViewById(R.id.txtStandingSince);
			holder.imgAc = (ImageView) vi.findViewById(R.id.imgStatusAC);
			holder.imgBaterry = (ImageView) vi
					.findViewById(R.id.imgStatusBaterry);
			holder.imgStatus1 = (ImageView) vi.findViewById(R.id.imgStatus1);
			holder.imgStatus2 = (ImageView) vi.findViewById(R.id.imgStatus2);
			holder.imgStatus3 = (ImageView) vi.findViewById(R.id.imgStatus3);
			holder.txtKM = (TextView) vi.findViewById(R.id.txtKM);
			holder.imgMetro = (ImageView) vi.findViewById(R.id.imgMetro);

			holder.imgLocation = (ImageView) vi.findViewById(R.id.imgLocation);
			holder.imgStatusCar = (ImageView) vi
					.findViewById(R.id.imgStatusCar);
			holder.imgStatusSOS = (ImageView) vi
					.findViewById(R.id.imgStatusSOS);

			holder.viewLine = vi.findViewById(R.id.viewLine);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		LiveTrackModel trackModel = m_data.get(position);

		holder.txtDatetime.setText(trackModel.datetime);
		holder.txtVehicleNumber.setText(trackModel.vehicleNo);
		holder.txtLocation.setText(trackModel.location);
		holder.txtStandingSince.setText(trackModel.standingSince);

		// idling selects the side line colour and the matching location pin: "0" green, "1"
		// yellow, "2" red.
		if (trackModel.idling.equals("0")) { // GREEN
			holder.viewLine.setBackgroundColor(Color.GREEN);
			holder.imgLocation.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.location_green));
		} else if (trackModel.idling.equals("1")) { // YELLOW
			holder.viewLine.setBackgroundColor(Color.YELLOW);
			holder.imgLocation.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.location_yellow));
		} else if (trackModel.idling.equals("2")) { // RED
			holder.viewLine.setBackgroundColor(Color.RED);
			holder.imgLocation.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.location_red));
		}

		// These defaults apply on every bind: AC off, battery image on, car icon hidden. The
		// checks below override them, so these lines must run first.
		holder.imgAc.setImageDrawable(m_context.getResources().getDrawable(
				R.drawable.status_snow_off));
		holder.imgBaterry.setImageDrawable(m_context.getResources()
				.getDrawable(R.drawable.status_baterry_on));

		holder.imgStatusCar.setVisibility(View.GONE);

		// statusIcons is a comma list where the text "null" means the flag is absent: the first
		// entry drives the AC icon, the second the battery icon, and an optional third the car
		// icon. For example "1,null" lights AC and keeps the battery default, while "null,1,1"
		// keeps AC off, swaps the battery to its off image and shows the car. Any other entry
		// count leaves all three at their defaults.
		String[] sArray = trackModel.statusIcons.split(",");

		// Requiring two or three entries before indexing means a shorter list never reads past its
		// end.
		if (sArray.length == 2 || sArray.length == 3) {

			if (!sArray[0].equals("null"))
				holder.imgAc.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.status_snow_on));

			if (!sArray[1].equals("null"))
				holder.imgBaterry.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.status_baterry_off));

		}

		if (sArray.length == 3) {
			if (!sArray[2].equals("null"))
				holder.imgStatusCar.setVisibility(View.VISIBLE);
		}

		// SOS is hidden first so a reused row shows the icon only when sos is "1".
		holder.imgStatusSOS.setVisibility(View.GONE);
		if (trackModel.sos.equalsIgnoreCase("1"))
			holder.imgStatusSOS.setVisibility(View.VISIBLE);

		// Maps the server's icon file name to a bundled drawable; names must match exactly,
		// including case and the .png suffix.
		if (trackModel.iconName.equals("human.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.human_icon));
		} else if (trackModel.iconName.equals("car-red.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.carred));
		} else if (trackModel.iconName.equals("bike-red.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.bikered));
		} else if (trackModel.iconName.equals("bike-green.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.bikegreen));
		} else if (trackModel.iconName.equals("bike-grey.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.bikegrey));
		} else if (trackModel.iconName.equals("car-green.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.cargreen));
		} else if (trackModel.iconName.equals("car-grey.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.cargrey));
		} else if (trackModel.iconName.equals("car-sleep.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.carsleep));
		} else if (trackModel.iconName.equals("car-yellow.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.caryellow));
		} else if (trackModel.iconName.equals("bike-sleep.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.bikesleep));
		} else if (trackModel.iconName.equals("bike-yellow.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.bikeyellow));
		}

		// The GPS image is on only for the exact value "Y"; any other text, including "y", shows
		// the off image.
		if (trackModel.gpsSignalAvilabilty.equals("Y")) {
			holder.imgStatus2.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.status_2_on));
		} else {
			holder.imgStatus2.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.status_2_off));
		}

		// Any non-zero satellite count, negative included, counts as on.
		if (trackModel.satelliteNo != 0) {
			holder.imgStatus3.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.status_3_on));
		} else {
			holder.imgStatus3.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.status_3_off));
		}

		// Speed bands are 30 wide with the upper bound exclusive. A speed of 45 gives "45kmph" and
		// metro2 (30 to 59), 150 or more gives metro6, and 0 or any unparsable speed gives metro1.
		int km = getValue(trackModel.speed);

		holder.txtKM.setText(km + "kmph");

		if (km < 30)
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro1));
		else if (km < 60)
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro2));
		else if (km < 90)
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro3));
		else if (km < 120)
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro4));
		else if (km < 150)
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro5));
		else
			holder.imgMetro.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.metro6));

		return vi;
	}

	/**
	 * Caches the row's views once per inflated row so later binds avoid findViewById.
	 */
	public static class ViewHolder {
		public TextView txtDatetime, txtVehicleNumber, txtLocation,
				txtStandingSince, txtKM;

		public LinearLayout linearVehicleRow;

		public ImageView imgAc, imgBaterry, imgStatus1, imgStatus2, imgStatus3,
				imgMetro;

		public ImageView imgLocation, imgStatusCar, imgStatusSOS;

		public View viewLine;
	}

	/**
	 * Takes the text before the first space as an integer, so "72 km/h" yields 72. Any failure is
	 * swallowed and returns 0, such as a null string, a decimal like "72.5" or non-numeric text.
	 */
	public int getValue(String speed) {
		int iSpeed = 0;
		try {
			String[] sArray = speed.split(" ");
			iSpeed = Integer.parseInt(sArray[0]);
		} catch (Exception ex) {

		}
		return iSpeed;
	}
}

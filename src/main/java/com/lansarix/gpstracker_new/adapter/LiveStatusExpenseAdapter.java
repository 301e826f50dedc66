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
import com.lansarix.gpstracker_new.model.LiveStatusExpenseModel;

import java.util.ArrayList;

public class LiveStatusExpenseAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context m_context;
	private ArrayList<LiveStatusExpenseModel> m_data;
	private LayoutInflater m_inflater = null;
	LiveStatusExpenseInterface mListener;

	public LiveStatusExpenseAdapter(Context ctx,
			ArrayList<LiveStatusExpenseModel> data,
			LiveStatusExpenseInterface listener) {
		m_context = ctx;
		m_data = data;

		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_livestatus_expense_row, null);
			holder = new ViewHolder();
			holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);
			holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
			holder.txtDETAIL = (TextView) vi.findViewById(R.id.txtDETAIL);
			holder.txtAMOUNT = (TextView) vi.findViewById(R.id.txtAMOUNT);
			holder.imgIMAGE = (ImageView) vi.findViewById(R.id.imgIMAGE);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		LiveStatusExpenseModel expenseModel = m_data.get(position);

		// Stripes match the document list: odd positions darker, even lighter.
		if (position % 2 == 1) {
			holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
		} else {
			holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
		}

		// Total rows hide the indicator and set no listener. Because a GONE view takes no clicks,
		// a listener left from an earlier use of the view cannot fire.
		if (expenseModel.bTotal) {
			holder.imgIMAGE.setVisibility(View.GONE);
			holder.txtAMOUNT.setText(expenseModel.amount);
			holder.txtDETAIL.setText("TOTAL AMOUNT");
			holder.txtDATETIME.setText("");

		} else {
			// Visibility is restored here because this view may last have been a hidden total row.
			holder.imgIMAGE.setVisibility(View.VISIBLE);
			holder.txtDATETIME.setText(expenseModel.billdate);
			holder.txtAMOUNT.setText(expenseModel.amount);
			holder.txtDETAIL.setText(expenseModel.detail);

			// This is the same image test as for documents: non-null, 10 or more characters and
			// not one fixed URL, ignoring case. Anything else shows the no-image drawable.
			if (expenseModel.image != null && expenseModel.image.length() >= 10
					&& !expenseModel.image
							.equalsIgnoreCase("http://server.example/mobapp/uploads/photo/12312.png"))
				holder.imgIMAGE.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.image_yes));
			else
				holder.imgIMAGE.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.image_no));

			// The listener is rebound on each call so the captured final position is the row
			// currently shown.
			holder.imgIMAGE.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onTakePhoto(position);
				}
			});
		}

		return vi;
	}

	public static class ViewHolder {

		public LinearLayout linearRow;
		public TextView txtDATETIME, txtDETAIL, txtAMOUNT;
		public ImageView imgIMAGE;

	}

	public interface LiveStatusExpenseInterface {
		public void onTakePhoto(int pos);
	}
}

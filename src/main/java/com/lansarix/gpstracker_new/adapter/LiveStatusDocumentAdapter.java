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
import com.lansarix.gpstracker_new.model.LiveStatusDocumentModel;

import java.util.ArrayList;

public class LiveStatusDocumentAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context m_context;
	private ArrayList<LiveStatusDocumentModel> m_data;
	private LayoutInflater m_inflater = null;
	/**
	 * Receives taps on a row's image indicator; the constructor stores whatever listener it is
	 * given.
	 */
	LiveStatusDocumentInterface mListener;

	public LiveStatusDocumentAdapter(Context ctx,
			ArrayList<LiveStatusDocumentModel> data,
			LiveStatusDocumentInterface listener) {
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
			vi = m_inflater.inflate(R.layout.list_livestatus_document_row,
					null);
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

		LiveStatusDocumentModel documentModel = m_data.get(position);

		// Odd positions use the darker stripe and even ones the lighter, starting with the lighter
		// at position 0.
		if (position % 2 == 1) {
			holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
		} else {
			holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
		}

		holder.imgIMAGE.setVisibility(View.VISIBLE);
		holder.txtDATETIME.setText(documentModel.issuedate);
		// The column named txtAMOUNT holds the expiry date in this list.
		holder.txtAMOUNT.setText(documentModel.expirydate);
		holder.txtDETAIL.setText(documentModel.docname);

		// An image counts as present only if the string is non-null, at least 10 characters long
		// and not equal, ignoring case, to one fixed URL. A shorter value such as an empty string
		// shows the no-image drawable.
		if (documentModel.image != null && documentModel.image.length() >= 10
				&& !documentModel.image
						.equalsIgnoreCase("http://server.example/mobapp/uploads/photo/12312.png"))
			holder.imgIMAGE.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.image_yes));
		else
			holder.imgIMAGE.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.image_no));

		// A new listener is set on every bind, capturing the final position, so a recycled view
		// reports its current row rather than the one it was first built for.
		holder.imgIMAGE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onTakePhoto(position);
			}
		});

		return vi;
	}

	public static class ViewHolder {

		public LinearLayout linearRow;
		public TextView txtDATETIME, txtDETAIL, txtAMOUNT;
		public ImageView imgIMAGE;

	}

	public interface LiveStatusDocumentInterface {
		public void onTakePhoto(int pos);
	}
}

/*
 * Shows day-wise report models as alternating-colour rows in a list widget. The adapter keeps the
 * caller's list and a LayoutInflater taken from the context at construction. The count, item and
 * id methods all read directly from that list. getView reuses a recycled row when one is offered,
 * finding its child views through a ViewHolder stored as the tag. It writes five model strings
 * into the row and picks the background from whether the position is odd or even.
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
import com.lansarix.gpstracker_new.model.Report_Daywise_Model;

import java.util.ArrayList;

public class Report_Daywise_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * The same list object the caller passed in, so the caller's changes are read live; the list
     * must be non-null before the first getCount call.
     */
    private ArrayList<Report_Daywise_Model> m_data;

    public Report_Daywise_Adapter(Context _context, ArrayList<Report_Daywise_Model> _data) {
        this.m_context = _context;
        this.m_data = _data;
        // The inflater is fetched once here so that getView does not ask the context for it on
        // every row.
        m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are just row indices, so they do not stay with a model when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // When convertView is null, a new row is inflated and each child is found once. Otherwise
        // the holder saved in the tag skips the findViewById calls.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_daywise_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtVEHICLENUMBER = (TextView) vi.findViewById(R.id.txtVEHICLENUMBER);
            holder.txtMOVEMENTTIME = (TextView) vi.findViewById(R.id.txtMOVEMENTTIME);
            holder.txtIDLINGTIME = (TextView) vi.findViewById(R.id.txtIDLINGTIME);
            holder.txtMAXSPEED = (TextView) vi.findViewById(R.id.txtMAXSPEED);
            holder.txtDISTANCE = (TextView) vi.findViewById(R.id.txtDISTANCE);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The model is read again for every call, and all five fields are overwritten so that no
        // text from a recycled row remains.
        Report_Daywise_Model model = m_data.get(position);
        holder.txtVEHICLENUMBER.setText(model.vehicleNumber);

        holder.txtMOVEMENTTIME.setText(model.movementTime);

        holder.txtIDLINGTIME.setText(model.idlingTime);

        holder.txtMAXSPEED.setText(model.maxSpeed);

        holder.txtDISTANCE.setText(model.distance);






        // Parity striping: position 2 gives 2 % 2 = 0 and takes the tint, while position 5 takes
        // white. Both cases assign a colour, which clears whatever a recycled row had.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    /**
     * Caches the row's LinearLayout and its five TextViews between recycles.
     */
    static public class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtVEHICLENUMBER;
        public TextView txtMOVEMENTTIME;
        public TextView txtIDLINGTIME;
        public TextView txtMAXSPEED;
        public TextView txtDISTANCE;
    }
}

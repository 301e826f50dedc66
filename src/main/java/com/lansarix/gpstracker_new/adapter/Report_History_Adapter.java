/*
 * Builds history report rows, each with a time, location name, speed, km and GPS value, for a list
 * widget. The adapter holds the caller's list and an inflater taken from the context in the
 * constructor. Count, item and id lookups index into that list directly. getView reuses recycled
 * rows through a ViewHolder kept in the view tag, copies five model strings into it and alternates
 * the row colour by position parity.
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
import com.lansarix.gpstracker_new.model.Report_History_Model;

import java.util.ArrayList;

public class Report_History_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * Kept by reference, so rows reflect whatever the list holds when getView runs.
     */
    private ArrayList<Report_History_Model> m_data;

    public Report_History_Adapter(Context _context, ArrayList<Report_History_Model> _data) {
        this.m_context = _context;
        this.m_data = _data;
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
        // Using the position as the id means an id names a slot, not a particular model.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflating and looking up children happens only here, once per new row. Recycled rows
        // come back with their ViewHolder already in the tag.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_history_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView) vi.findViewById(R.id.txtLOCATION);
            holder.txtSPEED = (TextView) vi.findViewById(R.id.txtSPEED);
            holder.txtKM = (TextView) vi.findViewById(R.id.txtKM);
            holder.txtGPS = (TextView) vi.findViewById(R.id.txtGPS);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The location text comes from the model's locationName field. All five setText calls run
        // on every call so recycled rows are fully overwritten.
        Report_History_Model model = m_data.get(position);
        holder.txtDATETIME.setText(model.dateTime);

        holder.txtLOCATION.setText(model.locationName);

        holder.txtSPEED.setText(model.speed);

        holder.txtKM.setText(model.km);

        holder.txtGPS.setText(model.gps);






        // Row 1 (1 % 2 == 1) is white and row 0 is tinted. Because each branch sets a colour, a
        // recycled row never keeps its previous stripe.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    /**
     * Static holder for the row container and its five TextViews, filled once per inflated row.
     */
    static public class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDATETIME;
        public TextView txtLOCATION;
        public TextView txtSPEED;
        public TextView txtKM;
        public TextView txtGPS;
    }
}

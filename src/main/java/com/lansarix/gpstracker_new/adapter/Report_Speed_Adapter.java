/*
 * Shows speed report entries, each a time, location and speed, as alternately coloured list rows.
 * The constructor keeps the caller's list and a LayoutInflater obtained once from the context.
 * Item count, item and id come straight from that list by index. getView makes a new row with a
 * ViewHolder tag only when no recycled view arrives, then fills the three texts and chooses the
 * background from the position's parity.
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
import com.lansarix.gpstracker_new.model.Report_Speed_Model;

import java.util.ArrayList;

public class Report_Speed_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * The caller's own list, so any changes after construction are visible to later getCount and
     * getView calls.
     */
    private ArrayList<Report_Speed_Model> m_data;

    public Report_Speed_Adapter(Context _context, ArrayList<Report_Speed_Model> _data) {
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
        // The index doubles as the id, so ids are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // With no view to recycle, the row is inflated and its children found once, then stored in
        // the tag. Otherwise that tag is read back.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_speed_violation_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView) vi.findViewById(R.id.txtLOCATION);
            holder.txtSPEED = (TextView) vi.findViewById(R.id.txtSPEED);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Each text is set again because recycled rows keep the values they last showed.
        Report_Speed_Model model = m_data.get(position);
        holder.txtDATETIME.setText(model.dateTime);

        holder.txtLOCATION.setText(model.location);

        holder.txtSPEED.setText(model.speed);





        // Even positions get the tint and odd positions get white, so rows 0, 2 and 4 are tinted.
        // Both paths set the colour, which resets reused rows.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    static public class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDATETIME;
        public TextView txtLOCATION;
        public TextView txtSPEED;
    }
}

/*
 * Renders engine report entries as rows with a timestamp, location and status, striped by
 * position. The constructor keeps the caller's list and obtains a LayoutInflater once. getCount,
 * getItem and getItemId work straight off that list by index. getView builds a row and its
 * ViewHolder only when no recycled view is given, then fills the three texts from the model and
 * sets the background by parity.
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
import com.lansarix.gpstracker_new.model.Report_Engine_Model;

import java.util.ArrayList;

public class Report_Engine_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * Shared with the caller rather than copied, so edits made after construction show on later
     * calls.
     */
    private ArrayList<Report_Engine_Model> m_data;

    public Report_Engine_Adapter(Context _context, ArrayList<Report_Engine_Model> _data) {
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
        // The row index serves as the id, so ids are not stable when the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means a fresh row; it is inflated and its children cached in a
        // ViewHolder set as the tag. Any other view reuses its tagged holder.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_engine_usage_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView) vi.findViewById(R.id.txtLOCATION);
            holder.txtSTATUS = (TextView) vi.findViewById(R.id.txtSTATUS);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // All three texts are set on every call, or a reused row would keep stale values.
        Report_Engine_Model model = m_data.get(position);
        holder.txtDATETIME.setText(model.dateTime);

        holder.txtLOCATION.setText(model.location);

        holder.txtSTATUS.setText(model.status);







        // Even positions, such as 0 or 4, get the tint and odd ones get white. Setting the colour
        // on both paths is what resets recycled rows.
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
        public TextView txtSTATUS;
    }
}

/*
 * Turns trip report models into list rows showing a Start or End label with location, time, km and
 * duration, striped by position. The constructor stores the caller's list and a LayoutInflater.
 * getCount, getItem and getItemId read that list by index. getView reuses recycled rows through a
 * ViewHolder kept in the tag, or inflates a new row. It then derives the trip label and its colour
 * from the model's bStartTrip flag and copies the remaining strings.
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
import com.lansarix.gpstracker_new.model.Report_Trip_Model;

import java.util.ArrayList;

public class Report_Trip_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * Shared with the caller, not copied, so rows reflect the list's current contents.
     */
    private ArrayList<Report_Trip_Model> m_data;

    public Report_Trip_Adapter(Context _context, ArrayList<Report_Trip_Model> _data) {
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
        // The position serves as the id, so it follows the slot, not the trip.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // New rows are inflated and have their children cached once. Recycled ones reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_trip_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtTRIP = (TextView) vi.findViewById(R.id.txtTRIP);
            holder.txtLOCATION = (TextView) vi.findViewById(R.id.txtLOCATION);
            holder.txtTIME = (TextView) vi.findViewById(R.id.txtTIME);
            holder.txtKM = (TextView) vi.findViewById(R.id.txtKM);
            holder.txtDURATION = (TextView) vi.findViewById(R.id.txtDURATION);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        Report_Trip_Model model = m_data.get(position);
        // The label is not a model string: a true bStartTrip shows "Start" in the custom colour,
        // and false shows "End" in red. Both text and colour are set on each path, so a recycled
        // Start row shown as an End row loses its old colour.
        if(model.bStartTrip)
        {
            holder.txtTRIP.setText("Start");
            holder.txtTRIP.setTextColor(Color.parseColor("#006400"));
        }
        else {
            holder.txtTRIP.setText("End");
            holder.txtTRIP.setTextColor(Color.RED);
        }
        // The other four texts are overwritten on every call so no values from a recycled row
        // remain.
        holder.txtLOCATION.setText(model.location);

        holder.txtTIME.setText(model.time);

        holder.txtKM.setText(model.km);

        holder.txtDURATION.setText(model.duration);






        // Position 0 is tinted and position 1 is white. Assigning a colour in both branches clears
        // a reused row's previous stripe.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    /**
     * Holds the row container and its five TextViews, including the Start or End label.
     */
    static public class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtTRIP;
        public TextView txtLOCATION;
        public TextView txtTIME;
        public TextView txtKM;
        public TextView txtDURATION;
    }
}

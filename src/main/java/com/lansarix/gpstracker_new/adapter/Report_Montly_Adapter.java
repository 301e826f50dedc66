/*
 * Lists monthly report models in striped rows showing vehicle number, movement time, idling time,
 * max speed and distance. The constructor stores the caller's list and gets a LayoutInflater from
 * the context. getCount, getItem and getItemId index that list directly. getView inflates the row
 * layout only when no recycled view is passed and caches its children in a ViewHolder tag. It then
 * copies the model's five strings in and sets the background by whether the position is odd.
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
import com.lansarix.gpstracker_new.model.Report_Monthly_Model;

import java.util.ArrayList;

public class Report_Montly_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * Points at the caller's list, not a copy, so changes the caller makes are picked up on the
     * next pass.
     */
    private ArrayList<Report_Monthly_Model> m_data;

    public Report_Montly_Adapter(Context _context, ArrayList<Report_Monthly_Model> _data) {
        this.m_context = _context;
        this.m_data = _data;
        // Getting the inflater once here keeps the system-service lookup out of the per-row path.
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
        // The id equals the position, so it moves with the row slot rather than the model.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only new rows are inflated and searched for their children. A recycled row returns its
        // cached holder from getTag, which avoids repeating the findViewById calls.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_monthly_row, null);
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

        // All five fields are rewritten each time, because a recycled row still holds another
        // row's text.
        Report_Monthly_Model model = m_data.get(position);
        holder.txtVEHICLENUMBER.setText(model.vehicleNumber);

        holder.txtMOVEMENTTIME.setText(model.movementTime);

        holder.txtIDLINGTIME.setText(model.idlingTime);

        holder.txtMAXSPEED.setText(model.maxSpeed);

        holder.txtDISTANCE.setText(model.distance);






        // Parity decides the stripe: position 4 is tinted and position 7 is white. Both branches
        // assign a colour so a recycled row loses its old one.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    /**
     * Caches the container and the five TextViews of one inflated row.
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

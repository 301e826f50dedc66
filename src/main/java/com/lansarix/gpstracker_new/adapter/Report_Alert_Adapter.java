/*
 * Turns a list of alert report models into striped rows for a list widget such as ListView. The
 * constructor stores the caller's list and gets a LayoutInflater from the context. getCount,
 * getItem and getItemId read that list by position. getView inflates the row layout only when no
 * view is recycled and caches its children in a ViewHolder kept as the view's tag. It then copies
 * four text fields from the model and sets the row colour from the position's parity.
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
import com.lansarix.gpstracker_new.model.Report_Alert_Model;

import java.util.ArrayList;

public class Report_Alert_Adapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater = null;

    /**
     * Held by reference, not copied, so the caller's later edits show on the next getCount or
     * getView call.
     */
    private ArrayList<Report_Alert_Model> m_data;

    public Report_Alert_Adapter(Context _context, ArrayList<Report_Alert_Model> _data) {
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
        // The position is the id, so an id changes whenever rows are inserted or removed ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Views are inflated and looked up only when there is nothing to recycle; a recycled view
        // already carries its ViewHolder in its tag.
        if (convertView == null) {
            vi = m_inflater.inflate(R.layout.list_report_alert_row, null);
            holder = new ViewHolder();

            holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

            holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
            holder.txtTYPE = (TextView) vi.findViewById(R.id.txtTYPE);
            holder.txtNUMBER = (TextView) vi.findViewById(R.id.txtNUMBER);
            holder.txtALERTMESSAGE = (TextView) vi.findViewById(R.id.txtALERTMESSAGE);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Every text field is reassigned, because a recycled row still shows the values of
        // whatever row it last displayed.
        Report_Alert_Model model = m_data.get(position);
        holder.txtDATETIME.setText(model.dateTime);

        holder.txtTYPE.setText(model.type);
        holder.txtNUMBER.setText(model.number);
        holder.txtALERTMESSAGE.setText(model.alertMessage);







        // Odd positions get white and even ones get the tint, so position 0 is tinted and position
        // 3 is white. Both branches set a colour because a recycled row keeps its old background.
        if (position % 2 == 1)
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbb690"));

        return vi;
    }

    /**
     * Static, so it holds no reference to the adapter; it is filled once when a row is inflated
     * and then reused.
     */
    static public class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDATETIME;
        public TextView txtTYPE;
        public TextView txtNUMBER;
        public TextView txtALERTMESSAGE;
    }
}

package com.lansarix.gpstracker_new.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the vehicle numbers; its selected item is the number as a String.
 */
public class SpinnerVehicleNoAdapter extends ArrayAdapter<String> {

    /**
     * Item i shows vehicleNos.get(i). The closed spinner and its drop-down use the platform's
     * stock layouts.
     */
    public SpinnerVehicleNoAdapter(Context ctx, ArrayList<String> vehicleNos) {
        super(ctx, android.R.layout.simple_spinner_item, vehicleNos);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}

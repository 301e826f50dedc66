/*
 * Holds one trip row; bStartTrip starts false and every string starts empty, not null.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Trip_Model {

    public boolean bStartTrip = false;

    public String location = "";
    public String time = "";
    public String duration = "";
    public String km = "";
}

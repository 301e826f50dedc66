/*
 * Holds one vehicle's live tracking snapshot, from location and ignition through to alert and icon
 * fields.
 */
package com.lansarix.gpstracker_new.model;

public class LiveTrackModel {
    public String vehicleNo;
    public String location;
    public String ignition;
    public String speed;
    public String mobile;
    public String latitude;
    public String longitude;
    public String datetime;
    /**
     * km, orientation and satelliteNo are the only integer fields; the rest, including the
     * coordinates, are strings.
     */
    public int km;
    public String standingSince;
    public String mainPower;
    public String gpsSignalAvilabilty;
    public String idling;
    public String alertStatus;
    public String sos;
    public String statusIcons;
    public int orientation;
    public String iconName;
    public int satelliteNo;
}

/*
 * Holds one route point: time, place, alert and status strings, with odometer, coordinates,
 * heading and speed as floats.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Route_Model {
    public String dateTime;
    public String location;
    public String alertInfo;
    public float odometer;
    public float latitude;
    public float longitude;
    public String ignition;
    public String mainPower;
    public String gpsSignal;
    public float orientation;
    public float speed;
}

/*
 * Holds one history row: location, time, speed, engine, GPS state and km, all strings.
 */
package com.lansarix.gpstracker_new.model;

public class Report_History_Model {

    public String locationName;
    public String dateTime;
    public String speed;
    public String engine;
    public String gps;
    public String km;
}

/*
 * Holds one day's vehicle summary of movement, idling, top speed and distance.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Daywise_Model {
    public String vehicleNumber;
    public String movementTime;
    public String idlingTime;
    public String maxSpeed;
    public String distance;
}

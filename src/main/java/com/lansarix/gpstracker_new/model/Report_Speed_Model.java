/*
 * Holds one speed report row: speed, date-time and location as strings.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Speed_Model {
    public String speed;
    public String dateTime;
    public String location;
}

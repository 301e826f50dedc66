/*
 * Holds one engine report row: status, date-time and location as strings.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Engine_Model {
    public String status;
    public String dateTime;
    public String location;
}

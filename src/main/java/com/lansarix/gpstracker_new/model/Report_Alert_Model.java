/*
 * Holds one alert report row: number, message, date-time and type, all strings.
 */
package com.lansarix.gpstracker_new.model;

public class Report_Alert_Model {
    public String number;
    public String alertMessage;
    public String dateTime;
    public String type;
}

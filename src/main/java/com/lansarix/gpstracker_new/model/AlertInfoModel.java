/*
 * Holds one alert's text and its timestamp, both as plain strings.
 */
package com.lansarix.gpstracker_new.model;

public class AlertInfoModel {
    public String alert;
    public String datetime;
}

/*
 * Holds one expense entry's strings plus a bTotal flag that starts false.
 */
package com.lansarix.gpstracker_new.model;

public class LiveStatusExpenseModel {

    public String billdate;
    public String detail;
    public String amount;
    public String id;
    public String image;
    public boolean bTotal = false;
}

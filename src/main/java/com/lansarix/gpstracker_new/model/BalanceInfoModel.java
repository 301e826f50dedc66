/*
 * Plain data holder for one vehicle's balance record; only balance is numeric.
 */
package com.lansarix.gpstracker_new.model;

public class BalanceInfoModel {
    public String vehicleNo;
    public String rentPlan;
    public float balance;
    public String debit;
    public String credit;
    public String info;
}

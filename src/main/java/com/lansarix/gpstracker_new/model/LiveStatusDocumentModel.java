/*
 * Holds one document's id, name, image, and its issue and expiry dates.
 */
package com.lansarix.gpstracker_new.model;

public class LiveStatusDocumentModel {

    public String docid;
    public String docname;
    public String image;
    public String issuedate;
    public String expirydate;
}

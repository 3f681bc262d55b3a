/*
 * Holds one mobile ID string, set by the constructor or setter and read back by the getter.
 */
package com.portal.printxpert;

public class user {

    private String mobileid;
    private String status;

    public String getMobileid() {
        return mobileid;
    }

    public void setMobileid(String mobileid) {
        this.mobileid = mobileid;
    }

    public user(String mobileid) {
        this.mobileid = mobileid;
    }
}

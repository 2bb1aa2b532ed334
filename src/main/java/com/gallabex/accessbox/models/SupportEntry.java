/*
 * Holds a support entry's contact details, description and ordered device data, and keeps problem
 * as text derived from the description and the device data. setDescription and setDeviceData
 * rebuild problem after each change. setProblem overwrites it until either of those setters is
 * called again.
 */
package com.gallabex.accessbox.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class SupportEntry {
    private String phone;
    private String email;
    private String description;
    private String problem;
    private LinkedHashMap<String, String> deviceData; //insertion order after deserialisation i.e does not change
    private int supportEntryTypeId;
    private String supportEntryTypeName;

    /**
     * String concatenation turns a null description into the text null; e.g. description "Crash"
     * with data {os=7} gives Crash, a blank line, then os = 7.
     */
    private void updateProblem() {
        this.problem = description + "\n\n" + getDeviceDataString();
    }

    public String getDescription() {
        return description;
    }

    public LinkedHashMap<String, String> getDeviceData() {
        return deviceData;
    }

    /**
     * Joins entries in the map's iteration order as key = value separated by " & ", e.g. {os=7,
     * model=X} gives os = 7 & model = X; a null map gives an empty string.
     */
    public String getDeviceDataString() {
        String dataString = "";
        if (deviceData != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : deviceData.entrySet()) {
                if (sb.length() != 0) {
                    sb.append(" & ");
                }
                sb.append(e.getKey() + " = " + e.getValue());
            }
            dataString = sb.toString();
        }
        return dataString;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProblem() {
        return problem;
    }

    public int getSupportEntryTypeId() {
        return supportEntryTypeId;
    }

    public String getSupportEntryTypeName() {
        return supportEntryTypeName;
    }


    public void setDescription(String description) {
        this.description = description;
        updateProblem();
    }

    public void setDeviceData(LinkedHashMap<String, String> deviceData) {
        this.deviceData = deviceData;
        updateProblem();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setSupportEntryTypeId(int supportEntryTypeId) {
        this.supportEntryTypeId = supportEntryTypeId;
    }

    public void setSupportEntryTypeName(String supportEntryTypeName) {
        this.supportEntryTypeName = supportEntryTypeName;
    }
}

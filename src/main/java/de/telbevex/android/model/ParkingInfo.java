/*
 * Gson fills one car park from a JSON entry whose keys match these field names, and
 * ParkingInfoHolder then files it under its id.
 */
package de.telbevex.android.model;

/**
 * A car park of the app's raw resource.
 */
public class ParkingInfo {
    public int id;
    public String name;
    public String street;
    public String house_no;
    public String houseno_description;
    public String zipcode;
    public String city;
    public double latitude;
    public double longitude;
    public String type;
    public String currency;
    public String fees;
    public String parking_description;
    /**
     * Gson sets this field by reflection even though it is private.
     */
    private String working_time;

    public String getWorkingTime() {
        return working_time;
    }
}

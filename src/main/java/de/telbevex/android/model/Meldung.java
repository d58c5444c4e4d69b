package de.telbevex.android.model;

/**
 * A traffic message, a speed camera or a car park with its status; the feed's keys are the field names.
 */
public class Meldung implements IEvent {
    private double latitude;
    private double longitude;
    private String type;

    public int id;
    public String name;
    public String street;
    public String house_no;
    public String houseno_description;
    public String zipcode;
    public String city;
    public String working_time;
    public String currency;
    public String fees;
    public String parking_description;
    /** Capacity and free places of a car park, and the time of that status. */
    public int kap;
    public int frei;
    public String time;

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

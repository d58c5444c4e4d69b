package de.telbevex.android.model;

/**
 * Something shown on the map at a position: a speed camera or a traffic message.
 */
public interface IEvent {
    double getLatitude();

    double getLongitude();

    String getType();
}

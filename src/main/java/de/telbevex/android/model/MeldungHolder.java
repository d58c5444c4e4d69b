package de.telbevex.android.model;

/**
 * The traffic messages of a feed.
 */
public class MeldungHolder extends ListHolder<Meldung> {
}

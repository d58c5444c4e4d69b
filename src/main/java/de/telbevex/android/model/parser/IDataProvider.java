/*
 * Parses traffic feeds into Meldung holders and speed-camera feeds into IEvent holders;
 * JsonDataProvider reads both from JSON.
 */
package de.telbevex.android.model.parser;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;

/**
 * Parses the downloaded feeds.
 */
public interface IDataProvider {
    IListHolder<Meldung> deserializeVerkehr(String data);

    IListHolder<IEvent> deserializeBlitz(String data);
}

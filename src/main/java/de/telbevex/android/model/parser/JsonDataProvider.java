package de.telbevex.android.model.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.ListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;

/**
 * Reads JSON feeds of the form {@code {"list": [ {...}, ... ]}} whose entries have Meldung's field names;
 * speed cameras are read as Meldung too.
 */
public class JsonDataProvider implements IDataProvider {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(IEvent.class, (JsonDeserializer<IEvent>) (json, type, context) -> context.deserialize(json, Meldung.class))
            .create();

    @Override
    public IListHolder<Meldung> deserializeVerkehr(String data) {
        return gson.fromJson(data, MeldungHolder.class);
    }

    @Override
    public IListHolder<IEvent> deserializeBlitz(String data) {
        return gson.fromJson(data, new TypeToken<ListHolder<IEvent>>() {
        }.getType());
    }
}

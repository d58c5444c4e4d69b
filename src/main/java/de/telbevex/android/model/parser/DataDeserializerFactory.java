/*
 * Hands out a new JSON feed parser on each call.
 */
package de.telbevex.android.model.parser;

public final class DataDeserializerFactory {
    private DataDeserializerFactory() {
    }

    public static IDataProvider getDeserializer() {
        return new JsonDataProvider();
    }
}

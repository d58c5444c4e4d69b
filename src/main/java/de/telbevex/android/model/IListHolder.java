package de.telbevex.android.model;

import java.util.List;

/**
 * Holds the list that a feed is parsed into.
 */
public interface IListHolder<T> {
    /**
     * Creates an empty list when the feed had none.
     */
    void ensureList();

    List<T> getList();
}

package de.telbevex.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed's list under the key {@code list}.
 */
public class ListHolder<T> implements IListHolder<T> {
    public List<T> list;

    @Override
    public void ensureList() {
        if (list == null)
            list = new ArrayList<>();
    }

    @Override
    public List<T> getList() {
        return list;
    }
}

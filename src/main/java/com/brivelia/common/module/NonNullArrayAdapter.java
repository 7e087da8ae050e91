/*
 * ArrayAdapter that ignores null or empty input instead of passing it on: null items, null or
 * empty collections and null observers are dropped, so an empty addAll does not notify observers
 * of a change.
 */
package com.brivelia.common.module;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.ArrayAdapter;

import java.util.Collection;

public class NonNullArrayAdapter<T> extends ArrayAdapter<T> {

    public NonNullArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection != null && !collection.isEmpty()) {
            super.addAll(collection);
        }
    }

    @Override
    public void add(T object) {
        if (object != null) {
            super.add(object);
        }
    }
}

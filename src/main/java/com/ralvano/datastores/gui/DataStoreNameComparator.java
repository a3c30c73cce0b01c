/*
 * Orders data stores by name, ignoring case, for findByName; both arguments must be SlpDataStore
 * instances or the casts fail.
 */
package com.ralvano.datastores.gui;

import com.ralvano.schema.dataStore.SlpDataStore;

import java.util.Comparator;

final class DataStoreNameComparator
implements Comparator
{
    DataStoreNameComparator(DataStoreListDialog owner)
    {
    }
    
    @Override
    public final int compare(final Object o1, final Object o2)
    {
        final SlpDataStore first;
        final SlpDataStore second;
        return (first = (SlpDataStore) o1).getName().compareToIgnoreCase(
                (second = (SlpDataStore) o2).getName());
    }
}

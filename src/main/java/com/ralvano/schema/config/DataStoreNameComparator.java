/*
 * Orders SlpDataStore objects by name. It uses compareTo, so the order is case-sensitive, unlike
 * the constant and plugin comparators.
 */
package com.ralvano.schema.config;

import com.ralvano.schema.dataStore.SlpDataStore;

import java.util.Comparator;

class DataStoreNameComparator implements Comparator {

	DataStoreNameComparator(SlpConfig editSlpConfig) {
	}

	public int compare(Object o1, Object o2) {
		SlpDataStore dbc1 = (SlpDataStore)o1;
		SlpDataStore dbc2 = (SlpDataStore)o2;

		return dbc1.getName().compareTo(dbc2.getName());
	}
}

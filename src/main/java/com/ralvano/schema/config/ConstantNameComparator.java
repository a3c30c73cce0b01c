/*
 * Orders SlpConstant objects by name, ignoring case, so that constant lists show in alphabetical
 * order.
 */
package com.ralvano.schema.config;

import java.util.Comparator;

class ConstantNameComparator implements Comparator {

	ConstantNameComparator(SlpConfig editSlpConfig) {
	}

	public int compare(Object o1, Object o2) {
		SlpConstant dbc1 = (SlpConstant)o1;
		SlpConstant dbc2 = (SlpConstant)o2;

		return dbc1.getName().compareToIgnoreCase(dbc2.getName());
	}
}

/*
 * Orders Plugin objects by name, ignoring case; getSortedPlugins uses it to sort the
 * configuration's plugin list in place.
 */
package com.ralvano.schema.config;

import com.ralvano.schemagen.config.Plugin;

import java.util.Comparator;

class PluginNameComparator implements Comparator {

	PluginNameComparator(SlpConfig editSlpConfig) {
	}

	public int compare(Object o1, Object o2) {
		Plugin dbc1 = (Plugin)o1;
		Plugin dbc2 = (Plugin)o2;

		return dbc1.getName().compareToIgnoreCase(dbc2.getName());
	}
}

/*
 * Orders Plugin objects by name ignoring case, for getPluginsFromTable; "beta" sorts before
 * "Gamma".
 */
package com.ralvano.plugin.ui;

import com.ralvano.schemagen.config.Plugin;

import java.util.Comparator;

final class PluginNameComparator implements Comparator
{
    PluginNameComparator(PluginManagerDialog manager)
    {
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        Plugin pos1 = (Plugin)o1;
        Plugin pos2 = (Plugin)o2;

        return pos1.getName().compareToIgnoreCase(pos2.getName());
    }
}

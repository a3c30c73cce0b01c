/*
 * Orders strings ignoring case, used to sort the jar paths in getJarPaths; "a.jar" sorts before
 * "B.jar".
 */
package com.ralvano.plugin.ui;

import java.util.Comparator;

final class StringNameComparator implements Comparator
{
    StringNameComparator(PluginManagerDialog manager)
    {
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        String pos1 = (String)o1;
        String pos2 = (String)o2;

        return pos1.compareToIgnoreCase(pos2);
    }
}

/*
 * Compares two values by natural order, or as strings ignoring case when case sensitivity is off,
 * and reverses the result for descending keys; new keys start as ascending.
 */
package com.ralvano.schema.operations;

import com.ralvano.schemagen.operations.SortKey;
import com.ralvano.schemagen.operations.SortKeyDirection;

public class SlpSortKey extends SortKey {


    public SlpSortKey() {
        super();
        setDirection(SortKeyDirection.ASCENDING);
    }


    @SuppressWarnings({"unchecked"})
    public final int compare(Object o1, Object o2) {
        Boolean caseSensitive = isCaseSensitive();
        int retVal;
        // A null flag counts as case sensitive, and the insensitive branch assumes both values are
        // strings.
        if (caseSensitive == null || caseSensitive)
            retVal = ((Comparable) o1).compareTo(o2);
        else
            retVal = ((String) o1).compareToIgnoreCase((String) o2);
        SortKeyDirection direction = getDirection();
        if (direction == SortKeyDirection.DESCENDING)
            retVal = -retVal;
        return retVal;
    }


    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append('[').append("path=").append(getPath());
        str.append(";direction=").append(getDirection());
        str.append(";caseSensitive=").append(isCaseSensitive()).append(']');
        return str.toString();
    }

}

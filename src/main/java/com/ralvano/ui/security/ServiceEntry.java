/*
 * Combo box item that pairs a display name, returned by toString, with a service id. Equality uses
 * only the id, and the constant hashCode is consistent with that. The SecurityDialog argument is
 * not kept.
 */
package com.ralvano.ui.security;

final class ServiceEntry
{
    private String name;

    long id;

    public ServiceEntry(SecurityDialog parent, String name, long id) {
        this.name = name;
        this.id = id;
    }

    public final String toString() {
        return this.name;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof ServiceEntry))
            return false;

        ServiceEntry otherEntry = (ServiceEntry)other;
        return (this.id == otherEntry.id);
    }

    public final int hashCode() {
        return 0;
    }
}

/*
 * Declares the list-valued run element contract: counting values, reading them as an array or
 * list, and replacing them from a list, an object array or a repeated value.
 */
package com.ralvano.runtime.service.data;

import com.ralvano.Expose;

import java.util.List;

@Expose
public abstract class RunListElement<T> extends RunElement {
    @Expose
    public abstract int getNoOfValues();

    @Expose
    public abstract T[] getValues();

    @Expose
    public abstract List<T> getValuesAsList();

    @Expose
    public abstract void setValues(List<T> values);

    public abstract void fillFromArray(Object[] values);

    public abstract void fillRepeated(Object value, int count);
}

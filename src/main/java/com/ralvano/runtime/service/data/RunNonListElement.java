/*
 * Declares a run element that holds one value, with a getter and a setter.
 */
package com.ralvano.runtime.service.data;

import com.ralvano.Expose;

@Expose
public abstract class RunNonListElement<T> extends RunElement {
    @Expose
    public abstract T getValue();

    @Expose
    public abstract void setValue(T value);
}

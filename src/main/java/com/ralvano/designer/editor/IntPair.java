/*
 * A mutable pair of ints with public first and second fields.
 */
package com.ralvano.designer.editor;

public final class IntPair {
    public int second;
    public int first;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

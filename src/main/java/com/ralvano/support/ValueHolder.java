package com.ralvano.support;

/**
 * Interface for holding an integer value.
 */
public interface ValueHolder {

   /** sets the value. */
   void setValue(int value);

   /** returns the value. */
   int getValue();
}

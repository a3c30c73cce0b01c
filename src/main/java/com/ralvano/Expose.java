/*
 * Declares a marker annotation with no members and default class-file retention.
 */
package com.ralvano;

public @interface Expose {
}

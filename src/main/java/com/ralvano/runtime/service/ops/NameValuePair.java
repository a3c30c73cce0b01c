/*
 * Holds a name with its string value, and decides hashing and equality by the name alone. A probe
 * pair with a null value can therefore find the first pair of that name in a list through indexOf.
 */
package com.ralvano.runtime.service.ops;

/** Name/value pair; equality is decided by the name only.
 */
final class NameValuePair {
  String name;
  String value;
// ========================================================= CONSTRUCTOR
  public NameValuePair(final String name, final String value) {
    this.name  = name;
    this.value = value;
  }
// =================================== hashCode
  @Override
  public final int hashCode() {
    // A null name throws a NullPointerException here and in equals, so every stored pair needs a
    // name.
    return name.hashCode();
  }
// ====================================================== equals
  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof NameValuePair))
      return false;
    final NameValuePair other = (NameValuePair)o;
    return name.equals(other.name);
  }
}

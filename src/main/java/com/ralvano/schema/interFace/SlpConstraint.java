/*
 * Subclasses Constraint without adding or overriding any members.
 */
package com.ralvano.schema.interFace;

import com.ralvano.schemagen.interFace.Constraint;

public class SlpConstraint extends Constraint {
}

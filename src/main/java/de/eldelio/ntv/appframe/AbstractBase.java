/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package de.eldelio.ntv.appframe;

public abstract class AbstractBase {
}

/*
 * Declares an empty abstract class with no fields or methods.
 */
package de.eldelio.ntv.main.video;

public abstract class VideoBaseL {

}

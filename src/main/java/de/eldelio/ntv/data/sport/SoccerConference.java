/*
 * A distinct Match subtype that adds no fields or behaviour of its own.
 */
package de.eldelio.ntv.data.sport;

public class SoccerConference extends Match {

}

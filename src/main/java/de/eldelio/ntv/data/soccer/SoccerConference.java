/*
 * Marker subtype of SoccerGame, which GroupOfGames skips when building logo URLs.
 */
package de.eldelio.ntv.data.soccer;

public class SoccerConference extends SoccerGame {
}

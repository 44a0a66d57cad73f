/*
 * Defines a checked exception type, nested in AnimatedGif, that carries an integer status.
 */
package de.eldelio.robotarms.widget;

public class AnimatedGif {

    public class GifException extends Exception {
        private int status;
    }


}

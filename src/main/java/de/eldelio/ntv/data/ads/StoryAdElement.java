package de.eldelio.ntv.data.ads;

import de.eldelio.ntv.data.content.StoryElement;

/**
 * The place of an ad between the elements of a story line.
 */
public class StoryAdElement extends StoryElement {

    private static final long serialVersionUID = -5853217111431787520L;
}

package de.eldelio.ntv.data.tracking;

import java.util.HashMap;

/**
 * Die Pixel eines Artikels (ntv:statistics), nach ihrem Namen.
 */
public class Statistics extends HashMap<String, Pixel> {

    private static final long serialVersionUID = -7611315009861413117L;
}

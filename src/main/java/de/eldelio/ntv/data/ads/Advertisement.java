package de.eldelio.ntv.data.ads;

public class Advertisement {
}

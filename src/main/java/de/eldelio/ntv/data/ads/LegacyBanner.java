package de.eldelio.ntv.data.ads;

public class LegacyBanner {
}

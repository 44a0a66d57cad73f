package de.eldelio.ntv.data.sport.ad;

public class MatchAdSection {
}

package de.eldelio.ntv.data.sport;

public class SportsFixtures {
}

package de.eldelio.ntv.config;

public class Properties {
}

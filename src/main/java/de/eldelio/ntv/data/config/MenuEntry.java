package de.eldelio.ntv.data.config;

public interface MenuEntry {
}

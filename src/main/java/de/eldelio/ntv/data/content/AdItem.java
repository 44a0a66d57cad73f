package de.eldelio.ntv.data.content;

public interface AdItem {
}

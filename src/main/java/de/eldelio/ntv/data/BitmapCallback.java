package de.eldelio.ntv.data;

public interface BitmapCallback {
}

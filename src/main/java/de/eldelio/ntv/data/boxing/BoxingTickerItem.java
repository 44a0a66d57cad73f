/*
 * Immutable pair of texts for one boxing ticker entry: the main item text and the text shown
 * before it.
 */
package de.eldelio.ntv.data.boxing;

import java.io.Serializable;

public class BoxingTickerItem implements Serializable {

    private final String itemText;
    private final String preText;

    public BoxingTickerItem(final String itemText, final String preText) {
        this.itemText = itemText;
        this.preText = preText;
    }

    public String getItemText() {
        return itemText;
    }

    public String getPreText() {
        return preText;
    }
}

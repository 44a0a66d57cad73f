// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: one ad size a slot accepts.
package io.ixvalor.androidads.adslots;

public class AdSizeConfig {

    private final int width;
    private final int height;

    public AdSizeConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

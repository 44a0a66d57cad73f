// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: takes the URL of the content on screen.
package io.ixvalor.androidads.util;

public interface ContentUrlReceiver {
    void setContentUrl(String url);
}

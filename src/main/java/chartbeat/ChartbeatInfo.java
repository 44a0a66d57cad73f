package chartbeat;

import java.util.List;

/**
 * What Chartbeat is told about the page on screen. Items that lack a value leave it null.
 */
public interface ChartbeatInfo {

    String getTitle();

    default String getUrl() {
        return null;
    }

    default String getSection() {
        return null;
    }

    default List<String> getSections() {
        return null;
    }

    default List<String> getAuthors() {
        return null;
    }
}

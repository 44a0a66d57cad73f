package chartbeat;

import java.util.Collections;
import java.util.List;

public final class ChartbeatUtil {

    private ChartbeatUtil() {
    }

    /**
     * The info's single section as a list; empty without one.
     */
    public static List<String> sections(final ChartbeatInfo info) {
        final String section = info.getSection();
        return section == null ? Collections.emptyList() : Collections.singletonList(section);
    }

    /**
     * A page without a byline has no authors.
     */
    public static List<String> authors(final ChartbeatInfo info) {
        return Collections.emptyList();
    }
}

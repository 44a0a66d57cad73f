package de.eldelio.ntv.data.config;

import de.eldelio.ntv.enums.FeedLayout;

/**
 * A rubric that is not in the configuration, made up at run time for a link (a section, a web
 * page, a sport) so that it can be shown like a configured one.
 */
public class AdhocRubric extends Rubric {

    private static final long serialVersionUID = 6120744911562210447L;

    /**
     * For Rubric.fromJSON, which rebuilds a rubric handed along in a bundle as its own class.
     */
    public AdhocRubric() {
    }

    public AdhocRubric(final MenuItemType type) {
        super(type);
    }

    /**
     * The callers hand the title first (a teaser's target title, a section's title, a headline):
     * it is the rubric's name, which its screen shows as its title.
     */
    public AdhocRubric(final String name, final MenuItemType type, final String id, final MenuItemFeed... feeds) {
        super(id, type, name, feeds);
    }

    /**
     * A rubric of the type whose one feed is the URL.
     */
    public static AdhocRubric forUrl(final MenuItemType type, final String url) {
        return new AdhocRubric(null, type, null, new MenuItemFeed("default", url, type == MenuItemType.EXTERNAL ? FeedLayout.EXTERNAL : FeedLayout.LEFT));
    }
}

package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.sport.Sports;

/**
 * A section of sport tickers; it knows the sport of its tickers.
 */
public class SportsSection extends Section {

    private static final long serialVersionUID = 7540187433460402218L;

    private Sports sport = Sports.GENERIC;
    private String overview;

    public SportsSection() {
        super(Type.SPORTS_TICKER);
    }

    public SportsSection(final Type type) {
        super(type);
    }

    public Sports getSport() {
        return sport;
    }

    public void setSport(final Sports sport) {
        this.sport = sport;
    }

    /**
     * The page with the whole ticker of the section's sport.
     */
    public String getOverview() {
        return overview;
    }

    public void setOverview(final String overview) {
        this.overview = overview;
    }

    public void setSectionName(final String name) {
        setTitle(name);
    }

    public void setSectionType(final Type type) {
        setType(type);
    }

    /**
     * Empty when none of its tickers has anything to show.
     */
    @Override
    public boolean isEmpty() {
        for (final SectionItem item : getSectionItems()) {
            if (!(item instanceof ExternalContent) || !((ExternalContent) item).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}

/*
 * A section holding a list of TV programme days beside the usual items; it counts as empty only
 * when both are empty.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.tv.TVSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV programme of several days.
 */
public class TVScheduleSection extends Section {

    private static final long serialVersionUID = -3683216893305082286L;

    private final List<TVSchedule> schedules = new ArrayList<TVSchedule>();

    public TVScheduleSection() {
        super(Type.TV_SCHEDULE);
    }

    /**
     * The days in order, the list itself.
     */
    public List<TVSchedule> getSchedules() {
        return schedules;
    }

    public List<TVSchedule> getTvScheduleList() {
        return schedules;
    }

    @Override
    public boolean isEmpty() {
        // A section with days but no items and no stocks stays visible; both checks must hold to
        // hide it.
        return schedules.isEmpty() && super.isEmpty();
    }
}

package de.eldelio.ntv.main;

/**
 * The TV programme rubric (see {@link TvScheduleFragment}).
 */
public class TVScheduleFragment extends TvScheduleFragment {
}

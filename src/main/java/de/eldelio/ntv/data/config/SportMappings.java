package de.eldelio.ntv.data.config;

/**
 * Which rubric shows a sport.
 */
public interface SportMappings {

    /**
     * The rubric of a sport.
     */
    interface Mapping {
        String getRubricId();
    }

    /**
     * Null when the sport has no rubric of its own.
     */
    Mapping findMapping(String sportTypeName);
}

// Stand-in for the survey SDK's participation record, which no registry serves: what the reader
// answered to one survey invitation.
package de.peltezo.lib.model;

/**
 * Holds one participation answer: the constructor stores all five values, and each getter returns
 * one of them.
 */
public class SurveyParticipation {

    public enum State {
        SHOW, DOES_NOT_PARTICIPATE, PARTICIPATE
    }

    private final State state;
    private final String sampleIdentifier;
    private final String appIdentifier;
    private final String surveyInvitationId;
    private final long timestamp;

    public SurveyParticipation(State state, String sampleIdentifier, String appIdentifier, String surveyInvitationId, long timestamp) {
        this.state = state;
        this.sampleIdentifier = sampleIdentifier;
        this.appIdentifier = appIdentifier;
        this.surveyInvitationId = surveyInvitationId;
        this.timestamp = timestamp;
    }

    public State getState() {
        return state;
    }

    public String getSampleIdentifier() {
        return sampleIdentifier;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getSurveyInvitationId() {
        return surveyInvitationId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

/*
 * Value object for a locally held request, with a factory that turns a survey participation into a
 * MEASUREPOINT request carrying a JSON payload. The payload records a numeric state code and the
 * participation's sample, app and invitation identifiers. The timestamp is copied from the
 * participation.
 */
package de.peltezo.lib.model;

import logging.Logger;

import org.json.JSONObject;

public class LocalRequest {

    private RequestKind kind;
    /**
     * Defaults to an empty string, which the factory keeps if building the JSON fails.
     */
    private String payload = "";
    private long timestamp;
    private long surveyId;

    public enum RequestKind {
        MEASUREPOINT, OPTOUT, OPTIN;
    }

    /**
     * Erzeugt ein lastRequest PO aus einem übergebenen Survey Participation und setzt
     * die entsprechenden Eigenschaften des PO.
     *
     * @param participation
     * @return LocalRequest PO
     */
    public static LocalRequest fromSurveyParticipation(
            final SurveyParticipation participation) {
        // The factory never sets surveyId, so it stays 0 unless a caller sets it afterwards.
        final LocalRequest lastRequest = new LocalRequest();
        lastRequest.setKind(RequestKind.MEASUREPOINT);

        final JSONObject jsonObject = new JSONObject();
        // Stays 0 if the state is none of the three listed cases; SHOW, DOES_NOT_PARTICIPATE and
        // PARTICIPATE map to 1, 2 and 3.
        int type = 0;

        switch (participation.getState()) {
            case SHOW:
                type = 1;
                break;
            case DOES_NOT_PARTICIPATE:
                type = 2;
                break;
            case PARTICIPATE:
                type = 3;
                break;
        }

        // If any put fails, the error is logged and the request is still returned. Both setters
        // come after the puts, so it then has an empty payload and a timestamp of 0.
        try {
            jsonObject.put("type", type);
            jsonObject.put("sampleIdentifier", participation.getSampleIdentifier());
            jsonObject.put("appIdentifier", participation.getAppIdentifier());
            jsonObject.put("surveyInvitationId", participation.getSurveyInvitationId());

            lastRequest.setTimestamp(participation.getTimestamp());

            lastRequest.setPayload(jsonObject.toString());
        } catch (final Exception e) {
            Logger.error("LOCALREQUEST ERROR", e.getMessage());
        }
        return lastRequest;
    }

    public void setKind(final RequestKind requestKind) {
        kind = requestKind;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    public RequestKind getKind() {
        return kind;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(final long surveyId) {
        this.surveyId = surveyId;
    }


}

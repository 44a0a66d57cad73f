/*
 * An event log carrying a UUID and a list of typed properties, serialized to and from JSON after
 * the base and name fields and tagged with type "event".
 */
package app.telemetry.model;

import java.util.List;
import java.util.UUID;

import parsing.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import serialization.JsonWriterUtils;

public class EventLog extends AbstractLog {

    private UUID id;
    private List typedProperties;

    public UUID getId() {
        return id;
    }

    public void setId(final UUID id) {
        this.id = id;
    }

    public List getTypedProperties() {
        return typedProperties;
    }

    public void setTypedProperties(List typedProperties) {
        this.typedProperties = typedProperties;
    }

    @Override
    public void read(JSONObject object) throws JSONException {
        super.read(object);
        // UUID.fromString throws IllegalArgumentException on a malformed id, and getString throws
        // JSONException when id is missing.
        setId(UUID.fromString(object.getString("id")));
        setTypedProperties(JsonUtils.readTypedProperties(object));
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        stringer.key("id").value(getId());
        JsonWriterUtils.writeArray(stringer, "typedProperties", getTypedProperties());
    }

    @Override
    public String getType() {
        // This string is the type tag for event logs.
        return "event";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final EventLog eventLog = (EventLog) o;

        // Id and properties are compared null-safely: two nulls match, one null does not.
        if (id != null ? !id.equals(eventLog.id) : eventLog.id != null) return false;
        return typedProperties != null ? typedProperties.equals(eventLog.typedProperties) : eventLog.typedProperties == null;

    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 31, with null counting as 0, matching the fields
        // that equals compares.
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (typedProperties != null ? typedProperties.hashCode() : 0);
        return result;
    }
}

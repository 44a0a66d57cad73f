/*
 * Extends the base log model with a name that is read from JSON, written to JSON and compared
 * alongside the base fields.
 */
package app.telemetry.model;

import logs.BaseLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class AbstractLog extends BaseLog {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void read(JSONObject object) throws JSONException {
        super.read(object);
        // getString throws JSONException when "name" is absent, so every stored log must carry a
        // name.
        setName(object.getString("name"));
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        stringer.key("name").value(getName());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means logs of different subclasses are never
        // equal, even with matching fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final AbstractLog that = (AbstractLog) o;

        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}

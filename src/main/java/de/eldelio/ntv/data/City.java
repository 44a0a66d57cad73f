/*
 * Models a city with name, state, key and zipcode, built either from a braced string stored in
 * preferences or through setters. Equality and hashing use only the key and the city name.
 * getDisplayName builds a label from name, zipcode and state and caches it.
 */
package de.eldelio.ntv.data;

import static app.util2.CommonUtils.hasText;
import static app.util2.CommonUtils.isEmpty;
import static app.util2.CommonUtils.nullToEmpty;

import java.io.Serializable;
import java.util.StringTokenizer;

public class City implements Serializable {

	private static final long serialVersionUID = -6724662111435174334L;
	private String city = null;
	private String state = null;
	private String key = null;
	private String zipcode = null;
	private String wmo = null;
	private String displayString = null;
	private boolean isGermany = true;

	/**
	 * A null name, key or zipcode becomes an empty string; state is kept as given and may stay
	 * null.
	 */
	public City(String a_city, String a_state, String a_key, String a_zipcode) {
		city = nullToEmpty(a_city);
		state = a_state;
		key = nullToEmpty(a_key);
		zipcode = nullToEmpty(a_zipcode);
	}

	public City() {
	}

	public String getCity() {
		return city;
	}

	public String getDisplayName() {
		// Built once and cached, and later setters leave it unchanged. Berlin, 10551, Berlin gives
		// "Berlin (10551, Berlin)"; with only a state it is "Berlin (Berlin)"; with neither it is
		// just the name.
		if (displayString == null) {
			displayString = city;
			String tail = null;
			if (hasText(zipcode)) {
				tail = " (" + zipcode;
			}
			if (hasText(state)) {
				tail = (tail == null ? " (" + state : tail + ", " + state);
			}
			if (hasText(tail)) {
				displayString += tail + ")";
			}
		}
		return displayString;
	}
	
	public String getKey() {
		// Falls back to the zipcode when the key is empty.
		return (isEmpty(key)) ? zipcode : key;
	}

	public String getState() {
		return state;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof City)) {
			return false;
		}

		final City that = (City) obj;

		// Compares the raw key field, not getKey(), so the zipcode fallback plays no part in
		// equality.
		if (this.key == null) {
			if (that.key != null) {
				return false;
			}
		} else {
			if (that.key == null) {
				return false;
			}
			if (!this.key.equals(that.key)) {
				return false;
			}
		}
		
		if (this.city == null) {
			if (that.city != null) {
				return false;
			}
		} else {
			if (that.city == null) {
				return false;
			}
			if (!this.city.equals(that.city)) {
				return false;
			}
		}
		return true;
	}

	public void setCity(String city) {
		this.city = nullToEmpty(city);
	}

	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}

	public void setGermany(boolean germany) {
		isGermany = germany;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Sums only the fields that equals compares, so equal cities hash alike.
		if (city != null) {
			result += city.hashCode();
		}
		if (key != null) {
			result += key.hashCode();
		}

		return result;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setWmo(String wmo) {
		this.wmo = wmo;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = nullToEmpty(zipcode);
	}

	@Override
	public String toString() {
		return "City{" +
				"city='" + city + '\'' +
				", state='" + state + '\'' +
				", key='" + key + '\'' +
				", zipcode='" + zipcode + ", " +
				"wmo='" + wmo + '\'' +
				", display='" + displayString +
				", isgermany='" + isGermany + '\'' +
				'}';
	}

	public static City parse(String imploded) {
		// Braces act as delimiters and empty tokens are skipped. "{Berlin}{Berlin}{u33db8}{10551}"
		// gives name, state, key and zipcode in that order. With fewer than four tokens, nextToken
		// throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(imploded, "}{");
		City city = new City(st.nextToken(), st.nextToken(), st.nextToken(),
				st.nextToken());
		// Rejects a city whose effective key has five characters or fewer; "u33db8" has six and
		// passes.
		if (city.getKey() == null || city.getKey().length() <= 5) {
			return null;
		}
		// Optional trailing tokens are read in this order: wmo, display string, then the Germany
		// flag.
		if (st.hasMoreTokens()) {
			city.setWmo(st.nextToken());
		}
		if (st.hasMoreTokens()) {
			city.setDisplayString(st.nextToken());
		}
		if (st.hasMoreTokens()) {
			city.setGermany(Boolean.valueOf(st.nextToken()));
		}
		return city;
	}
}

/*
 * Vector of cities; truncate drops every entry past the tenth.
 */
package de.eldelio.ntv.data;

import java.util.Vector;

public class CityList extends Vector<City> {

    CityList() {
    }

    public void truncate() {
        if (size() > 10) {
            setSize(10);
        }
    }

}

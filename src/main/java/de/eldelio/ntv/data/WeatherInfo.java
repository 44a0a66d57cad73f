package de.eldelio.ntv.data;

import java.io.Serializable;

/**
 * The place and time a weather forecast is for.
 */
public class WeatherInfo implements Serializable {

    private static final long serialVersionUID = 3309116006658711052L;
}

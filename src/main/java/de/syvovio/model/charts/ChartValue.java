/*
 * Carries one bar of a chart: a value and a second value, their display texts, a label and a
 * colour, each set through its own setter. The numbers start at 0 and the strings at null until
 * they are set.
 */
package de.syvovio.model.charts;

import java.io.Serializable;

/**
 * Ein Balken eines Diagramms: Wert (und Vergleichswert), Beschriftung und Farbe.
 */
public class ChartValue implements Serializable {

    private static final long serialVersionUID = 8904813400932203713L;

    private float value;
    private float secondValue;
    private String color;
    private String label;
    /**
     * Stored apart from the float value. This class never derives one from the other, so each
     * setter changes only its own field.
     */
    private String valueText;
    private String secondValueText;

    public float getValue() {
        return value;
    }

    public void setValue(final float value) {
        this.value = value;
    }

    public float getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(final float secondValue) {
        this.secondValue = secondValue;
    }

    /**
     * The colour as "#RRGGBB", null for the default.
     */
    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(final String valueText) {
        this.valueText = valueText;
    }

    public String getSecondValueText() {
        return secondValueText;
    }

    public void setSecondValueText(final String secondValueText) {
        this.secondValueText = secondValueText;
    }
}

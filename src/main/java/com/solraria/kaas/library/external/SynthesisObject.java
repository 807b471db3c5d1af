/*
 * Mutable bean filled field by field through its setters. The value is typed Object, so a reader
 * casts it to whatever type the item carries. Fields left unset stay null.
 */
package com.solraria.kaas.library.external;

import org.joda.time.DateTime;

/**
 * One value of a vehicle data item, with its time, unit and error code (0 when none).
 */
public class SynthesisObject {
    private Object value;
    private DateTime timestamp;
    private Unit unit;
    /**
     * A primitive, so it can never be null and reads as 0 until setError is called.
     */
    private int error;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Unlike VehicleDataResponse.BaseItem.toString, this includes the error code.
        return "SynthesisObject{value=" + value + ", timestamp=" + timestamp + ", unit=" + unit + ", error=" + error + '}';
    }
}

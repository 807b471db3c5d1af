package com.solraria.kaas.library.external;

/**
 * The unit of a vehicle data value. Its value is the unit code the vehicle uses.
 */
public enum Unit {
    NONE(0),
    PERCENT(1),
    VOLT(2),
    AMPERE_HOUR(3),
    CELSIUS(4),
    KILOMETER_PER_HOUR(5),
    REVOLUTIONS_PER_MINUTE(6),
    KILOMETER(7),
    BAR(8),
    DEGREE(9),
    LITER(10);

    private final int value;

    Unit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Unit valueOf(int value) {
        for (Unit unit : values()) {
            if (unit.value == value) {
                return unit;
            }
        }
        throw new IllegalArgumentException("No unit with code " + value);
    }
}

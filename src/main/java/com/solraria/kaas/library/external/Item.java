package com.solraria.kaas.library.external;

/**
 * A vehicle data item. Its value is the item code the vehicle uses.
 */
public enum Item {
    ITEM_ANON0(0),
    ITEM_TRANSMISSION(1),
    ITEM_STATEOFCHARGE(2),
    ITEM_GAS_LEVEL(3),
    ITEM_FUELLEVEL(4),
    ITEM_IGNITIONSTATUS(5),
    ITEM_BATTERYVOLTAGE(6),
    ITEM_BATTERYCAPACITY(7),
    ITEM_ENGINEOIL_REMAININGLIFE(8),
    ITEM_COOLANTTEMPERATURE(9),
    ITEM_VEHICLESPEED(10),
    ITEM_ENGINESPEED(11),
    ITEM_GNSS_POSITION(12),
    ITEM_ODOMETER(13),
    ITEM_TYREPRESSUREFRONTLEFT(14),
    ITEM_TYREPRESSUREFRONTRIGHT(15),
    ITEM_TYREPRESSUREREARLEFT(16),
    ITEM_TYREPRESSUREREARRIGHT(17),
    ITEM_DOORS_CLOSE_STATUS(18),
    ITEM_DOORS_LOCK_STATUS(19),
    ITEM_WINDOWS_CLOSE_STATUS(20);

    private final long value;

    Item(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * A code without an item throws IllegalArgumentException, as Enum.valueOf does for names.
     */
    public static Item valueOf(Long value) {
        for (Item item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No item with code " + value);
    }

    public static Item valueOf(int value) {
        return valueOf((long) value);
    }
}

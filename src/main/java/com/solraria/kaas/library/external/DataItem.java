/*
 * Maps each vehicle data kind to the ordered list of item entries the vehicle reads for it, each
 * with the size its value takes in an answer. Most kinds use one entry; TRANSMISSION_POSITION uses
 * two and TIRE_PRESSURE four.
 */
package com.solraria.kaas.library.external;

import java.util.Arrays;
import java.util.List;

/**
 * A piece of vehicle data for getVehicleData, made of the items the vehicle reads for it. The
 * length of an entry is the size its value takes in an answer.
 */
public enum DataItem {
    TRANSMISSION_POSITION(new Entry(Item.ITEM_ANON0, 3), new Entry(Item.ITEM_TRANSMISSION, 3)),
    STATE_OF_CHARGE(new Entry(Item.ITEM_STATEOFCHARGE, 5)),
    GAS_LEVEL(new Entry(Item.ITEM_GAS_LEVEL, 5)),
    FUEL_LEVEL(new Entry(Item.ITEM_FUELLEVEL, 5)),
    IGNITION_STATUS(new Entry(Item.ITEM_IGNITIONSTATUS, 3)),
    BATTERY_VOLTAGE(new Entry(Item.ITEM_BATTERYVOLTAGE, 5)),
    BATTERY_CAPACITY(new Entry(Item.ITEM_BATTERYCAPACITY, 5)),
    REMAINING_ENGINE_OIL_LIFE(new Entry(Item.ITEM_ENGINEOIL_REMAININGLIFE, 5)),
    COOLANT_TEMPERATURE(new Entry(Item.ITEM_COOLANTTEMPERATURE, 5)),
    VEHICLE_SPEED(new Entry(Item.ITEM_VEHICLESPEED, 5)),
    ENGINE_SPEED(new Entry(Item.ITEM_ENGINESPEED, 5)),
    GPS_LOCATION(new Entry(Item.ITEM_GNSS_POSITION, 17)),
    ODOMETER(new Entry(Item.ITEM_ODOMETER, 5)),
    /**
     * Four entries of length 5 each, so a full tire pressure answer spans 4 × 5 = 20 in total.
     */
    TIRE_PRESSURE(new Entry(Item.ITEM_TYREPRESSUREFRONTLEFT, 5), new Entry(Item.ITEM_TYREPRESSUREFRONTRIGHT, 5),
            new Entry(Item.ITEM_TYREPRESSUREREARLEFT, 5), new Entry(Item.ITEM_TYREPRESSUREREARRIGHT, 5)),
    DOORS_CLOSE_STATUS(new Entry(Item.ITEM_DOORS_CLOSE_STATUS, 4)),
    DOORS_LOCK_STATUS(new Entry(Item.ITEM_DOORS_LOCK_STATUS, 4)),
    WINDOWS_STATUS(new Entry(Item.ITEM_WINDOWS_CLOSE_STATUS, 4));

    public final List<Entry> dataItems;

    DataItem(Entry... entries) {
        // Arrays.asList gives a fixed-size list backed by the varargs array: entry order is kept,
        // and add or remove throws UnsupportedOperationException.
        this.dataItems = Arrays.asList(entries);
    }

    public static final class Entry {
        public final Item item;
        public final int length;

        Entry(Item item, int length) {
            this.item = item;
            this.length = length;
        }
    }
}

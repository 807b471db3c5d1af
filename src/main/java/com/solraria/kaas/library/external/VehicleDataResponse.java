/*
 * Result model for vehicle data: one public, mutable field per known item, each a VehicleData
 * wrapper around a BaseItem that holds the raw value, time, unit and error code. The typed
 * BaseItem subclasses only narrow the constructor's value type, and getValue still returns Object.
 * The tyre, door and window wrappers add per-position fields that are filled afterwards through
 * setters, while the other wrappers only delegate to their item. toString prints every field, so
 * unset fields show as null.
 */
package com.solraria.kaas.library.external;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Vehicle data read by getVehicleData. A field stays null when its data was not asked for or the
 * vehicle reported an error for it; items without a field of their own are kept in generic.
 */
public class VehicleDataResponse {
    /**
     * Public, non-final fields with no accessors: whoever builds the response assigns them
     * directly, and readers must null-check each one.
     */
    public TransmissionPosition transmissionPosition;
    public StateOfCharge stateOfCharge;
    public GasLevel gasLevel;
    public FuelLevel fuelLevel;
    public IgnitionStatus ignitionStatus;
    public BatteryVoltage batteryVoltage;
    public BatteryCapacity batteryCapacity;
    public RemainingEngineOilLife remainingEngineOilLife;
    public CoolantTemperature coolantTemperature;
    public VehicleSpeed vehicleSpeed;
    public EngineSpeed engineSpeed;
    /**
     * Wraps a single BaseItem, so the position comes back in whatever value type that item
     * carries, read through getValue.
     */
    public GpsLocation gpsLocation;
    public Odometer odometer;
    /**
     * One field covers the four tyre-pressure items of Item; the per-wheel values live in the
     * TirePressure setters, not in separate fields here.
     */
    public TirePressure tirePressure;
    public DoorsCloseStatus doorsCloseStatus;
    public DoorsLockStatus doorsLockStatus;
    /**
     * Named windowsStatus rather than after its type, and toString prints it under that same name.
     */
    public WindowsCloseStatus windowsStatus;
    /**
     * Final and created empty, so it is never null; the list itself stays mutable and is filled
     * with add.
     */
    public final List<BaseItem> generic = new ArrayList<>();

    @Override
    public String toString() {
        // String concatenation calls String.valueOf on each field, so unset fields print as null
        // instead of throwing.
        return "VehicleDataResponse{"
                + "transmissionPosition=" + transmissionPosition + ", "
                + "stateOfCharge=" + stateOfCharge + ", "
                + "gasLevel=" + gasLevel + ", "
                + "fuelLevel=" + fuelLevel + ", "
                + "ignitionStatus=" + ignitionStatus + ", "
                + "batteryVoltage=" + batteryVoltage + ", "
                + "batteryCapacity=" + batteryCapacity + ", "
                + "remainingEngineOilLife=" + remainingEngineOilLife + ", "
                + "coolantTemperature=" + coolantTemperature + ", "
                + "vehicleSpeed=" + vehicleSpeed + ", "
                + "engineSpeed=" + engineSpeed + ", "
                + "gpsLocation=" + gpsLocation + ", "
                + "odometer=" + odometer + ", "
                + "tirePressure=" + tirePressure + ", "
                + "doorsCloseStatus=" + doorsCloseStatus + ", "
                + "doorsLockStatus=" + doorsLockStatus + ", "
                + "windowsStatus=" + windowsStatus + ", "
                + "generic=" + generic + '}';
    }

    /**
     * One value with its time, unit and error code (0 when none).
     */
    public static class BaseItem {
        /**
         * Typed Object so one class can hold every value type; the subclasses below fix the type
         * only at construction.
         */
        private final Object value;
        private final DateTime time;
        private final Unit unit;
        /**
         * A primitive, so it cannot be null, and callers must pass a code even when the read
         * succeeded.
         */
        private final int error;

        /**
         * Stores the arguments as given, without null checks, so value, time and unit may each be
         * null.
         */
        public BaseItem(Object value, DateTime time, Unit unit, int error) {
            this.value = value;
            this.time = time;
            this.unit = unit;
            this.error = error;
        }

        public Object getValue() {
            return value;
        }

        public DateTime getTime() {
            return time;
        }

        public Unit getUnit() {
            return unit;
        }

        public int getError() {
            return error;
        }

        @Override
        public String toString() {
            // Leaves out the error code, so two items that differ only in error print the same;
            // SynthesisObject.toString does include it.
            return "{value=" + value + ", time=" + time + ", unit=" + unit + '}';
        }
    }

    /**
     * FloatItem and its sibling subclasses add no state or behaviour; they only restrict what the
     * constructor accepts, and a reader still has to cast the Object from getValue, for example to
     * Float.
     */
    public static class FloatItem extends BaseItem {
        public FloatItem(Float value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    public static class LongItem extends BaseItem {
        public LongItem(Long value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    public static class IntegerItem extends BaseItem {
        public IntegerItem(Integer value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    public static class StringItem extends BaseItem {
        public StringItem(String value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    public static class BooleanItem extends BaseItem {
        public BooleanItem(Boolean value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    /**
     * Keeps the List reference itself as the value, so later changes to that list show through
     * getValue.
     */
    public static class FloatArrayItem extends BaseItem {
        public FloatArrayItem(List<Float> value, DateTime time, Unit unit, int error) {
            super(value, time, unit, error);
        }
    }

    /**
     * A piece of vehicle data holding the item it was read from.
     */
    public abstract static class VehicleData {
        /**
         * Final and set once. The wrapper exposes the item's value, time and unit but not its
         * error, which is reached only through getItem.
         */
        private final BaseItem item;

        /**
         * Package-private constructor on an abstract class, so only classes in this package can
         * add new kinds of vehicle data; the public subclasses here are built with new.
         */
        VehicleData(BaseItem item) {
            this.item = item;
        }

        public BaseItem getItem() {
            return item;
        }

        /**
         * Delegates without a null check, so a wrapper built with a null item throws
         * NullPointerException here and in getTime and getUnit.
         */
        public Object getValue() {
            return item.getValue();
        }

        public DateTime getTime() {
            return item.getTime();
        }

        public Unit getUnit() {
            return item.getUnit();
        }

        @Override
        public String toString() {
            // Uses String.valueOf rather than item.toString, so a null item prints as null instead
            // of throwing.
            return String.valueOf(item);
        }
    }

    /**
     * TransmissionPosition and the similar plain wrappers below add nothing to VehicleData; only
     * their type tells which kind of data the item holds.
     */
    public static class TransmissionPosition extends VehicleData {
        public TransmissionPosition(BaseItem item) {
            super(item);
        }
    }

    public static class StateOfCharge extends VehicleData {
        public StateOfCharge(BaseItem item) {
            super(item);
        }
    }

    public static class GasLevel extends VehicleData {
        public GasLevel(BaseItem item) {
            super(item);
        }
    }

    public static class FuelLevel extends VehicleData {
        public FuelLevel(BaseItem item) {
            super(item);
        }
    }

    public static class IgnitionStatus extends VehicleData {
        public IgnitionStatus(BaseItem item) {
            super(item);
        }
    }

    public static class BatteryVoltage extends VehicleData {
        public BatteryVoltage(BaseItem item) {
            super(item);
        }
    }

    public static class BatteryCapacity extends VehicleData {
        public BatteryCapacity(BaseItem item) {
            super(item);
        }
    }

    public static class RemainingEngineOilLife extends VehicleData {
        public RemainingEngineOilLife(BaseItem item) {
            super(item);
        }
    }

    public static class CoolantTemperature extends VehicleData {
        public CoolantTemperature(BaseItem item) {
            super(item);
        }
    }

    public static class VehicleSpeed extends VehicleData {
        public VehicleSpeed(BaseItem item) {
            super(item);
        }
    }

    public static class EngineSpeed extends VehicleData {
        public EngineSpeed(BaseItem item) {
            super(item);
        }
    }

    public static class GpsLocation extends VehicleData {
        public GpsLocation(BaseItem item) {
            super(item);
        }
    }

    public static class Odometer extends VehicleData {
        public Odometer(BaseItem item) {
            super(item);
        }
    }

    public static class TirePressure extends VehicleData {
        /**
         * Boxed and null until set, so a wheel without a reading stays null; the item passed to
         * the constructor is kept by the superclass but not used to fill these.
         */
        private Float frontLeft;
        private Float frontRight;
        private Float rearLeft;
        private Float rearRight;

        public TirePressure(BaseItem item) {
            super(item);
        }

        public Float getFrontLeft() {
            return frontLeft;
        }

        public void setFrontLeft(Float frontLeft) {
            this.frontLeft = frontLeft;
        }

        public Float getFrontRight() {
            return frontRight;
        }

        public void setFrontRight(Float frontRight) {
            this.frontRight = frontRight;
        }

        public Float getRearLeft() {
            return rearLeft;
        }

        public void setRearLeft(Float rearLeft) {
            this.rearLeft = rearLeft;
        }

        public Float getRearRight() {
            return rearRight;
        }

        public void setRearRight(Float rearRight) {
            this.rearRight = rearRight;
        }

        @Override
        public String toString() {
            // Overrides VehicleData.toString, so the wrapped item's value, time and unit are not
            // printed, only the four wheels.
            return "{frontLeft=" + frontLeft + ", frontRight=" + frontRight + ", rearLeft=" + rearLeft + ", rearRight=" + rearRight + '}';
        }
    }

    /**
     * NOT_AVAILABLE is a state of its own, distinct from null, which a status field holds while no
     * state has been set.
     */
    public enum DoorCloseState { OPEN, CLOSED, NOT_AVAILABLE }

    public enum DoorLockState { LOCKED, UNLOCKED, NOT_AVAILABLE }

    public enum WindowCloseState { OPEN, CLOSED, NOT_AVAILABLE }

    public static class DoorsCloseStatus extends VehicleData {
        /**
         * oneDoor is stored beside the per-position fields as a separate value; nothing here
         * derives it from them or keeps the two consistent.
         */
        private DoorCloseState oneDoor;
        private DoorCloseState doorFrontLeft;
        private DoorCloseState doorFrontRight;
        private DoorCloseState doorRearLeft;
        private DoorCloseState doorRearRight;
        private DoorCloseState rearLid;
        private DoorCloseState frontLid;

        /**
         * Fills none of the seven positions; each starts null and is set through its setter.
         */
        public DoorsCloseStatus(BaseItem item) {
            super(item);
        }

        public DoorCloseState getOneDoor() {
            return oneDoor;
        }

        public void setOneDoor(DoorCloseState oneDoor) {
            this.oneDoor = oneDoor;
        }

        public DoorCloseState getDoorFrontLeft() {
            return doorFrontLeft;
        }

        public void setDoorFrontLeft(DoorCloseState doorFrontLeft) {
            this.doorFrontLeft = doorFrontLeft;
        }

        public DoorCloseState getDoorFrontRight() {
            return doorFrontRight;
        }

        public void setDoorFrontRight(DoorCloseState doorFrontRight) {
            this.doorFrontRight = doorFrontRight;
        }

        public DoorCloseState getDoorRearLeft() {
            return doorRearLeft;
        }

        public void setDoorRearLeft(DoorCloseState doorRearLeft) {
            this.doorRearLeft = doorRearLeft;
        }

        public DoorCloseState getDoorRearRight() {
            return doorRearRight;
        }

        public void setDoorRearRight(DoorCloseState doorRearRight) {
            this.doorRearRight = doorRearRight;
        }

        public DoorCloseState getRearLid() {
            return rearLid;
        }

        public void setRearLid(DoorCloseState rearLid) {
            this.rearLid = rearLid;
        }

        public DoorCloseState getFrontLid() {
            return frontLid;
        }

        public void setFrontLid(DoorCloseState frontLid) {
            this.frontLid = frontLid;
        }

        @Override
        public String toString() {
            // Prints only its own seven fields and drops the wrapped item's value, time and unit.
            return "{" + "oneDoor=" + oneDoor + ", " + "doorFrontLeft=" + doorFrontLeft + ", " + "doorFrontRight=" + doorFrontRight + ", " + "doorRearLeft=" + doorRearLeft + ", " + "doorRearRight=" + doorRearRight + ", " + "rearLid=" + rearLid + ", " + "frontLid=" + frontLid + '}';
        }
    }

    public static class DoorsLockStatus extends VehicleData {
        /**
         * Same layout as DoorsCloseStatus but typed DoorLockState, so a lock reading cannot be
         * stored in a close-status field.
         */
        private DoorLockState oneDoor;
        private DoorLockState doorFrontLeft;
        private DoorLockState doorFrontRight;
        private DoorLockState doorRearLeft;
        private DoorLockState doorRearRight;
        private DoorLockState rearLid;
        private DoorLockState frontLid;

        /**
         * Like DoorsCloseStatus, leaves all seven positions null for the caller to set.
         */
        public DoorsLockStatus(BaseItem item) {
            super(item);
        }

        public DoorLockState getOneDoor() {
            return oneDoor;
        }

        public void setOneDoor(DoorLockState oneDoor) {
            this.oneDoor = oneDoor;
        }

        public DoorLockState getDoorFrontLeft() {
            return doorFrontLeft;
        }

        public void setDoorFrontLeft(DoorLockState doorFrontLeft) {
            this.doorFrontLeft = doorFrontLeft;
        }

        public DoorLockState getDoorFrontRight() {
            return doorFrontRight;
        }

        public void setDoorFrontRight(DoorLockState doorFrontRight) {
            this.doorFrontRight = doorFrontRight;
        }

        public DoorLockState getDoorRearLeft() {
            return doorRearLeft;
        }

        public void setDoorRearLeft(DoorLockState doorRearLeft) {
            this.doorRearLeft = doorRearLeft;
        }

        public DoorLockState getDoorRearRight() {
            return doorRearRight;
        }

        public void setDoorRearRight(DoorLockState doorRearRight) {
            this.doorRearRight = doorRearRight;
        }

        public DoorLockState getRearLid() {
            return rearLid;
        }

        public void setRearLid(DoorLockState rearLid) {
            this.rearLid = rearLid;
        }

        public DoorLockState getFrontLid() {
            return frontLid;
        }

        public void setFrontLid(DoorLockState frontLid) {
            this.frontLid = frontLid;
        }

        @Override
        public String toString() {
            return "{" + "oneDoor=" + oneDoor + ", " + "doorFrontLeft=" + doorFrontLeft + ", " + "doorFrontRight=" + doorFrontRight + ", " + "doorRearLeft=" + doorRearLeft + ", " + "doorRearRight=" + doorRearRight + ", " + "rearLid=" + rearLid + ", " + "frontLid=" + frontLid + '}';
        }
    }

    public static class WindowsCloseStatus extends VehicleData {
        private WindowCloseState oneWindow;
        private WindowCloseState windowFrontLeft;
        private WindowCloseState windowFrontRight;
        private WindowCloseState windowRearLeft;
        private WindowCloseState windowRearRight;
        /**
         * Uses WindowCloseState, so the roof reads as OPEN, CLOSED or NOT_AVAILABLE just like a
         * window.
         */
        private WindowCloseState roofOpen;

        /**
         * Leaves all six fields null; only the setters fill them.
         */
        public WindowsCloseStatus(BaseItem item) {
            super(item);
        }

        public WindowCloseState getOneWindow() {
            return oneWindow;
        }

        public void setOneWindow(WindowCloseState oneWindow) {
            this.oneWindow = oneWindow;
        }

        public WindowCloseState getWindowFrontLeft() {
            return windowFrontLeft;
        }

        public void setWindowFrontLeft(WindowCloseState windowFrontLeft) {
            this.windowFrontLeft = windowFrontLeft;
        }

        public WindowCloseState getWindowFrontRight() {
            return windowFrontRight;
        }

        public void setWindowFrontRight(WindowCloseState windowFrontRight) {
            this.windowFrontRight = windowFrontRight;
        }

        public WindowCloseState getWindowRearLeft() {
            return windowRearLeft;
        }

        public void setWindowRearLeft(WindowCloseState windowRearLeft) {
            this.windowRearLeft = windowRearLeft;
        }

        public WindowCloseState getWindowRearRight() {
            return windowRearRight;
        }

        public void setWindowRearRight(WindowCloseState windowRearRight) {
            this.windowRearRight = windowRearRight;
        }

        public WindowCloseState getRoofOpen() {
            return roofOpen;
        }

        public void setRoofOpen(WindowCloseState roofOpen) {
            this.roofOpen = roofOpen;
        }

        @Override
        public String toString() {
            // Omits the wrapped item, as the door status classes do.
            return "{" + "oneWindow=" + oneWindow + ", " + "windowFrontLeft=" + windowFrontLeft + ", " + "windowFrontRight=" + windowFrontRight + ", " + "windowRearLeft=" + windowRearLeft + ", " + "windowRearRight=" + windowRearRight + ", " + "roofOpen=" + roofOpen + '}';
        }
    }
}

/*
 * Immutable request: the constructor sets all eight fields, and the getters only read them back,
 * with no setters or defaults. Every field is a boxed or reference type, so any may be null, and a
 * caller must check before unboxing the version, the action count or the online flag.
 */
package com.solraria.kaas.library.external;

import org.joda.time.DateTime;

/**
 * Asks to update a virtual key, identified by its id or, when there is none, by its integrator id.
 */
public class UpdateVirtualKeyRequest {
    private final String id;
    private final String integratorId;
    /**
     * Boxed Long, unlike the primitive version in VirtualKey, so an absent version stays null
     * instead of reading as 0.
     */
    private final Long version;
    private final DateTime validityStartDate;
    private final DateTime validityEndDate;
    private final Integer accessDeviceNumberOfActionsAllowed;
    private final String accessDeviceActionsAllowed;
    private final Boolean flagAccessDevicePublicKeyOnline;

    /**
     * Stores the arguments as given, without checks; Joda DateTime is immutable, so keeping the
     * two date references shares no mutable state.
     */
    public UpdateVirtualKeyRequest(String id, String integratorId, Long version, DateTime validityStartDate,
                                   DateTime validityEndDate, Integer accessDeviceNumberOfActionsAllowed,
                                   String accessDeviceActionsAllowed, Boolean flagAccessDevicePublicKeyOnline) {
        this.id = id;
        this.integratorId = integratorId;
        this.version = version;
        this.validityStartDate = validityStartDate;
        this.validityEndDate = validityEndDate;
        this.accessDeviceNumberOfActionsAllowed = accessDeviceNumberOfActionsAllowed;
        this.accessDeviceActionsAllowed = accessDeviceActionsAllowed;
        this.flagAccessDevicePublicKeyOnline = flagAccessDevicePublicKeyOnline;
    }

    public String getId() {
        return id;
    }

    public String getIntegratorId() {
        return integratorId;
    }

    public Long getVersion() {
        return version;
    }

    public DateTime getValidityStartDate() {
        return validityStartDate;
    }

    public DateTime getValidityEndDate() {
        return validityEndDate;
    }

    public Integer getAccessDeviceNumberOfActionsAllowed() {
        return accessDeviceNumberOfActionsAllowed;
    }

    public String getAccessDeviceActionsAllowed() {
        return accessDeviceActionsAllowed;
    }

    public Boolean getFlagAccessDevicePublicKeyOnline() {
        return flagAccessDevicePublicKeyOnline;
    }

    @Override
    public String toString() {
        // Prints only the two ids and the version; the validity dates, action settings and online
        // flag are left out.
        return "UpdateVirtualKeyRequest{id='" + id + "', integratorId='" + integratorId + "', version=" + version + '}';
    }
}

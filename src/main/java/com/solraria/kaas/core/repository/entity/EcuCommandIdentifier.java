package com.solraria.kaas.core.repository.entity;

/**
 * EcuCommandJsonMapper copies both fields unchanged into EcuCommandJson, nulls included. A field
 * added here needs mapping there as well.
 */
public class EcuCommandIdentifier {

    /**
     * The ID of the command
     **/
    private String commandId;

    /**
     * The encoded command
     **/
    private String encodedCommand;

    /**
     * @return The command id
     **/
    public final String getCommandId() {
        return commandId;
    }

    /**
     * @param commandId The command id to set
     **/
    public final void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    /**
     * @return The command value
     **/
    public final String getEncodedCommand() {
        return encodedCommand;
    }

    /**
     * @param encodedCommand The command value to set
     **/
    public final void setEncodedCommand(String encodedCommand) {
        this.encodedCommand = encodedCommand;
    }

}

/*
 * Carries four string values for one register record, each kept exactly as set and null until its
 * setter is called.
 */
package com.umeng.apptrack.param;

public class UmengApptrackGetRegisterAnalysis {
    private String registerId;
    /**
     * The three Ds fields are plain strings, so no format or ordering among them is checked here.
     */
    private String eventDs;
    private String activateDs;
    private String clickDs;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getEventDs() {
        return eventDs;
    }

    public void setEventDs(String eventDs) {
        this.eventDs = eventDs;
    }

    public String getActivateDs() {
        return activateDs;
    }

    public void setActivateDs(String activateDs) {
        this.activateDs = activateDs;
    }

    public String getClickDs() {
        return clickDs;
    }

    public void setClickDs(String clickDs) {
        this.clickDs = clickDs;
    }
}

/*
 * Mutable settings model used in both directions: it is read from the server, edited through its
 * setters, and then wrapped in ModuleInfoRoot for the set-module-info requests.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * The settings of a box module, read from the server by MAC address and sent back when changed.
 */
public class ModuleInfo {
    private String moduleName;
    /**
     * The two offsets default to 0 when the JSON leaves them out.
     */
    private int startTimeOffset;
    private int endTimeOffset;
    /**
     * Both flags default to false when absent. Their getters are named getAllowIn and getAllowOut
     * rather than isAllowIn and isAllowOut.
     */
    private boolean allowIn, allowOut;
    private int btxPower;

    public boolean getAllowIn() {
        return this.allowIn;
    }

    public boolean getAllowOut() {
        return this.allowOut;
    }

    public int getBtxPower() {
        return this.btxPower;
    }

    public int getEndTimeOffset() {
        return this.endTimeOffset;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public int getStartTimeOffset() {
        return this.startTimeOffset;
    }

    public void setAllowIn(boolean allowIn) {
        this.allowIn = allowIn;
    }

    public void setAllowOut(boolean allowOut) {
        this.allowOut = allowOut;
    }

    public void setBtxPower(int btxPower) {
        this.btxPower = btxPower;
    }

    public void setEndTimeOffset(int endTimeOffset) {
        this.endTimeOffset = endTimeOffset;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setStartTimeOffset(int startTimeOffset) {
        this.startTimeOffset = startTimeOffset;
    }
}

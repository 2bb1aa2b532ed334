/*
 * Mutable holder for the five command strings the server can prepare for a box, one field for each
 * kind. Every field starts null, so a non-null getter shows which command a reply carried.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * Commands the server builds for the box. Each reply fills only the one it was asked for; the
 * fragments keep one instance to tell which command a box answer belongs to.
 */
public class BluetoothCommands {
    private String batteryCommand;
    private String timeCommand;
    private String setTimeCommand;
    private String setFkeyCommand;
    private String setModuleInfoCommand;

    public String getBatteryCommand() {
        return this.batteryCommand;
    }

    public String getSetFkeyCommand() {
        return this.setFkeyCommand;
    }

    public String getSetModuleInfoCommand() {
        return this.setModuleInfoCommand;
    }

    public String getSetTimeCommand() {
        return this.setTimeCommand;
    }

    public String getTimeCommand() {
        return this.timeCommand;
    }

    public void setBatteryCommand(String batteryCommand) {
        this.batteryCommand = batteryCommand;
    }

    public void setSetFkeyCommand(String setFkeyCommand) {
        this.setFkeyCommand = setFkeyCommand;
    }

    public void setSetModuleInfoCommand(String setModuleInfoCommand) {
        this.setModuleInfoCommand = setModuleInfoCommand;
    }

    public void setSetTimeCommand(String setTimeCommand) {
        this.setTimeCommand = setTimeCommand;
    }

    /**
     * This sets timeCommand, not setTimeCommand. The setter for setTimeCommand is
     * setSetTimeCommand, and the two names are easy to confuse.
     */
    public void setTimeCommand(String timeCommand) {
        this.timeCommand = timeCommand;
    }
}

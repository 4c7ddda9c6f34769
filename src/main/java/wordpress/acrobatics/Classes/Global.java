/*
 * Static holder for one settings id, shared by every caller in the process.
 */
package wordpress.acrobatics.Classes;

public class Global {
    public static int settingsId;

    public static int getSettingsId() {
        return settingsId;
    }

    public static void setSettingsId(int settings_id) {
        Global.settingsId = settings_id;
    }
}

/*
 * Carries the reply of the authentication call and also serves as the row type of the
 * saved-settings table. DatabaseHelper reads its name, URL and login key when it inserts, updates
 * or matches rows, and SettingsAdapter shows the name and tags each row with settings_id.
 */
package wordpress.acrobatics.Classes;

public class Authentication {
    private String request_status,login_key,settings_name;
    /**
     * Kept as an int to match the integer settingsId key of the local table.
     */
    private int settings_id;
    private String settings_url;

    public int getSettings_id() {
        return settings_id;
    }

    public void setSettings_id(int settings_id) {
        this.settings_id = settings_id;
    }

    public String getSettings_url() {
        return settings_url;
    }

    public String getRequest_status() {
        return request_status;
    }

    public String getLogin_key() {
        return login_key;
    }

    public String getSettings_name() {
        return settings_name;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public void setSettings_name(String settings_name) {
        this.settings_name = settings_name;
    }

    public void setSettings_url(String settings_url) {
        this.settings_url = settings_url;
    }
}

/*
 * Holds the reply to the get_wm_acrobatics request declared in ApiSettingsInterface: grid, access
 * and logout settings, the visitor IP, a selected role with the roles to choose from, and a list
 * of level_1 entries that each pair an IP address with an allow status. Every member is a private
 * field with a plain getter and setter, and no method holds logic. The level_1 list is what
 * userListAdapter shows.
 */
package wordpress.acrobatics.Classes;

import java.util.List;

public class Acrobatics {
    /**
     * Flag-like settings are kept as strings, and so are the request parameters of the same names
     * that getWordpressUsers sends.
     */
    private String allow_grid;
    private String selected_role;
    private List<Role> availble_roles;
    private String selected_role_status;
    private String visitor_ip,grid_color;
    private String allow_access_status,force_logout_status,allow_access, force_logout;
    /**
     * This field has the same name as its element type, so the accessors below spell the class out
     * as wordpress.acrobatics.Classes.level_1 to keep the type apart from the field.
     */
    private List<level_1> level_1;

    public String getSelected_role_status() {
        return selected_role_status;
    }

    public void setSelected_role_status(String selected_role_status) {
        this.selected_role_status = selected_role_status;
    }

    public String getSelected_role() {
        return selected_role;
    }

    public void setSelected_role(String selected_role) {
        this.selected_role = selected_role;
    }

    public List<Role> getAvailble_roles() {
        return availble_roles;
    }

    public void setAvailble_roles(List<Role> availble_roles) {
        this.availble_roles = availble_roles;
    }

    public String getAllow_grid() {
        return allow_grid;
    }

    public void setAllow_grid(String allow_grid) {
        this.allow_grid = allow_grid;
    }

    public String getVisitor_ip() {
        return visitor_ip;
    }

    public void setVisitor_ip(String visitor_ip) {
        this.visitor_ip = visitor_ip;
    }

    public String getGrid_color() {
        return grid_color;
    }

    public void setGrid_color(String grid_color) {
        this.grid_color = grid_color;
    }

    public String getAllow_access() {
        return allow_access;
    }

    public void setAllow_access(String allow_access) {
        this.allow_access = allow_access;
    }

    public String getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(String force_logout) {
        this.force_logout = force_logout;
    }

    public String getAllow_access_status() {
        return allow_access_status;
    }

    public void setAllow_access_status(String allow_access_status) {
        this.allow_access_status = allow_access_status;
    }

    public String getForce_logout_status() {
        return force_logout_status;
    }

    public void setForce_logout_status(String force_logout_status) {
        this.force_logout_status = force_logout_status;
    }

    public List<wordpress.acrobatics.Classes.level_1> getLevel_1() {
        return level_1;
    }

    public void setLevel_1(List<wordpress.acrobatics.Classes.level_1> level_1) {
        this.level_1 = level_1;
    }
}

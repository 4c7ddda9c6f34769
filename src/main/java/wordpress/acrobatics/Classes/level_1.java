/*
 * One per-IP entry of the Acrobatics reply, holding an IP address and an allow status string.
 * userListAdapter treats the entry as allowed only when that string equals "true".
 */
package wordpress.acrobatics.Classes;

public class level_1 {
    private String allow_status;
    private String ip_addpress;

    public String getIp_addpress() {
        return ip_addpress;
    }

    public void setIp_addpress(String ip_addpress) {
        this.ip_addpress = ip_addpress;
    }

    public String getAllow_status() {
        return allow_status;
    }

    public void setAllow_status(String allow_status) {
        this.allow_status = allow_status;
    }
}

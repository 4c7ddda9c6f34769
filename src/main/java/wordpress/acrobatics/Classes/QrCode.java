/*
 * Holds a URL and the qr_hash that getAuthentication sends, and has getters only.
 */
package wordpress.acrobatics.Classes;

public class QrCode {
    private String url,qr_hash;

    public String getUrl() {
        return url;
    }

    public String getQr_hash() {
        return qr_hash;
    }
}

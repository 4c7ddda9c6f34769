/*
 * Declares two form-encoded Retrofit POST calls against the base URL of whatever Retrofit instance
 * builds this interface. getAuthentication trades a qr_hash for an Authentication. Its login_key
 * is the first field that getWordpressUsers sends, along with the grid, access, role and delete
 * settings, to get back an Acrobatics reply. Each method only returns a Call, so nothing is sent
 * until the caller executes or enqueues it.
 */
package wordpress.acrobatics.Classes;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiSettingsInterface {
    @FormUrlEncoded
    @POST("authentication")
    public Call<Authentication> getAuthentication(@Field("qr_hash") String qr_hash,
                                                  @Field("android_app") String android_app);

    @FormUrlEncoded
    @POST("get_wm_acrobatics")
    public Call<Acrobatics> getWordpressUsers(@Field("login_key") String loginKey,
                                              @Field("allow_grid") String allow_grid,
                                              @Field("visitor_ip") String visitor_ip,
                                              @Field("grid_color") String grid_color,
                                              @Field("allow_access") String allow_access,
                                              @Field("force_logout") String force_logout,
                                              @Field("android_app") String android_app,
                                              @Field("selected_role") String selected_role,
                                              @Field("delete_grid_request") String delete_grid_request);
}

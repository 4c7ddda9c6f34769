/*
 * Runs a three-step screen for controlling one visitor's session on a remote server. The server's
 * URL and login key come from a locally stored settings row. onCreate reads the user and role data
 * passed as JSON in the Intent extras, loads that settings row, sends a first request and wires up
 * the views. Each button press rewrites the shared request fields through set_params and then
 * calls get_acrobatics, which sends all of those fields and redraws the step containers and button
 * label from the reply. navigation_control must run after every visibility change so that Next and
 * Previous match the step on screen.
 */
package wordpress.acrobatics;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wordpress.acrobatics.Classes.Acrobatics;
import wordpress.acrobatics.Classes.ApiSettings;
import wordpress.acrobatics.Classes.ApiSettingsInterface;
import wordpress.acrobatics.Classes.DatabaseHelper;
import wordpress.acrobatics.Classes.Global;
import wordpress.acrobatics.Classes.Role;
import wordpress.acrobatics.Classes.level_1;

public class GridDashboard extends AppCompatActivity implements View.OnClickListener {
    ConstraintLayout step1,step2,step3,logout;
    ConstraintLayout navigation;
    CardView redGrid,greenGrid,blueGrid;
    Button allowGrid,forceLogout,next,previous;
     Intent intent;
     Bundle bundle;
    level_1 current_user;
    boolean redToggle,greenToggle,blueToggle;
    /**
     * Read once, when the activity is constructed; it picks which stored settings row supplies the
     * server URL and login key.
     */
    int settingsId = Global.getSettingsId();
    List<Role> roles = new ArrayList<Role>();
    /**
     * These strings are sent as they are on every get_acrobatics call and keep their values
     * between calls. A field that a set_params case does not assign keeps its last value; for
     * example, the "allow_access" case keeps the grid_color chosen in onClick.
     */
    String allow_grid="",visitor_ip="",grid_color="",allow_access="false",force_logout="false",selected_role="",delete_grid_request="";
    Spinner roleSpinner;
    String settingsName,settingsUrl,loginKey,android_app;
    ArrayAdapter roleAdapter;
    Gson gson;
    Acrobatics acrobatics;
    ProgressBar loadingIcon;
    DatabaseHelper databaseHelper;
    ApiSettingsInterface apiSettingsInterface;
    /**
     * The dialog cannot be cancelled, so the user must pick a button. Yes switches the request
     * fields to a forced logout and sends them at once; No leaves everything unchanged.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    set_params("logout");
                    get_acrobatics();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_dashboard);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.acro_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        step1 = findViewById(R.id.allowGridContainer);
        step2 = findViewById(R.id.controlContainer);
        step3 = findViewById(R.id.gridContainer);
        logout = findViewById(R.id.logoutContainer);
        navigation = findViewById(R.id.navigationContainer);
        gson = new Gson();
        intent = getIntent();
        bundle = intent.getExtras();
        // The launching Intent must carry "current_user" and "acrobatics" extras as JSON strings,
        // because both are deserialized here without a check.
        current_user = gson.fromJson(bundle.getString("current_user"), level_1.class);
        acrobatics = gson.fromJson(bundle.getString("acrobatics"), Acrobatics.class);
        roles = acrobatics.getAvailble_roles();
        // An empty status is turned into "false", so the equals("false") test in onClick picks the
        // Allow action for a user with no status.
        allow_grid = current_user.getAllow_status().equals("") ? "false" : current_user.getAllow_status();
        String btnName = allow_grid.equals("true") ? "Remove Grid" : "Allow Grid";
        visitor_ip = current_user.getIp_addpress();
        roleSpinner = findViewById(R.id.rolesSpinner);
        loadingIcon = findViewById(R.id.loadingIcon);
        databaseHelper = new DatabaseHelper(this);
        // The cursor is closed on both branches, whether or not the settings row exists.
        Cursor settings = databaseHelper.get_settings_by_id(settingsId);
        if (settings.moveToFirst()){
            settingsUrl = settings.getString(settings.getColumnIndex("settingsUrl"));
            loginKey = settings.getString(settings.getColumnIndex("settingsLoginKey"));
            settingsName = settings.getString(settings.getColumnIndex("settingsName"));
            // The package name is sent to the server as the android_app request field.
            android_app = getPackageName();
            settings.close();
        }
        else{
            settings.close();
            Toast.makeText(getApplicationContext(),"Settings Url Not Found",Toast.LENGTH_LONG).show();
            //go back to main activity
            startActivity(new Intent(GridDashboard.this,MainActivity.class));
            finish();
            return;
        }
        // Retrofit delivers the callback on the main thread after onCreate has returned, so the
        // buttons assigned by set_clickable_items exist by the time the reply touches them.
        get_acrobatics();
        // This must run before the setText and navigation_control calls below, because it assigns
        // allowGrid, next and previous.
        set_clickable_items();
        set_role_adapter();
        allowGrid.setText(btnName);
        navigation_control();
    }
    public void set_role_adapter(){
        // ArrayAdapter shows each Role through its toString. The role that is sent is read later
        // by spinner position in set_params, not from this listener.
        roleAdapter = new ArrayAdapter<Role>(getApplicationContext(), android.R.layout.simple_spinner_item, roles);
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roleSpinner.setAdapter(roleAdapter);
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
            {
                Role selectedRole = (Role) adapter.getSelectedItem();
                String selectedlist = "";
                if (!selectedRole.getRole_value().equals("")) {
                    selectedlist = selectedRole.getRole_value().equals(null) ? "" : selectedRole.getRole_value();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Looks up the three colour cards and four buttons and sends all their clicks to this
     * activity's onClick.
     */
    public void set_clickable_items(){
        redGrid = findViewById(R.id.redGrid);
        greenGrid = findViewById(R.id.greenGrid);
        blueGrid = findViewById(R.id.blueGrid);
        allowGrid = findViewById(R.id.allowGrid);
        forceLogout = findViewById(R.id.forceLogout);
        next = findViewById(R.id.nextBtn);
        previous = findViewById(R.id.prevBtn);
        redToggle = false;
        greenToggle = false;
        blueToggle = false;
        redGrid.setOnClickListener(this);
        greenGrid.setOnClickListener(this);
        blueGrid.setOnClickListener(this);
        allowGrid.setOnClickListener(this);
        forceLogout.setOnClickListener(this);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each test compares the view id with one resource id, so only one branch runs per click.
        // Each colour card records its colour and then asks for access.
        if(R.id.redGrid == v.getId()){
            grid_color = "red";
            allow_access_request();
        }
        if(R.id.greenGrid == v.getId()){
            grid_color = "green";
            allow_access_request();
        }
        if(R.id.blueGrid == v.getId()){
            grid_color = "blue";
            allow_access_request();
        }
        // The button toggles: while allow_grid is "false" it sends an allow request, and otherwise
        // a remove request.
        if(R.id.allowGrid == v.getId()){
            if(allow_grid.equals("false")) {
                set_params("allow_grid");
                get_acrobatics();
            }
            else{
                set_params("remove_grid");
                get_acrobatics();
            }
        }
        if(R.id.forceLogout == v.getId()){
            // The logout itself runs only if the user confirms, through dialogClickListener.
            showMessage("Confirmation","Do you want to logout this user?");

        }
        // Next moves one container forward, from step 1 to step 2 or from step 2 to step 3; on
        // step 3 or the logout container it does nothing.
        if(R.id.nextBtn == v.getId()){
            if(step1.getVisibility() == View.VISIBLE) {
                step1.setVisibility(View.GONE);
                step2.setVisibility(View.VISIBLE);
                navigation_control();
            }
            else if(step2.getVisibility() == View.VISIBLE) {
                step2.setVisibility(View.GONE);
                step3.setVisibility(View.VISIBLE);
                navigation_control();
            }
        }
        // Previous moves one container back in the same way and does nothing on step 1.
        if(R.id.prevBtn == v.getId()){
            if(step3.getVisibility() == View.VISIBLE) {
                step3.setVisibility(View.GONE);
                step2.setVisibility(View.VISIBLE);
                navigation_control();
            }
            else if(step2.getVisibility() == View.VISIBLE) {
                step2.setVisibility(View.GONE);
                step1.setVisibility(View.VISIBLE);
                navigation_control();
            }
        }
    }
    /**
     * A client is built from settingsUrl on every call, and all nine request fields are sent
     * together. The loading icon stays visible until a reply is handled.
     */
    public void get_acrobatics() {
        loadingIcon.setVisibility(View.VISIBLE);
        apiSettingsInterface = ApiSettings.getApiClient(settingsUrl).create(ApiSettingsInterface.class);
        apiSettingsInterface.getWordpressUsers(loginKey,allow_grid,visitor_ip,grid_color,allow_access,force_logout,android_app,selected_role,delete_grid_request).enqueue(new Callback<Acrobatics>() {
            @Override
            public void onResponse(Call<Acrobatics> call, Response<Acrobatics> response) {
                // On a non-success HTTP reply the status code is shown and all screen state is
                // left as it was.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    loadingIcon.setVisibility(View.GONE);
                    return;
                }
                acrobatics = response.body();
                // A reply of "login_key_step" means the session is no longer valid, and the else
                // branch returns to MainActivity.
                if(!acrobatics.getAllow_grid().equals("login_key_step")) {
                    // The button label follows the server's allow state only when the reply is
                    // about this user's IP address.
                    if (acrobatics.getAllow_grid().equals("true") && acrobatics.getVisitor_ip().equals(current_user.getIp_addpress())){
                        allowGrid.setText("Remove Grid");
                        navigation_control();
                    }
                    if (acrobatics.getAllow_grid().equals("false") && acrobatics.getVisitor_ip().equals(current_user.getIp_addpress())) {
                        allowGrid.setText("Allow Grid");
                        navigation_control();
                    }
                    // When the reply's access status equals the visitor IP, only the logout
                    // container is shown and all three steps are hidden.
                    if (acrobatics.getAllow_access_status().equals(visitor_ip)) {
                        logout.setVisibility(View.VISIBLE);
                        step1.setVisibility(View.GONE);
                        step2.setVisibility(View.GONE);
                        step3.setVisibility(View.GONE);
                        navigation_control();
                    }
                    else{
                        // After a forced-logout request the screen always goes to UserProfile, but
                        // the success dialog appears only when the server reports "true".
                        if(force_logout.equals("true")){
                            if("true".equals(acrobatics.getForce_logout_status())){
                                showMessageSuccess("Success!","User logged out successfully.");
                            }
                            Intent intent = new Intent(GridDashboard.this,UserProfile.class);
                            intent.putExtra("settingsId",Global.getSettingsId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        logout.setVisibility(View.GONE);
                        step1.setVisibility(View.VISIBLE);
                        step2.setVisibility(View.GONE);
                        step3.setVisibility(View.GONE);
                        // This branch is reached after an access request (allow_access "true")
                        // whose reply status did not match the visitor IP, so it is shown as a
                        // failed login.
                        if(allow_access.equals("true")){
                            showMessageSuccess("Failed","Login failed please try again");
                        }
                        // Resets the role picker to the first role for the next attempt.
                        roleSpinner.setSelection(0);
                        navigation_control();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"Session Disconnected! Please scan QR code again to proceed.",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(GridDashboard.this,MainActivity.class);
                    // finish comes before startActivity, so this screen leaves the back stack.
                    finish();
                    startActivity(intent);
                }
                loadingIcon.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<Acrobatics> call, Throwable t) {
                // On a network or parsing failure the error is shown and the app returns to
                // MainActivity, without hiding the loading icon.
                Toast.makeText(getApplicationContext(),t.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                Intent intent = new Intent(GridDashboard.this,MainActivity.class);
                finish();
                startActivity(intent);
            }
        });
    }
    /**
     * Maps an action name to a full set of request fields. An unknown name leaves every field
     * unchanged.
     */
    public void set_params(String action){
        switch (action){
            case "allow_grid":
                allow_grid = "true";
                visitor_ip = current_user.getIp_addpress();
                grid_color = "";
                allow_access = "";
                force_logout = "";
                selected_role = "";
                break;
            case "remove_grid":
                allow_grid = "false";
                visitor_ip = current_user.getIp_addpress();
                grid_color = "";
                allow_access = "";
                force_logout = "";
                selected_role = "";
                break;
            case "allow_access":
                allow_grid = "true";
                visitor_ip = current_user.getIp_addpress();
                allow_access = "true";
                force_logout = "false";
                // The role value is read at the spinner's current position in the same list the
                // adapter shows.
                selected_role = roles.get(roleSpinner.getSelectedItemPosition()).getRole_value();
                break;
            case "logout":
                allow_grid = "false";
                visitor_ip = current_user.getIp_addpress();
                grid_color = "";
                allow_access = "false";
                force_logout = "true";
                selected_role = "";
                break;
            case "reset":
                allow_grid = "false";
                visitor_ip = current_user.getIp_addpress();
                grid_color = "";
                allow_access = "false";
                force_logout = "false";
                selected_role = "";
                break;
        }
    }
    public void allow_access_request(){
        // Access can be requested only once the grid is allowed; otherwise the user is only told
        // to allow it first.
        if(allow_grid.equals("true")) {
            set_params("allow_access");
            get_acrobatics();
        }
        else{
            Toast.makeText(this, "Allow grid first to proceed",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a confirmation dialog that cannot be cancelled, with Yes and No both handled by
     * dialogClickListener.
     */
    public void showMessage(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message).setPositiveButton("Yes",dialogClickListener)
                .setNegativeButton("No", dialogClickListener);
        builder.show();
    }
    public void showMessageSuccess(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message)
                .setNegativeButton("OK", null);
        builder.show();
    }
    /**
     * The four checks run in order, so if several containers were visible the last matching one
     * would set the final button state. A disabled button is made unclickable and greyed out, and
     * an enabled one gets the active colour.
     */
    public void navigation_control(){
        if(step1.getVisibility() == View.VISIBLE){
            next.setClickable(false);
            next.setTextColor(Color.parseColor("#cccccc"));
            previous.setClickable(false);
            previous.setTextColor(Color.parseColor("#cccccc"));
            // On step 1, Next is enabled only once the grid is allowed, which keeps the user from
            // reaching the colour grid too early.
            if(allow_grid.equals("true")){
                next.setClickable(true);
                next.setTextColor(Color.parseColor("#0062cc"));
            }
        }
        if(step2.getVisibility() == View.VISIBLE){
            next.setClickable(true);
            next.setTextColor(Color.parseColor("#0062cc"));
            previous.setClickable(true);
            previous.setTextColor(Color.parseColor("#0062cc"));
        }
        if(step3.getVisibility() == View.VISIBLE){
            next.setClickable(false);
            next.setTextColor(Color.parseColor("#cccccc"));
            previous.setClickable(true);
            previous.setTextColor(Color.parseColor("#0062cc"));
        }
        // While the logout container is shown, both navigation buttons are disabled.
        if(logout.getVisibility() == View.VISIBLE){
            next.setClickable(false);
            next.setTextColor(Color.parseColor("#cccccc"));
            previous.setClickable(false);
            previous.setTextColor(Color.parseColor("#cccccc"));
        }
    }

}

/*
 * Shows the users that a saved session's server reports, and lets the user open one or send a grid
 * delete for a visitor. startup reads the settings id from the launching intent and loads that
 * session's url, login key and name from DatabaseHelper. It then calls get_acrobatics, which sends
 * every request field to the server and rebuilds the list from the asynchronous reply. A swipe
 * sets visitor_ip and delete_grid_request for a single call. A tap converts the chosen level_1
 * entry and the whole reply to JSON with Gson and opens GridDashboard. Error statuses on the first
 * request, a missing session, a disconnected login key or an empty user list send the user back to
 * MainActivity.
 */
package wordpress.acrobatics;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import wordpress.acrobatics.Classes.level_1;
import wordpress.acrobatics.Classes.userListAdapter;

public class UserProfile extends AppCompatActivity {
    private RecyclerView userRecyclerview;
    /**
     * Replaced by each successful reply. The click listener reads it at tap time, so positions
     * match the adapter built from the same list.
     */
    private List<level_1> usersList = new ArrayList<level_1>();
    private userListAdapter userAdapter;
    private Acrobatics acrobatics;
    private Gson gson;
    private ApiSettingsInterface apiSettingsInterface;
    private Intent intent;
    private Bundle bundle;
    private  ProgressBar progressBar;
    // user input for acrobatics api
    private String allow_grid = "";
    private String visitor_ip = "";
    private String grid_color = "";
    private String allow_access = "";
    private String force_logout = "";
    private String selected_role = "";
    private String delete_grid_request = "";
    // for platform
    private String android_app;
    private String settingsName;
    private String settingsUrl;
    private String loginKey;

    private DatabaseHelper databaseHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startup();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, including right after onCreate, startup
        // inflates the layout again, re-reads the session and fetches the list again.
        startup();
    }
    public void startup(){
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.acro_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        gson = new Gson();
        intent = getIntent();
        bundle = intent.getExtras();
        // A missing extra reads as 0 from the bundle, and that id is then looked up like any
        // other.
        final   int settingsId = bundle.getInt("settingsId");
        databaseHelper = new DatabaseHelper(this);
         Cursor cursor = databaseHelper.get_settings_by_id( settingsId);
        userRecyclerview = findViewById(R.id.usersListView);
        userRecyclerview.setLayoutManager(new LinearLayoutManager(this));
         progressBar = findViewById(R.id.progressBar);

        // Only the first row is read, and the cursor is closed on both branches.
        if(cursor.moveToFirst()){

            settingsUrl = cursor.getString(cursor.getColumnIndex("settingsUrl"));
            loginKey = cursor.getString(cursor.getColumnIndex("settingsLoginKey"));
            settingsName = cursor.getString(cursor.getColumnIndex("settingsName"));
            // The package name is sent with every list request.
            android_app = getPackageName();
            cursor.close();
        }else{
            // With no matching row there is no url or key to ask with, so the screen closes.
            cursor.close();
            Toast.makeText(getApplicationContext(), "Settings Url Not Found", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

       //called the acrobatics api method
        get_acrobatics();

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT |ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Dragging to reorder is turned off; only left or right swipes are handled.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // the item tag holds the visitor ip; send a one-off delete request for it
                // The fields are set for one call and cleared right away, which is enough because
                // the request values are read when get_acrobatics builds the call, not when it
                // returns.
                visitor_ip = (String) viewHolder.itemView.getTag();
                delete_grid_request = "true";
                get_acrobatics();
                visitor_ip = "";
                delete_grid_request = "";

            }

        }).attachToRecyclerView(userRecyclerview);
    }

    public void get_acrobatics(){
        // The progress bar stays visible until a reply is handled. It is hidden on an error status
        // and after the list is set; the other branches leave the screen.
        progressBar.setVisibility(View.VISIBLE);
        // A client is requested on every call for the stored url that startup read, and the login
        // key from the same row is sent with it.
        apiSettingsInterface = ApiSettings.getApiClient(settingsUrl).create(ApiSettingsInterface.class);
        Call<Acrobatics> call = apiSettingsInterface.getWordpressUsers(loginKey,allow_grid,visitor_ip,grid_color,allow_access,force_logout,android_app,selected_role,delete_grid_request);

        call.enqueue(new Callback<Acrobatics>() {
            @Override
            public void onResponse(Call<Acrobatics> call, Response<Acrobatics> response) {
                if(!response.isSuccessful()){
                    Toast.makeText(getApplicationContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                acrobatics = response.body();
                // An allow_grid of login_key_step is handled as a disconnected session: the toast
                // below says so and the user is sent back to MainActivity.
                if(!acrobatics.getAllow_grid().equals("login_key_step")){
                    usersList = acrobatics.getLevel_1();
                    if(usersList != null){
                        // A new adapter is built from every reply. After a swipe, the row moved
                        // aside is shown again or gone, depending on what the server returned.
                        userAdapter = new userListAdapter(getApplicationContext(),usersList);
                        //clicked

                        userAdapter.setOnItemClickListner(new userListAdapter.OnItemClickListner() {
                            @Override
                            public void onItemclick(int position) {
                                level_1 level_1 = usersList.get(position);
                                Intent intent = new Intent(UserProfile.this, GridDashboard.class);
                                // The entry and the whole reply reach GridDashboard as JSON
                                // strings under current_user and acrobatics, which it has to parse
                                // back into the same types.
                                intent.putExtra("current_user", gson.toJson(level_1));
                                intent.putExtra("acrobatics", gson.toJson(acrobatics));

                                startActivity(intent);
                            }
                        });
                        userRecyclerview.setHasFixedSize(true);
                        userRecyclerview.setAdapter(userAdapter);
                        progressBar.setVisibility(View.GONE);
                    }else{
                        // A reply without a level_1 list counts as having no active users.
                        Toast.makeText(getApplicationContext(), "No Active User Found", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(UserProfile.this, MainActivity.class);
                        finish();
                        startActivity(intent);
                    }

                }else{
                    Toast.makeText(getApplicationContext(), "Session Disconnected! Please scan QR code again to proceed.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(UserProfile.this, MainActivity.class);
                    finish();
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(Call<Acrobatics> call, Throwable t) {
                // A network or parsing failure shows the throwable's message and leaves this
                // screen for MainActivity.
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(UserProfile.this, MainActivity.class);
                    finish();
                    startActivity(intent);
            }
        });
    }


}

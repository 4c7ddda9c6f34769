/*
 * Lists the saved online sessions from the local database and lets the user open, delete or add
 * one. setRecyclerView does every rebuild: it reads all rows through DatabaseHelper, turns the
 * cursor into Authentication items, shows or hides the list, label and divider together, and wires
 * the tap, swipe and scan handlers. A tap stores the row's settings id in Global and opens
 * UserProfile with it. A swipe records the row's id and asks for confirmation, and the dialog
 * listener deletes that id and rebuilds. The scan button opens Scanner, and onResume rebuilds the
 * list on return.
 */
package wordpress.acrobatics;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wordpress.acrobatics.Classes.Authentication;
import wordpress.acrobatics.Classes.DatabaseHelper;
import wordpress.acrobatics.Classes.Global;
import wordpress.acrobatics.Classes.SettingsAdapter;

public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView settingsLabel;
    View settingsDivider;
    SettingsAdapter settingsAdapter;
    List<Authentication> authenticationList;
    Button scannQrCode;
    DatabaseHelper databaseHelper;
    Cursor all_settings;
    boolean delete_status ;
    /**
     * Settings id of the row last swiped. It is held between the swipe and the dialog answer
     * because the dialog listener has no view holder to read it from. It is reset to -1 after a
     * delete.
     */
    int delete_settings_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.acro_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setRecyclerView();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the layout is inflated again here and the
        // list rebuilt each time the screen comes to the front. setRecyclerView looks up every
        // view anew for this reason.
        setContentView(R.layout.activity_main);
        setRecyclerView();
    }
    public void setRecyclerView() {
        scannQrCode = findViewById(R.id.scannQrCodebtn);
        // The helper is kept across rebuilds; only the first call creates it.
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.usersListView);
         settingsDivider = findViewById(R.id.settingsDivider);
         settingsLabel = findViewById(R.id.settingsLabel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

         all_settings = databaseHelper.getAllData();

        authenticationList = get_authentication_list(all_settings);
        all_settings.close();
         // The list, its label and the divider are toggled together. INVISIBLE keeps their space
         // in the layout, so an empty database leaves a blank area rather than collapsing it.
         if(authenticationList.size()>0){
             recyclerView.setVisibility(View.VISIBLE);
             settingsDivider.setVisibility(View.VISIBLE);
             settingsLabel.setVisibility(View.VISIBLE);
         }else{
             recyclerView.setVisibility(View.INVISIBLE);
             settingsDivider.setVisibility(View.INVISIBLE);
             settingsLabel.setVisibility(View.INVISIBLE);
         }
        settingsAdapter = new SettingsAdapter(MainActivity.this, authenticationList);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(settingsAdapter);
        // this part handle when user click a recycler view item
        settingsAdapter.setOnItemClickListner(new SettingsAdapter.OnItemClickListner() {
            @Override
            public void onItemclick(int position) {
                // position indexes authenticationList, the list the adapter was built from, so the
                // id matches the tapped row.
                int settings_id = authenticationList.get(position).getSettings_id();
                Global.setSettingsId(settings_id);

                Intent intent = new Intent(MainActivity.this, UserProfile.class);
                intent.putExtra("settingsId", settings_id);
                startActivity(intent);
            }
        });
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT |ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Dragging to reorder is turned off; only left or right swipes are handled.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // the item tag holds the settings id; ask before deleting it
                // The cast assumes the adapter set an Integer tag on every row view; any other tag
                // throws here.
                delete_settings_tag  = (int) viewHolder.itemView.getTag();

                showMessage("Delete", "Do you want to delete this online session?");
            }

        }).attachToRecyclerView(recyclerView);

        scannQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Scanner.class);
                startActivity(intent);
            }
        });
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    databaseHelper.delete_settings(delete_settings_tag);
                    // Rebuilding from the database drops the deleted row and also replaces the
                    // view the touch helper swiped aside.
                    setRecyclerView();

                    delete_settings_tag = -1;
                    showMessageSuccess("Success!", "You have successfully deleted an online session.");
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Nothing is deleted, but the touch helper has moved the swiped row off
                    // screen, so the list is rebuilt to bring it back.
                    setRecyclerView();
                    break;
            }
        }
    };

    public List<Authentication> get_authentication_list(Cursor cursor){
        List<Authentication> authenticationList = new ArrayList<>();
        // An empty cursor yields an empty list. Otherwise moveToNext steps from before the first
        // row through each row once, reading name and id by column name.
        if(cursor.getCount() != 0){
            while (cursor.moveToNext()){
                Authentication authentication = new Authentication();
                authentication.setSettings_name(cursor.getString(cursor.getColumnIndex("settingsName")));
                authentication.setSettings_id(cursor.getInt(cursor.getColumnIndex("settingsId")));
                authenticationList.add(authentication);

            }

        }
        return authenticationList;
    }

    public void showMessageSuccess(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it closes only through its OK button, which has no
        // listener and just dismisses.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message)
                .setNegativeButton("OK",null);
        builder.show();
    }
    public void showMessage(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back or an outside tap cannot dismiss it without an answer. Both buttons go to
        // dialogClickListener, which tells them apart by which.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton("Yes",dialogClickListener)
                .setNegativeButton("No",dialogClickListener);
        builder.show();
    }
}

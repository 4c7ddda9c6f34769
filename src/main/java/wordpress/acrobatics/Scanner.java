/*
 * Scans a QR code with the camera and, from its JSON contents, asks a server for an authentication
 * record that is then saved as a local session. handleResult parses the code into a QrCode, gets
 * an API client for the code's url, and sends the code's hash with the app's package name. When
 * the asynchronous reply has an active status, it is stored through DatabaseHelper. The camera
 * permission is requested in onCreate, while onResume and onPause start and stop the camera. Error
 * replies, rejections and the success dialog lead back to MainActivity; an unreadable code just
 * resumes the preview for another try.
 */
package wordpress.acrobatics;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wordpress.acrobatics.Classes.ApiSettings;
import wordpress.acrobatics.Classes.ApiSettingsInterface;
import wordpress.acrobatics.Classes.Authentication;
import wordpress.acrobatics.Classes.DatabaseHelper;
import wordpress.acrobatics.Classes.QrCode;

public class Scanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Request code that ties the answer in onRequestPermissionsResult back to the request made in
     * onCreate.
     */
    private static final int PERMISSION_CODE = 1;
    ZXingScannerView scannerView;
    private QrCode qrCode;
    private Authentication authentication;
    /**
     * Url and hash from the last scan. onResponse reads BaseUrl when the reply arrives and copies
     * it onto the record before saving.
     */
    private String BaseUrl;
    private String qr_hash;

    private ApiSettingsInterface apiSettingsInterface;
    private String android_app;
    private DatabaseHelper settingDb;

    private Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.acro_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        settingDb = new DatabaseHelper(this);
        // request for camera permission
        ActivityCompat.requestPermissions(
                Scanner.this,
                new String[]{Manifest.permission.CAMERA},
                PERMISSION_CODE
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE: {

                // An empty result array, as when the request is interrupted, also counts as a
                // denial.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // permission denied, leave the scanner
                    Toast.makeText(this,"Camera Premission Denied!!!",Toast.LENGTH_LONG).show();
                    // Leaves the scanner, because no code can be read without the camera.
                    onBackPressed();
                }
                return;
            }
        }
    }

    @Override
    public void handleResult(Result result) {
        String scannedResult = result.getText();
        gson =  new Gson();
        // The scanned text must be JSON matching QrCode; other text, or a missing url or hash,
        // counts as an empty value.
        try {
            qrCode = gson.fromJson(scannedResult, QrCode.class);
        } catch (JsonParseException e) {
            qrCode = null;
        }

        BaseUrl = qrCode == null ? null : qrCode.getUrl();
        qr_hash = qrCode == null ? null : qrCode.getQr_hash();

        // The package name is sent as the second argument of the authentication request, next to
        // the hash.
        android_app = getPackageName();
        // Only when both values are present is a request made; otherwise the camera preview
        // resumes for another scan.
        if(!TextUtils.isEmpty(BaseUrl) && !TextUtils.isEmpty(qr_hash)){
            // The client is requested for the url read from this code, so each code can point at a
            // different server.
            apiSettingsInterface = ApiSettings.getApiClient(BaseUrl).create(ApiSettingsInterface.class);
            final Call<Authentication> call = apiSettingsInterface.getAuthentication(qr_hash,android_app);

            // enqueue runs the request off the main thread and delivers onResponse or onFailure
            // back on it, so the toasts, dialogs and database work below run on the UI thread.
            call.enqueue(new Callback<Authentication>() {
                @Override
                public void onResponse(Call<Authentication> call, Response<Authentication> response) {

                    // Any status outside the 2xx range shows only the bare code, for example 404,
                    // and returns to MainActivity without saving.
                    if(!response.isSuccessful() ){
                        Toast.makeText(getApplicationContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Scanner.this, MainActivity.class);
                        startActivity(intent);

                        return;
                    }else{
                        authentication = response.body();
                        // The url from the QR code is set on the record before it is saved, so the
                        // stored row holds the server to call later.
                        authentication.setSettings_url(BaseUrl);

                        switch (authentication.getRequest_status()){
                            case "active":

                                Cursor existing_settings = settingDb.get_existing_settings(authentication);
                                boolean status;
                                 //get the settings from database  and delete
                                if(existing_settings.moveToFirst()){
                                    int settingId = existing_settings.getInt(existing_settings.getColumnIndex("settingsId"));
                                    settingDb.delete_settings(settingId);
                                  status =  settingDb.insert_data(authentication);
                                }else {
                                    status = settingDb.insert_data(authentication);
                                }
                                existing_settings.close();
                                // insert_data's result chooses between the success dialog and a
                                // toast followed by a return to MainActivity.
                                if(status){
                                    showMessage("Success!", "You have successfully saved an online session.");
                                }else {
                                    Toast.makeText(getApplicationContext(), "Failed to update settings!", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Scanner.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case "rejected":
                                Toast.makeText(getApplicationContext(), "Invalid QR Code! Try to Scan QR Code Again", Toast.LENGTH_LONG).show();
                                Intent rejected = new Intent(Scanner.this, MainActivity.class);
                                startActivity(rejected);
                                break;
                        }

                    }

                }

                @Override
                public void onFailure(Call<Authentication> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Scanner.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            // The scanner stops its preview after delivering a result, so it must be resumed here
            // or no further codes would be read.
            scannerView.resumeCameraPreview(this);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set and the camera started on each resume, paired with stopCamera in
        // onPause, so the camera is held only while this screen is in front.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // OK on the success dialog is the way on to MainActivity, whose onResume
                    // rebuilds the list and shows the new session.
                    Intent intent = new Intent(Scanner.this, MainActivity.class);
                    startActivity(intent);

                    break;
            }
        }
    };


    public void showMessage(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the user must press OK and go through
        // dialogClickListener.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton("OK",dialogClickListener);
        builder.show();
    }
}

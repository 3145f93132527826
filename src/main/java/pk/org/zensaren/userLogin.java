/*
 * Signs the user in and, when Play reports an available update, starts the Play Core update flow.
 * LoginTask sends the typed user name and password to WebServiceClient.loginUser off the main
 * thread and returns nothing. onPostExecute then reads Utilities.currentUser.IsLoggedIn and either
 * opens MainActivity in a cleared task or shows status_msg. Each resume asks for storage write
 * permission when it is missing and no rationale is due. A button leads to registration.
 */
package pk.org.zensaren;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import pk.org.zensaren.helpers.Utilities;
import pk.org.zensaren.helpers.WebServiceClient;

public class userLogin extends AppCompatActivity {

    /**
     * Created in onCreate and used by requestUpdate; the update check runs once each time the
     * screen is created.
     */
    private AppUpdateManager appUpdateManager;
    ProgressDialog progressDialog;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        progressDialog = new ProgressDialog(userLogin.this);

        // Focus goes to the image so that neither text field starts out focused.
        findViewById(R.id.imageView).requestFocus();
        TextView txtError = findViewById(R.id.txtErrorMessage);
        txtError.setVisibility(View.INVISIBLE);

        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        appUpdateManager = AppUpdateManagerFactory.create(userLogin.this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Any available update is requested. Where flexible is allowed, the type passed
                // depends on staleness: immediate at DAYS_FOR_FLEXIBLE_UPDATE or more days,
                // flexible below that.
                // Staleness is null when Play does not know it.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE) {

                    // checks that a flexible update is allowed
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // A null staleness falls through to a flexible request. A staleness equal
                        // to DAYS_FOR_FLEXIBLE_UPDATE already counts as immediate.
                        if (appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays() >= Utilities.DAYS_FOR_FLEXIBLE_UPDATE) {
                            requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                        } else {
                            requestUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);
                        }
                    } else {
                        // Updates that cannot be flexible are requested as immediate, whatever
                        // their age.
                        requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // An update already in progress is requested again as immediate, so its flow
                    // comes back on screen.
                    requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(ContextCompat.checkSelfPermission(userLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After a refusal that makes a rationale due, this screen stops asking and shows
                // no message.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utilities.PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone finds its dialog already closed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void onNewRegistration(View view) {
        startActivity(new Intent(userLogin.this, User_Registration.class));
    }

    class LoginTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (progressDialog.isShowing() == false) {
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.loginUser(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }

            // loginUser returns nothing, so the outcome comes from Utilities.currentUser, which
            // must be non-null here. The flags remove this screen and everything under it from the
            // back stack.
            if (Utilities.currentUser.IsLoggedIn == true) {
                Intent intent = new Intent(userLogin.this, MainActivity.class);
                // start in a new, cleared task
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // A failed login leaves the fields filled and shows the status message from the
                // shared user.
                TextView txtError = findViewById(R.id.txtErrorMessage);
                txtError.setText(Utilities.currentUser.status_msg);
                txtError.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onLogin(View view) {
        TextView txtError = findViewById(R.id.txtErrorMessage);
        // Any earlier error is hidden before each attempt, so only this attempt's message can
        // show.
        txtError.setVisibility(View.INVISIBLE);

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // params[0] is the user name and params[1] the password, both sent exactly as typed.
        new LoginTask().execute(((EditText) findViewById(R.id.txtUserName)).getText().toString(), ((EditText) findViewById(R.id.txtUserPass)).getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Nothing is started here; the permission is asked for again on the next resume if it
            // is still missing.
            case Utilities.PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int resWrite = grantResults[0];
                }
                break;
        }
    }

    /**
     * An exception while starting the flow goes to Utilities.ReportCrash, and the login screen
     * stays in use.
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo, int updateType) {
        try {
            // The result comes back under UPDATE_REQUEST_CODE to onActivityResult, which only
            // passes it to super.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, userLogin.this, Utilities.UPDATE_REQUEST_CODE);
        } catch (Exception ex) {
            Utilities.ReportCrash(ex);
        }
    }
}

/*
 * Collects sign-up details and sends them to the web service on a background thread; on success it
 * offers a way to the login screen. SignUpTask passes the seven field values in a fixed order to
 * WebServiceClient.signUpUser and returns nothing. The outcome is then read from
 * Utilities.currentUser: its status and status_msg decide between the success dialog and the
 * inline error. Both routes to login start a new, cleared task, so back cannot return to this
 * form.
 */
package pk.org.zensaren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.szagurskii.patternedtextwatcher.PatternedTextWatcher;

import pk.org.zensaren.helpers.Utilities;
import pk.org.zensaren.helpers.WebServiceClient;

public class User_Registration extends AppCompatActivity {

    AdView mAdView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__registration);

        EditText txtCNIC = findViewById(R.id.txtCNIC);
        // The CNIC is grouped as it is typed into five, seven and one digits, so 1234512345671
        // shows as 12345-1234567-1.
        txtCNIC.addTextChangedListener(new PatternedTextWatcher("#####-#######-#"));

        progressDialog = new ProgressDialog(User_Registration.this);

        TextView txtError = findViewById(R.id.txtErrorMessage);
        txtError.setVisibility(View.INVISIBLE);

        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void onSignUp(View view) {
        TextView txtError = findViewById(R.id.txtErrorMessage);
        // Any earlier error is hidden before each attempt, so only this attempt's message can
        // show.
        txtError.setVisibility(View.INVISIBLE);

        // The keyboard is hidden through the tapped view's window token; a null view skips this
        // step.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // params[0] to params[6] in doInBackground follow this order: user id, name, phone, CNIC,
        // password, password confirmation and email. The CNIC is sent with its dashes.
        new SignUpTask().execute(((EditText) findViewById(R.id.txtUserID)).getText().toString(),
                ((EditText) findViewById(R.id.txtName)).getText().toString(),
                ((EditText) findViewById(R.id.txtPhone)).getText().toString(), ((EditText) findViewById(R.id.txtCNIC)).getText().toString(),
                ((EditText) findViewById(R.id.txtPass)).getText().toString(), ((EditText) findViewById(R.id.txtPassConfirm)).getText().toString(), ((EditText) findViewById(R.id.txtEmail)).getText().toString());
    }

    public void onLogin(View view) {
        Intent intent =
                new Intent(User_Registration.this, userLogin.class);
        // start in a new, cleared task
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class SignUpTask extends AsyncTask<String, Void, Void> {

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
            // signUpUser returns no outcome to this task, so onPostExecute reads it from
            // Utilities.currentUser, which this call must leave non-null.
            webServiceClient.signUpUser(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A screen that is gone (turned or left) is not touched; its dialog went at destroy.
            if (isDestroyed()) {
                return;
            }

            if (progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }

            // The success dialog cannot be cancelled, so its Login button is the only way out of
            // it.
            if (Utilities.currentUser.status == true) {
                (new AlertDialog.Builder(User_Registration.this))
                        .setTitle("Success")
                        .setMessage("Sign Up successful!")
                        .setCancelable(false)
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent =
                                        new Intent(User_Registration.this, userLogin.class);
                                // start in a new, cleared task
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            } else {
                // On failure the form stays filled, so the user can correct a field and tap sign
                // up again.
                TextView txtError = findViewById(R.id.txtErrorMessage);
                txtError.setText(Utilities.currentUser.status_msg);
                txtError.setVisibility(View.VISIBLE);
            }
        }
    }
}

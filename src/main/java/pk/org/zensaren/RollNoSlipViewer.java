/*
 * Shows the roll number slip PDF named by Utilities.currentFileName and can move it to the public
 * Downloads folder. If the app folder has no copy, the file is fetched from the web service first.
 * Every resume starts a PDFDownloadTask in view mode, and onDownload starts another with
 * isDownload set once write permission is held. The task checks for the file on a background
 * thread. On the main thread it then either loads the file into the PDFView or moves it and
 * reports the outcome in a dialog that closes the screen. The file name goes into the instance
 * state so it survives process death.
 */
package pk.org.zensaren;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import pk.org.zensaren.helpers.Utilities;
import pk.org.zensaren.helpers.WebServiceClient;

public class RollNoSlipViewer extends AppCompatActivity {

    PDFView pdfRollNoSlip;
    ProgressDialog progressDialog;
    /**
     * Decides what onPostExecute does with the ready file: false loads it into the viewer and true
     * moves it to Downloads.
     */
    boolean isDownload = false;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_no_slip_viewer);

        // The file name comes back from the saved state when the process was killed in the
        // background, which resets Utilities.
        if (savedInstanceState != null) {
            Utilities.currentFileName = savedInstanceState.getString("currentFileName");
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pdfRollNoSlip = findViewById(R.id.pdfRollNoSlip);
        progressDialog = new ProgressDialog(RollNoSlipViewer.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The viewer stays hidden until a task reports the file ready.
        pdfRollNoSlip.setVisibility(View.INVISIBLE);
        isDownload = false;
        new PDFDownloadTask().execute();
    }

    class PDFDownloadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // One dialog is shared by every task run, so it is only shown if an earlier run has
            // not left it up.
            if (progressDialog.isShowing() == false) {
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            WebServiceClient webServiceClient = new WebServiceClient();

            // The local copy lives at <app folder>/<currentFileName>. When that file exists, the
            // network call is skipped and the task succeeds at once.
            File slipFile = new File(Utilities.getAppFolder().getAbsolutePath() + "/" + Utilities.currentFileName);
            if (slipFile != null && slipFile.exists())
                return true;
            else {
                // The boolean from savePDF becomes the task result, and onPostExecute then opens
                // the file at the same path as built above.
                return webServiceClient.savePDF();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A viewer that is gone (turned or left) is not touched; its dialog went at destroy.
            if (isDestroyed()) {
                return;
            }

            if (progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }

            if (result == true) {
                File slipFile = new File(Utilities.getAppFolder().getAbsolutePath() + "/" + Utilities.currentFileName);
                if(isDownload)
                {
                    // The slip's folder and name are passed separately, with the Downloads path as
                    // the target. The returned boolean picks both the dialog title and its
                    // message.
                    boolean saved = Utilities.moveFile(slipFile.getParent(), slipFile.getName(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                    (new AlertDialog.Builder(RollNoSlipViewer.this))
                            .setTitle(saved ? "Success" : "Error")
                            .setMessage(saved ? "File saved to Downloads" : "File could not be saved to Downloads")
                            .setCancelable(false)
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Closing the dialog also closes the viewer.
                                    finish();
                                }
                            })
                            .show();
                }
                else
                {
                    pdfRollNoSlip.setVisibility(View.VISIBLE);
                    pdfRollNoSlip.fromFile(slipFile).defaultPage(0).load();
                }
            } else {
                // On failure the viewer stays hidden and no message is shown.
                pdfRollNoSlip.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFileName", Utilities.currentFileName);
    }

    @Override
    protected void onDestroy() {
        // Closes the shared progress dialog before the window goes away, so a task still running
        // cannot leave it attached.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void onDownload(View view) {
        // With permission held, the same task runs again in download mode; the file check inside
        // it avoids a second fetch when the slip is already on disk.
        if(ContextCompat.checkSelfPermission(RollNoSlipViewer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isDownload = true;
            new PDFDownloadTask().execute();
        }
        else
        {
            // Below API 23 there is no runtime request, so a missing grant there leads to no
            // action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After a refusal Android says a rationale should be shown; the tap then gives it and
                // asks again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utilities.PERMISSION_REQUEST_CODE);
                } else {
                    (new AlertDialog.Builder(RollNoSlipViewer.this))
                            .setMessage("Saving the slip to Downloads needs storage permission.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utilities.PERMISSION_REQUEST_CODE);
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No download starts from here; once permission is granted, the user taps download again
        // and onDownload takes its granted branch.
        switch (requestCode) {
            case Utilities.PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int resWrite = grantResults[0];
                }
                break;
        }
    }
}

/*
 * Lists the roll number slips that the web service returns for Utilities.currentCNIC and opens a
 * chosen one in RollNoSlipViewer. Each resume runs a RollNoSlipsListTask, which fetches a Slips
 * result off the main thread. It then either binds the slips array to the list through
 * RollNoSlipsListAdapter or shows the status message. Tapping a row stores that slip's file name
 * in Utilities.currentFileName before the viewer starts, and the viewer reads it from there. The
 * CNIC and the user (as JSON) are saved in the instance state so they survive process death.
 */
package pk.org.zensaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;

import pk.org.zensaren.data.RollNoSlip;
import pk.org.zensaren.data.Slips;
import pk.org.zensaren.data.User;
import pk.org.zensaren.helpers.Utilities;
import pk.org.zensaren.helpers.WebServiceClient;

public class RollNoSlipsList extends AppCompatActivity {

    ProgressDialog progressDialog;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_no_slips_list);

        // The CNIC and user come back from the saved state when the process was killed in the
        // background, which resets Utilities.
        if (savedInstanceState != null) {
            Utilities.currentCNIC = savedInstanceState.getString("currentCNIC");
            Utilities.currentUser = new Gson().fromJson(savedInstanceState.getString("currentUser"), User.class);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressDialog = new ProgressDialog(RollNoSlipsList.this);

        TextView txtReqCNIC = findViewById(R.id.txtReqCNIC);
        // The heading shows the user's name when the requested CNIC contains the user's own CNIC
        // and the name is not empty; otherwise it shows the requested CNIC. For example, a friend
        // lookup for 11111-2222222-3 shows that CNIC. currentCNIC, currentUser and its cnic and
        // user_name must all be non-null here.
        txtReqCNIC.setText("Roll No Slips for: " + (Utilities.currentCNIC.contains(Utilities.currentUser.cnic) && !Utilities.currentUser.user_name.isEmpty() ? Utilities.currentUser.user_name : Utilities.currentCNIC));

        TextView txtError = findViewById(R.id.txtErrorMessage);
        txtError.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentCNIC", Utilities.currentCNIC);
        outState.putString("currentUser", new Gson().toJson(Utilities.currentUser));
    }

    @Override
    protected void onDestroy() {
        // A load that ends after this screen is gone finds its dialog already closed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is loaded again on every resume, so coming back from the viewer fetches it
        // afresh.
        new RollNoSlipsListTask().execute(Utilities.currentCNIC);
    }

    class RollNoSlipsListTask extends AsyncTask<String, Void, Slips> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (progressDialog.isShowing() == false) {
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
            }
        }

        @Override
        protected Slips doInBackground(String... params) {
            WebServiceClient webServiceClient = new WebServiceClient();
            return webServiceClient.getRollNoSlips(params[0]);
        }

        @Override
        protected void onPostExecute(Slips result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }

            // A null result is replaced by a new Slips carrying a generic error message, so the
            // branch below always has an object to read.
            if(result == null)
            {
                result = new Slips();
                result.status_msg = "Error in loading slips";
            }

            if (result.status == true) {
                ListView lstSlips = findViewById(R.id.lstSlips);
                // The list is replaced, and an error message from an earlier load is hidden.
                lstSlips.setAdapter(new RollNoSlipsListAdapter(RollNoSlipsList.this, result.slips, R.layout.list_item_slips));
                findViewById(R.id.txtErrorMessage).setVisibility(View.INVISIBLE);
            }
            else
            {
                TextView txtError = findViewById(R.id.txtErrorMessage);
                txtError.setText(result.status_msg);
                txtError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter over the slips array from one load. Each row shows the CNIC, roll number, file name
     * and post title, and its button opens that slip.
     */
    private class RollNoSlipsListAdapter extends BaseAdapter {
        Context context;
        int rowResID = -1;
        RollNoSlip[] rslips = null;

        RollNoSlipsListAdapter(Context context, RollNoSlip[] n_rslips, int rowResID) {
            this.context = context;
            rslips = n_rslips;
            this.rowResID = rowResID;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows instead of failing.
            if (rslips == null)
                return 0;

            return rslips.length;
        }

        @Override
        public Object getItem(int i) {
            return rslips[i];
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id, so ids only hold for the current array.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Only new rows are inflated; recycled rows reuse the views they already have.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(rowResID, viewGroup, false);
            }

            // Bind every time, recycled rows must show this position's slip
            TextView txtCNIC = convertView.findViewById(R.id.txtCNIC);
            txtCNIC.setText(rslips[position].cnic);

            TextView txtRollNo = convertView.findViewById(R.id.txtRollNo);
            txtRollNo.setText(rslips[position].roll_no);

            TextView txtFileName = convertView.findViewById(R.id.txtFileName);
            txtFileName.setText(rslips[position].file_name);

            TextView txtPostTitle = convertView.findViewById(R.id.txtPostTitle);
            txtPostTitle.setText(rslips[position].title_post);

            View btnSlipItem = convertView.findViewById(R.id.btnSlipItem);
            // A new listener on each bind captures this call's position, so a recycled row opens
            // the slip it now shows.
            btnSlipItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSlip(position);
                }
            });

            return convertView;
        }

        public void openSlip(int rowIndex) {
            // The shared file name must be set before the viewer starts, because RollNoSlipViewer
            // builds its file path from it.
            Utilities.currentFileName = rslips[rowIndex].file_name;
            context.startActivity(new Intent(context, RollNoSlipViewer.class));
        }
    }
}

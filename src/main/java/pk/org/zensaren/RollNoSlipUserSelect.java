/*
 * Lets the user look up roll number slips either for their own CNIC or for a friend's typed CNIC,
 * and then opens the slips list. The two button handlers switch between the two panels and set
 * isForFriend. onFindRollNoSlips then copies the chosen CNIC into the shared
 * Utilities.currentCNIC, which the list screen reads. The logged-in user is saved as JSON in
 * onSaveInstanceState and read back in onCreate, so it survives process death.
 */
package pk.org.zensaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.szagurskii.patternedtextwatcher.PatternedTextWatcher;

import pk.org.zensaren.data.User;
import pk.org.zensaren.helpers.Utilities;

public class RollNoSlipUserSelect extends AppCompatActivity {

    EditText reqCNIC;
    /**
     * When true, onFindRollNoSlips takes the typed CNIC instead of the user's own; it goes back to
     * false on every resume.
     */
    boolean isForFriend = false;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_no_slip_user_select);

        // The user comes back from the saved state when the process was killed in the
        // background, which resets Utilities.
        if (savedInstanceState != null) {
            Utilities.currentUser = new Gson().fromJson(savedInstanceState.getString("currentUser"), User.class);
        }

        reqCNIC = findViewById(R.id.txtReqCNIC);
        // Digits are grouped as they are typed into five, seven and one, so typing 1234512345671
        // shows 12345-1234567-1.
        reqCNIC.addTextChangedListener(new PatternedTextWatcher("#####-#######-#"));

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest;
        // A failure while building or loading the ad request is shown as a long toast, and the
        // rest of the screen stays usable.
        try {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentUser", new Gson().toJson(Utilities.currentUser));
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.focusElem).requestFocus();
        // Each return to this screen puts it back in "my slips" mode with its panel showing, so a
        // friend choice does not last past leaving the screen.
        isForFriend = false;
        findViewById(R.id.myRollNoSlip).setVisibility(View.VISIBLE);
        findViewById(R.id.friendRollNoSlip).setVisibility(View.GONE);
    }

    public void onGetMyRollNoSlips(View view)
    {
        findViewById(R.id.myRollNoSlip).setVisibility(View.VISIBLE);
        findViewById(R.id.friendRollNoSlip).setVisibility(View.GONE);
        isForFriend = false;
    }

    public void onGetFriendRollNoSlips(View view)
    {
        findViewById(R.id.myRollNoSlip).setVisibility(View.GONE);
        findViewById(R.id.friendRollNoSlip).setVisibility(View.VISIBLE);
        isForFriend = true;
    }

    public void onFindRollNoSlips(View view)
    {
        // The typed text is passed as shown, dashes included. The own-slips branch reads
        // Utilities.currentUser.cnic, so currentUser must be non-null here.
        if(isForFriend)
            Utilities.currentCNIC = reqCNIC.getText().toString();
        else
            Utilities.currentCNIC = Utilities.currentUser.cnic;

        startActivity(new Intent(RollNoSlipUserSelect.this, RollNoSlipsList.class));
    }
}

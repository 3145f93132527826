package pk.org.zensaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pk.org.zensaren.helpers.Utilities;

/**
 * The screen after log-in: opens the roll number slip search, or tells of what is to come.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onRollNoSlips(View view) {
        startActivity(new Intent(MainActivity.this, RollNoSlipUserSelect.class));
    }

    public void onFutureFunctionality(View view) {
        Utilities.FutureFunctionality(MainActivity.this);
    }
}

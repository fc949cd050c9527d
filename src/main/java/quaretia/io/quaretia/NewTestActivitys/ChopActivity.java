package quaretia.io.quaretia.NewTestActivitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import quaretia.io.quaretia.NewTestModel.chopp.ChoppFragment;

/** The chop game from the hub: its rules and words are those of ChoppFragment, which it shows. */
public class ChopActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chop");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ChoppFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

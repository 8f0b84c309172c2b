/*
 * Shows the app's preference screen from R.xml.settings in a fragment placed straight into the
 * window content, under an action bar whose Up button closes the activity.
 */
package dravarix.com.excelshortcut;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Settings kept in the default shared preferences: set_listFontSize (int), set_listPosition,
 * set_pageZoom (boolean) and set_defaultVer (String). Its last item opens AboutApp.
 */
public class Settings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(" 設定");
        // Replacing android.R.id.content needs no layout file, and it is the id under which the
        // fragment can be found again through findFragmentById.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes here; the superclass call still runs and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}

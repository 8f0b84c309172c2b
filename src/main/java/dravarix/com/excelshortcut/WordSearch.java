/*
 * Collects a keyword search from the form and hands it to SearchResult in an Intent. The keyword
 * text is split into words, each checked version box contributes its label, and the title and
 * explanation boxes are joined into one location string. The search button is the only trigger,
 * and Up closes the screen.
 */
package dravarix.com.excelshortcut;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keyword search form. Starts SearchResult with searchPat "WordSearch" and the extras that it
 * reads: queryArray, queryPat, searchVersion and searchLocate ("Ttl" and/or "Exp").
 */
public class WordSearch extends AppCompatActivity {

    /**
     * The label of each checked box is sent as the version value, so these labels must read as the
     * versions themselves, for example "2013".
     */
    private static final int[] VERSION_CHECK = {R.id.check2007, R.id.check2010, R.id.check2013, R.id.check2016};
    private ComFunc cf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf = new ComFunc();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(" ワード検索");
        setContentView(R.layout.wordsearch);

        findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // 全角スペースも区切りとして扱う
        String words = cf.wspaceToHspace(((EditText) findViewById(R.id.editKeyword)).getText().toString());
        // split(" ") drops trailing empty strings but keeps inner ones, so two spaces in a row
        // give an empty word, and an empty field gives a list with one empty word.
        ArrayList<String> queryArray = new ArrayList<String>(Arrays.asList(words.split(" ")));

        ArrayList<String> searchVersion = new ArrayList<String>();
        for (int id : VERSION_CHECK) {
            CheckBox check = findViewById(id);
            if (check.isChecked()) searchVersion.add(check.getText().toString());
        }

        // Both boxes give "TtlExp", and neither gives an empty string.
        String searchLocate = "";
        if (((CheckBox) findViewById(R.id.checkTitle)).isChecked()) searchLocate += "Ttl";
        if (((CheckBox) findViewById(R.id.checkExp)).isChecked()) searchLocate += "Exp";

        Intent intent = new Intent(WordSearch.this, SearchResult.class);
        intent.putExtra("searchPat", "WordSearch");
        intent.putStringArrayListExtra("queryArray", queryArray);
        // AND is sent whenever the OR radio button is not checked.
        intent.putExtra("queryPat", ((RadioButton) findViewById(R.id.radioOr)).isChecked() ? "OR" : "AND");
        intent.putStringArrayListExtra("searchVersion", searchVersion);
        intent.putExtra("searchLocate", searchLocate);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

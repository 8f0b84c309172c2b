/*
 * Parses the asset data.txt, whose lines look like SQL value tuples, into ItemData objects in one
 * list. readDataFile must run before getItemData returns anything, and each call appends to the
 * same list with numbering restarted at 1. Each item also gets a display string built from its key
 * fields.
 */
package dravarix.com.excelshortcut;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DataFile {
    private ArrayList<ItemData> itemdata;

    public DataFile(){

        itemdata = new ArrayList<ItemData>();
    }

    public void readDataFile(Context context){

        BufferedReader br = null;
        InputStream is =null;

        try
        {
            AssetManager as = context.getResources().getAssets();
            is = as.open("data.txt");
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            int no = 1;

            while ((line = br.readLine()) != null) {

                if(!line.equals("")){
                    ItemData item = new ItemData();

                    // Strips a leading "(", a trailing ")," or ");" and every single quote, turns
                    // literal backslash-r-backslash-n text into a newline, then splits on commas;
                    // a comma inside a field shifts the rest, and limit 0 drops trailing empty
                    // fields.
                    String[] data = line.replaceAll("^\\(|\\),$|\\);$|'", "").replace("\\r\\n", "\n").split(",",0);
                    item.no = no;
                    // Thirteen fields are needed; fewer throw, and any exception ends the whole
                    // read, keeping items already added.
                    item.idx = data[0].trim();
                    item.ctrl_key = data[1].trim();
                    item.shift_key = data[2].trim();
                    item.alt_key = data[3].trim();
                    item.az_key = data[4].trim();
                    item.func_key = data[5].trim();
                    item.etc_key = data[6].trim();
                    item.key_text = data[7].trim();
                    item.ver2007 = data[8].trim();
                    item.ver2010 = data[9].trim();
                    item.ver2013 = data[10].trim();
                    item.ver2016 = data[11].trim();
                    item.file_name = data[12].trim();


                    String key_string = "";
                    // Flags count only when exactly "1", key fields when neither empty nor "NULL".
                    // Example: ctrl 1, shift 0, alt 1, az_key "C", others NULL gives "Ctrl + Alt +
                    // C".
                    key_string = key_string + (item.ctrl_key.equals("1") ? (key_string.equals("") ? "Ctrl" : " + Ctrl") : "");
                    key_string = key_string + (item.shift_key.equals("1") ? (key_string.equals("") ? "Shift" : " + Shift") : "");
                    key_string = key_string + (item.alt_key.equals("1") ? (key_string.equals("") ? "Alt" : " + Alt") : "");
                    key_string = key_string + (item.az_key.equals("") || item.az_key.equals("NULL") ? "" : (key_string.equals("") ? item.az_key : " + " + item.az_key));
                    key_string = key_string + (item.func_key.equals("") || item.func_key.equals("NULL") ? "" : (key_string.equals("") ? item.func_key : " + " + item.func_key));
                    key_string = key_string + (item.etc_key.equals("") || item.etc_key.equals("NULL") ? "" : (key_string.equals("") ? item.etc_key : " + " + item.etc_key));
                    item.key_string = key_string;

                    this.itemdata.add(item);

                    no = no + 1;
                }
            }
        } catch (Exception e) { //Error occurred
        } finally {
            try {
                // If the asset failed to open, br is null and this throws; the catch ignores that
                // and any close failure.
                br.close();
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public ArrayList<ItemData> getItemData(){
        return this.itemdata;
    }
}

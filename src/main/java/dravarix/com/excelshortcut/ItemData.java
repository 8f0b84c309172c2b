/*
 * Plain holder for one shortcut entry read from DataFile; the version fields hold "1" when the
 * shortcut applies to that version.
 */
package dravarix.com.excelshortcut;

public class ItemData {
	public int no;
	public String idx;
	public String key_string;
	public String key_text;
	public String ctrl_key;
	public String shift_key;
	public String alt_key;
	public String etc_key;
	public String az_key;
	public String func_key;
	public String file_name;
	public String ver2007;
	public String ver2010;
	public String ver2013;
	public String ver2016;
}

/*
 * Wraps one SharedPreferences file for generic reads and writes, committing each write at once.
 * The file is opened lazily by whichever call comes first, and prefs and editor are then cached.
 * After that, the fileName argument of every later call is ignored and all calls act on that first
 * file. clearFile empties the file and deletes it by name from the app's shared_prefs directory.
 */
package com.branetec.vrclient.radar.profile;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class PrefsHelper {
	private SharedPreferences.Editor editor = null;
	private Context context = null;
	private SharedPreferences prefs = null;
	
	private static final String DATA_DIR = "/data/data/";
	
	public PrefsHelper(Context context) {
		super();
		this.context = context;
	}

	public Map<String, ?> getAll(String fileName){
		if(prefs == null){
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		return prefs.getAll();
	}
	
	public void putBoolean(String key, Boolean value, String fileName) {
		if(prefs == null){
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		if(editor == null){
			editor = prefs.edit();
		}
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void remove(String key, String fileName){
		if(prefs == null){
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		if(editor == null){
			editor = prefs.edit();
		}
		editor.remove(key);
		editor.commit();
	}

	public void putString(String key, String value, String fileName) {
		if(prefs == null){
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		if(editor == null){
			editor = prefs.edit();
		}
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String variable, String fileName) {
		if(prefs == null){
			prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		// Returns null, not an empty string, for a missing key.
		return prefs.getString(variable, null);
	}

	public void clearFile(String fileName) {
		// Needs an earlier call to have opened prefs, otherwise this throws NullPointerException;
		// the entries are cleared and committed before the file itself is removed.
		prefs.edit().clear().commit();
		File file = new File(DATA_DIR+context.getPackageName().toString()+"/shared_prefs",fileName);
		System.out.println("删除文件：文件存在性2： "+file.exists()+" file.path "+file.getPath());
		if(file.exists()){
				file.delete();
			System.out.println("删除文件啦 ");
			}
	}
}

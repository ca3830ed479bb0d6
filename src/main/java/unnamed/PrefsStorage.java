/*
 * Wraps one named private SharedPreferences file, with an editor created up front and reused by
 * clearAll. Reads go through prefs directly, while the public editor lets callers stage changes
 * that take effect only on commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrefsStorage {
	
	private SharedPreferences prefs;
	public SharedPreferences.Editor editor;
		
	public PrefsStorage(Context context, String prefsName) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * Все ключи настроек
	 */
	public ArrayList<String> getKeys() {
		Map<String, ?> map = prefs.getAll();
		return new ArrayList<String>(map.keySet());
	}
	
	public HashMap<String, String> getAll() {
		return (HashMap<String, String>) prefs.getAll();
	}

	/**
	 * Все значения настроек
	 */
	public ArrayList<String> getList() {
		return new ArrayList<String>(getAll().values());
	}

	/**
	 * Удалить все настройки
	 */
	public void clearAll() {
		// Commit writes synchronously and also applies anything else already staged on this shared
		// editor.
		editor.clear();
		editor.commit();
	}
}

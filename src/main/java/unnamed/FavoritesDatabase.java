/*
 * Stores favorite snippets in a local SQLite database and reads them back. Each snippet's
 * key-value data goes into one row per entry in the snippet table, and its id also goes into the
 * favorite table, which marks it as a favorite. Every static method opens a fresh helper, does its
 * work and closes the database in a finally block, so no connection is shared between calls.
 * getAllFavorites joins the two tables in memory by snippet id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.yandex.auto.AutoApplication;

public class FavoritesDatabase extends SQLiteOpenHelper {

  private FavoritesDatabase() {
    // The schema version is 12. Opening a database stored under a lower version runs onUpgrade,
    // which throws away all saved favorites.
    super(AutoApplication.getContext(), "yauto.db", null, 12);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The snippet table has no key, so a snippet with n data entries takes n rows that share one
    // snippet_id.
    db.execSQL("CREATE TABLE IF NOT EXISTS snippet(snippet_id TEXT, snippet_data_key TEXT, snippet_data_value TEXT)");
    // Because snippet_id is the primary key here, an id can be marked as a favorite at most once.
    db.execSQL("CREATE TABLE IF NOT EXISTS favorite(snippet_id TEXT PRIMARY KEY)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS snippet");
    db.execSQL("DROP TABLE IF EXISTS favorite");
    // The region table is also dropped, even though onCreate does not recreate it.
    db.execSQL("DROP TABLE IF EXISTS region");
    onCreate(db);
  }

  public static void addFavorite(Snippet snippet) {
    FavoritesDatabase dbHelper = new FavoritesDatabase();
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      boolean first = true;
      StringBuilder sql = new StringBuilder();
      ArrayList<Object> args = new ArrayList<Object>();
      // Builds one multi-row insert. A snippet with two entries gives INSERT INTO 'snippet' SELECT
      // ? AS 'snippet_id', ? AS 'snippet_data_key', ? AS 'snippet_data_value' UNION SELECT ?, ?, ?
      // with six bound arguments.
      sql.append("INSERT INTO 'snippet' ");
      for (Map.Entry<String, String> entry : snippet.getDataMap().entrySet()) {
        if (!first) {
          sql.append("UNION ");
        }
        // values are bound as arguments, not written into the statement
        sql.append("SELECT ?");
        // Only the first SELECT names the columns, and the UNIONed rows take those names.
        if (first) sql.append(" AS 'snippet_id'");
        sql.append(", ?");
        if (first) sql.append(" AS 'snippet_data_key'");
        sql.append(", ?");
        if (first) sql.append(" AS 'snippet_data_value'");
        sql.append(" ");
        // The three arguments are added in the same order as the three placeholders in this
        // SELECT.
        args.add(snippet.id);
        args.add(entry.getKey());
        args.add(entry.getValue());
        first = false;
      }
      DebugLog.debug("[YAuto:DatabaseHelper]", sql.toString());
      db.execSQL(sql.toString(), args.toArray());
      // add to favorites list
      ContentValues values = new ContentValues();
      values.put("snippet_id", snippet.id);
      // If the id is already present, the primary key rejects the row, and insert reports -1
      // instead of throwing.
      db.insert("favorite", null, values);
    } finally {
      db.close();
    }
  }

  public static void removeFavorite(Snippet snippet) {
    FavoritesDatabase dbHelper = new FavoritesDatabase();
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    try {
      // Removes the favorite marker and every data row for the id. An id that is not stored is
      // simply a no-op.
      db.delete("favorite", "snippet_id = ?", new String[]{snippet.id});
      db.delete("snippet", "snippet_id = ?", new String[]{snippet.id});
    } finally {
      db.close();
    }
  }

  public static boolean isFavorite(String snippetId) {
    FavoritesDatabase dbHelper = new FavoritesDatabase();
    SQLiteDatabase db = dbHelper.getReadableDatabase();

    Cursor cursor = null;

    try {
      cursor = db.query("favorite", new String[]{"snippet_id"}, "snippet_id = ?", new String[]{snippetId}, null, null, null);
      // A row for the id means the snippet is a favorite.
      return cursor.getCount() != 0;
    } finally {
      if (cursor != null) cursor.close();
      if (db != null) db.close();
    }
  }

  /**
   * The first pass creates an empty Snippet for each favorite id. The second pass fills in its
   * data from the snippet table. Snippet rows whose id has no favorite row are ignored.
   */
  public static ArrayList<Snippet> getAllFavorites() {
    HashMap<String, Snippet> snippetMap = new HashMap<String, Snippet>();
    FavoritesDatabase dbHelper = new FavoritesDatabase();
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cFavorite = null;
    Cursor cSnippet = null;

    try {
      cFavorite = db.query("favorite", new String[]{"snippet_id"}, null, null, null, null, null);
      cFavorite.moveToFirst();
      while (!cFavorite.isAfterLast()) {
        String snippetId = cFavorite.getString(0);
        Snippet snippet = new Snippet(snippetId);
        snippetMap.put(snippetId, snippet);
        cFavorite.moveToNext();
      }
      cSnippet = db.query("snippet", new String[]{"snippet_id", "snippet_data_key", "snippet_data_value"}, null, null, null, null, null);
      cSnippet.moveToFirst();
      while (!cSnippet.isAfterLast()) {
        String snippetId = cSnippet.getString(0);
        if (snippetMap.containsKey(snippetId)) {
          Snippet snippet = snippetMap.get(snippetId);
          snippet.putData(cSnippet.getString(1), cSnippet.getString(2));
        }
        cSnippet.moveToNext();
      }
    } finally {
      if (cFavorite != null) cFavorite.close();
      if (cSnippet != null) cSnippet.close();
      if (db != null) db.close();
    }

      // The order follows the HashMap and is not meaningful, so callers that need an order must
      // sort the result.
      return new ArrayList<Snippet>(snippetMap.values());
  }
}

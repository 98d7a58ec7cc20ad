/*
 * Concrete DatabaseCleaner over a RoomDatabase; it declares no queries, so it only holds the
 * database and lists no type converters.
 */
package fennobex.fynn.moodledirect.data.persistence;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class DatabaseCleaner_Impl extends DatabaseCleaner {
  private final RoomDatabase __db;

  public DatabaseCleaner_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

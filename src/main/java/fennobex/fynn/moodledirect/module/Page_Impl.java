/*
 * Concrete Page over a RoomDatabase; it has no queries, so it only keeps the database and needs no
 * type converters.
 */
package fennobex.fynn.moodledirect.module;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class Page_Impl extends Page {
  private final RoomDatabase __db;

  public Page_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

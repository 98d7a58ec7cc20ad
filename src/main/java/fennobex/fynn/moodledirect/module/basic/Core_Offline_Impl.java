/*
 * Concrete Core.Offline over a RoomDatabase; it has no queries, so it only keeps the database and
 * needs no type converters.
 */
package fennobex.fynn.moodledirect.module.basic;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class Core_Offline_Impl extends Core.Offline {
  private final RoomDatabase __db;

  public Core_Offline_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

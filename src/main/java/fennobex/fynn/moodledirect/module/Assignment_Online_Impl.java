/*
 * Concrete Assignment.Online over a RoomDatabase; it declares no queries, so it only holds the
 * database and needs no type converters.
 */
package fennobex.fynn.moodledirect.module;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class Assignment_Online_Impl extends Assignment.Online {
  private final RoomDatabase __db;

  public Assignment_Online_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

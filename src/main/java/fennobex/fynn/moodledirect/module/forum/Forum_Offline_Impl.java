/*
 * Keeps the Room database handed to the offline forum side, which runs no queries on it, and
 * reports that it needs no type converters.
 */
package fennobex.fynn.moodledirect.module.forum;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class Forum_Offline_Impl extends Forum.Offline {
  private final RoomDatabase __db;

  public Forum_Offline_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

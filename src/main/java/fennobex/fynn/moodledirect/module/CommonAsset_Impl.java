/*
 * Concrete CommonAsset over a RoomDatabase; it only holds the database and reports needing no type
 * converters.
 */
package fennobex.fynn.moodledirect.module;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class CommonAsset_Impl extends CommonAsset {
  private final RoomDatabase __db;

  public CommonAsset_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

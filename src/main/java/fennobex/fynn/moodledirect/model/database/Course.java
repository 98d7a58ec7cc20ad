package fennobex.fynn.moodledirect.model.database;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import fennobex.fynn.moodledirect.model.api.file.File;

/**
 * A course of the site. No DAO of this code reads or writes it; it is a table of the database.
 */
@Entity(tableName = "course")
public class Course {
    @PrimaryKey
    public int id;
    public int enrolledUserCount;
    public String shortname;
    public String summary;
    public String format;
    public String name;
    public long timeStart;
    public long timeEnd;
    public String topCategoryName;
    public String categoryName;
    /**
     * The header's columns are stored in the course row with the prefix "header_", so its url goes
     * in header_url.
     */
    @Embedded(prefix = "header_")
    public File header;
}

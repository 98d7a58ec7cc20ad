package fennobex.fynn.moodledirect.model.database.file;

import android.net.Uri;

import androidx.room.Entity;
import androidx.room.TypeConverter;

import fennobex.fynn.moodledirect.model.api.file.File;

/**
 * A file of the site that was downloaded, with where its local copy is.
 */
@Entity(tableName = "downloadedFile", primaryKeys = "url")
public class DownloadedFile extends File {
    public Uri location;

    /**
     * These convert location to and from text so it fits a column; null stays null both ways.
     */
    @TypeConverter
    public Uri parseUri(String location) {
        return location == null ? null : Uri.parse(location);
    }

    @TypeConverter
    public String fromUri(Uri location) {
        return location == null ? null : location.toString();
    }
}

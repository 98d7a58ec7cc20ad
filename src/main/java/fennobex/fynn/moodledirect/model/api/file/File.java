package fennobex.fynn.moodledirect.model.api.file;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/**
 * A file of the site, as its web service lists it. reference names what the file belongs to: a
 * module's id, or "choice" and a choice's id for a choice's intro files.
 */
@Entity(tableName = "file", primaryKeys = "url")
public class File {
    public String filename;
    @SerializedName("filesize")
    public int size;
    /**
     * url is the primary key, so two files with one url share a single row.
     */
    @NonNull
    @SerializedName("fileurl")
    public String url = "";
    @SerializedName("timemodified")
    public long timeModified;
    public String mimetype;
    public String reference;
    /**
     * The file's 0-based position among the files of what reference names.
     */
    public int orderNumber;

    /**
     * Where the downloaded copy of this file is, set by FileManager.addDownloadStatus; null when
     * it was not downloaded.
     */
    @Ignore
    public transient Uri downloadLocation;
}

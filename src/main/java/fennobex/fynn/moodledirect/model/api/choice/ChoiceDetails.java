/*
 * Row of the choice table, filled straight from the site's JSON by Gson. Options and files travel
 * with it in memory but are stored in their own tables.
 */
package fennobex.fynn.moodledirect.model.api.choice;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import fennobex.fynn.moodledirect.model.api.file.File;

import java.util.List;

/**
 * A choice module's settings, as the site's web service gives them.
 */
@Entity(tableName = "choice")
public class ChoiceDetails {
    @PrimaryKey
    public int id;
    public String name;
    @SerializedName("intro")
    public String description;
    @SerializedName("allowupdate")
    public boolean allowUpdate;
    @SerializedName("allowmultiple")
    public boolean allowMultiple;
    @SerializedName("limitanswers")
    public boolean limitAnswers;
    /**
     * These four defaults match the columns that the migration from 17 to 18 adds, so rows stored
     * before it read as 0 or false.
     */
    @ColumnInfo(defaultValue = "0")
    @SerializedName("showresults")
    public int resultAvailability;
    @ColumnInfo(defaultValue = "false")
    @SerializedName("publish")
    public boolean resultOnymous;
    @ColumnInfo(defaultValue = "0")
    @SerializedName("timeopen")
    public long timeOpen;
    @ColumnInfo(defaultValue = "0")
    @SerializedName("timeclose")
    public long timeClose;

    /**
     * Options are kept in the choiceOption table, where each one is found by its reference to this
     * id.
     */
    @Ignore
    public List<ChoiceOption> options;

    /**
     * The files of the choice's description.
     */
    @Ignore
    @SerializedName("introfiles")
    public List<File> files;
}

package fennobex.fynn.moodledirect.model.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import fennobex.fynn.moodledirect.model.api.file.File;

import java.util.List;

/**
 * A module of a course, such as a page, a resource or a choice. The JSON names are those of the
 * site's web service.
 */
@Entity(tableName = "module", primaryKeys = {"id", "moduleType"})
public class Module {
    // The key is id and moduleType together, so modules with the same id but different types are
    // kept apart.
    public int id;
    public String url;
    // The field is private, so Room reads and writes it through getName and setName.
    private String name;
    public int instance;
    @NonNull
    @SerializedName("modname")
    public String moduleType = "";
    @SerializedName("modicon")
    public String moduleIconUrl;
    @SerializedName("availabilityinfo")
    public String notAvailableReason;
    @SerializedName("uservisible")
    public boolean available;
    public String description;
    @SerializedName("course")
    public int courseId;
    // This is the 0-based position across all sections of the course, set by CourseContent.Online.
    public int orderNumber;

    /**
     * The module's files, in their order.
     */
    @Ignore
    @SerializedName("contents")
    public List<File> files;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

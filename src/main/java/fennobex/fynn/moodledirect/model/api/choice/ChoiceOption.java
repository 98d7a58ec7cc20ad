/*
 * Row of the choiceOption table; Choice.Online stamps reference and orderNumber on each option
 * after Gson reads it.
 */
package fennobex.fynn.moodledirect.model.api.choice;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * An option of a choice; reference is the choice's id.
 */
@Entity(tableName = "choiceOption")
public class ChoiceOption {
    @PrimaryKey
    public int id;
    @SerializedName("maxanswers")
    public int limit;
    @SerializedName("countanswers")
    public int answerCount;
    public String text;
    public boolean checked;
    public boolean disabled;
    public int reference;
    /**
     * Position in the site's list, counting from 0; rows from before version 18 get 0.
     */
    @ColumnInfo(defaultValue = "0")
    public int orderNumber;
}

package fennobex.fynn.moodledirect.model.api.choice;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * How often an option of a choice was chosen; reference is the choice's id.
 */
@Entity(tableName = "choiceResult")
public class ChoiceResult {
    @PrimaryKey
    public int id;
    public String text;
    @SerializedName("numberofuser")
    public int answerCount;
    @SerializedName("maxanswer")
    public int answerLimit;
    @SerializedName("percentageamount")
    public double answerPercentage;
    public int reference;
    /**
     * reference and orderNumber are overwritten by Choice.Online.getChoiceResults; orderNumber is
     * the 0-based position in the site's answer.
     */
    public int orderNumber;
}

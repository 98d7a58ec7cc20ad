package fennobex.fynn.moodledirect.model.api.forum;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post of a forum's discussion. No DAO of this code reads or writes it; it is a table of the
 * database.
 */
@Entity(tableName = "discussion")
public class Discussion {
    /**
     * As an entity of MoodleDatabase, its table is created and dropped with the others, so
     * changing a field changes the schema.
     */
    @PrimaryKey
    public int id;
    public String name;
    public int discussionId;
    public int parent;
    public int userId;
    public String userName;
    public String userAvatar;
    public String subject;
    public String message;
    public long created;
    public long modified;
    public int lastPostUserId;
    public int replyCount;
    public boolean pinned;
    public int forumId;
}

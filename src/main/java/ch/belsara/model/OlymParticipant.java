/*
 * Maps one row of OlymPics_Participant_Table for ORMLite, with a database-generated id.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Participant_Table")
public class OlymParticipant {

    @DatabaseField(generatedId = true, unique = true)
    public int id;
    /**
     * The column name is athelete_team_id, while the field is athlete_team_id; raw queries must
     * use the column spelling.
     */
    @DatabaseField(columnName = "athelete_team_id")
    public int athlete_team_id;
    @DatabaseField(columnName = "position")
    public String position;
    @DatabaseField(columnName = "score")
    public String score;

    /**
     * The column holds the id of the OlymScheduleResult, and foreignAutoRefresh makes ORMLite load
     * the full object whenever a participant is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OlymScheduleResult schedResultField;

    public void setSchedResult(OlymScheduleResult a_SchedResultField)
    {
        schedResultField = a_SchedResultField;
    }

    public OlymScheduleResult getSchedResult()
    {
        return schedResultField;
    }
}

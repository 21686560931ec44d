/*
 * Maps one row of OlymPics_ScheduleResult_Table for ORMLite, with a supplied primary key, and
 * orders rows by their date value, so Collections.sort on a list of them gives ascending dates.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_ScheduleResult_Table")
public class OlymScheduleResult implements Comparable<OlymScheduleResult> {

    @DatabaseField(id = true, unique = true)
    public int id;
    @DatabaseField(columnName = "date")
    public long date;
    @DatabaseField(columnName = "participant_count")
    public int participant_count;
    @DatabaseField(columnName = "round_name")
    public String round_name;

    @DatabaseField(columnName = "sport_id")
    public int sport_id;
    @DatabaseField(columnName = "venue_id")
    public int venue_id;

    @DatabaseField(columnName = "event_type")
    public String event_type;

    @DatabaseField(columnName = "medal_event")
    public boolean medal_event;
    @DatabaseField(columnName = "results_available")
    public boolean results_available;
    @DatabaseField(columnName = "result_type")
    public String result_type;

    /**
     * Both arrays are stored as serialized bytes, each in a single column, so neither can be
     * filtered on in queries.
     */
    @DatabaseField(columnName = "participant_ids", dataType = DataType.SERIALIZABLE)
    public int[] participant_ids;
    @DatabaseField(columnName = "results", dataType = DataType.SERIALIZABLE)
    public OlymResult[] results;

    public int getId()
    {
        return id;
    }

    /**
     * Long.compare avoids the overflow that subtracting two longs could cause; equal dates give 0
     * even when the ids differ, so this order is not consistent with equals.
     */
    @Override
    public int compareTo(OlymScheduleResult olymScheduleResult) {
        return Long.compare(date, olymScheduleResult.date);
    }
}

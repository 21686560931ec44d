/*
 * Maps one row of OlymPics_Player_Medal_List for ORMLite: a generated id plus player_id, medal and
 * event columns, each stored as written.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Player_Medal_List")
public class OlymPlayerMedalList {

    @DatabaseField(generatedId = true, unique = true)
    public int               id;
    @DatabaseField(columnName = "player_id")
    public int               player_id;
    @DatabaseField(columnName = "medal")
    public String              medal;
    @DatabaseField(columnName = "event")
    public String              event;

}

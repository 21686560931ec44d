/*
 * Maps one row of OlymPics_Athlete_Table for ORMLite, which reads and writes each annotated public
 * field as the column named in its annotation; id takes the field's own name.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Athlete_Table")
public class OlymAthlete {

    /**
     * id = true makes this the primary key without a generated value, so it must be set before a
     * row is created, and two rows with the same id collide.
     */
    @DatabaseField(id = true, unique = true)
    public int id;
    @DatabaseField(columnName = "city_id")
    public int city_id;
    @DatabaseField(columnName = "club_id")
    public int club_id;
    @DatabaseField(columnName = "country_id")
    public int country_id;
    @DatabaseField(columnName = "dob")
    public String dob;
    @DatabaseField(columnName = "description")
    public String description;
    @DatabaseField(columnName = "first_name")
    public String first_name;
    @DatabaseField(columnName = "height_cm")
    public int height_cm;
    @DatabaseField(columnName = "image_location")
    public String image_location;
    @DatabaseField(columnName = "last_name")
    public String last_name;
    @DatabaseField(columnName = "middle_name")
    public String middle_name;
    @DatabaseField(columnName = "sports_category_id")
    public int sports_category_id;
    @DatabaseField(columnName = "weight_kg")
    public int weight_kg;
    @DatabaseField(columnName = "gender")
    public String gender;
    @DatabaseField(columnName = "image_owner")
    public String image_owner;
    @DatabaseField(columnName = "image_owner_link")
    public String image_owner_link;
    /**
     * SERIALIZABLE stores the whole array as Java-serialized bytes in one column, so its contents
     * cannot be used in queries, and OlymHistoricMedals must be serializable for writes to
     * succeed.
     */
    @DatabaseField(columnName = "historic_medals", dataType = DataType.SERIALIZABLE)
    public OlymHistoricMedals[] historic_medals;
}

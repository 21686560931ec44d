/*
 * Maps one row of OlymPics_Sports_Table to public fields through ORMLite annotations, with a
 * getter only for the id. The category and team size are stored as plain ints, and every text
 * attribute is a String.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Sports_Table")
public class OlymSports {
	/**
	 * The key is set by the caller rather than generated, so each stored sport must carry its own
	 * distinct id before insert.
	 */
	@DatabaseField(id = true, unique = true)
	public int id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "title")
	public String title;

	@DatabaseField(columnName = "description")
	public String description;

	@DatabaseField(columnName = "match_type")
	public String match_type;

	@DatabaseField(columnName = "event_type")
	public String event_type;

	@DatabaseField(columnName = "gender")
	public String gender;

	@DatabaseField(columnName = "rules")
	public String rules;

	@DatabaseField(columnName = "image")
	public String image;

	@DatabaseField(columnName = "location")
	public String location;

	/**
	 * A plain int column with no foreign-key annotation, so ORMLite stores only the number and
	 * never loads a related object.
	 */
	@DatabaseField(columnName = "sports_category_id")
	public int sports_category_id;
	
	@DatabaseField(columnName = "team_size")
	public int team_size;
	
	@DatabaseField(columnName = "sub_category")
	public String sub_category;

	public int getId() {
		return id;
	}

}

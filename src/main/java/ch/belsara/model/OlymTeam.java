/*
 * Maps one team row of OlymPics_Team_Table, whose id the database generates, with a name, a
 * country number and an int array of members.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Team_Table")
public class OlymTeam {
	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "country_id")
	public int country_id;

	/**
	 * The whole array is Java-serialized into a single column, so it cannot be queried by member
	 * inside SQL.
	 */
	@DatabaseField(columnName = "members", dataType = DataType.SERIALIZABLE)
	public int members[];

	@DatabaseField(generatedId = true, unique = true)
	public int id;
	
}

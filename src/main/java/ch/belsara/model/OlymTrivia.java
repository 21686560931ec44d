/*
 * Maps one row of OlymPics_Trivia_Table holding a text, a tags string and four int arrays of
 * related ids. Each array is Java-serialized into one column, and the database generates the id.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Trivia_Table")
public class OlymTrivia {
	@DatabaseField(columnName = "trivia_text")
	public String trivia_text;
	
	/**
	 * Serialized as a single value, so finding trivia for one id means loading rows and scanning
	 * the arrays in Java.
	 */
	@DatabaseField(columnName = "athlete_ids", dataType = DataType.SERIALIZABLE)
	public int athlete_ids[];
	
	@DatabaseField(columnName = "country_ids", dataType = DataType.SERIALIZABLE)
	public int country_ids[];

	@DatabaseField(columnName = "sports_ids", dataType = DataType.SERIALIZABLE)
	public int sports_ids[];
	
	@DatabaseField(columnName = "venue_ids", dataType = DataType.SERIALIZABLE)
	public int venue_ids[];
	
	@DatabaseField(columnName = "tags")
	public String tags;
	
	/**
	 * Generated on insert, so its value is only meaningful after the row has been created.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
}

/*
 * Maps one row of OlymPics_SportsCategory_Table to public fields through ORMLite annotations. It
 * also offers a copy constructor that duplicates each mapped field of another instance.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_SportsCategory_Table")
public class OlymSportsCategory {
	@DatabaseField(id = true, unique = true)
	public int id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "title")
	public String title;

	@DatabaseField(columnName = "description")
	public String description;

	@DatabaseField(columnName = "rules")
	public String rules;

	@DatabaseField(columnName = "image")
	public String image;
	
	/**
	 * Copies all six mapped fields one by one. A null argument throws NullPointerException, and
	 * the String fields are shared with the source, which is harmless because Java strings are
	 * immutable.
	 */
	public OlymSportsCategory(final OlymSportsCategory another) {
		this.description = another.description;
		this.image = another.image;
		this.id = another.id;
		this.name = another.name;
		this.rules = another.rules;
		this.title = another.title;
	}

	/**
	 * ORMLite needs a no-argument constructor to build instances when reading rows.
	 */
	public OlymSportsCategory() {
		
	}
}

/*
 * Maps one row of OlymPics_Venue_Table to public fields through ORMLite annotations. The id is
 * supplied by the data rather than generated.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Venue_Table")
public class OlymVenue {
	@DatabaseField(id = true, unique = true)
	public int id;
	
	@DatabaseField(columnName = "name")
	public String name;
	
	@DatabaseField(columnName = "description")
	public String description;
	
	/**
	 * Coordinates and capacity are kept as text, so callers must parse them before doing any
	 * arithmetic.
	 */
	@DatabaseField(columnName = "latitude")
	public String latitude;
	
	@DatabaseField(columnName = "longitude")
	public String longitude;
	
	@DatabaseField(columnName = "location_name")
	public String location_name;
	
	@DatabaseField(columnName = "capacity")
	public String capacity;
	
	@DatabaseField(columnName = "image")
	public String image;
	
	/**
	 * A plain int column; no related object is loaded with it.
	 */
	@DatabaseField(columnName = "city_id")
	public int city_id;
	
}

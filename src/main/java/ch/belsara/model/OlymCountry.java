/*
 * Maps one row of OlymPics_Country_Table for ORMLite, with id as a supplied primary key; the copy
 * constructor builds a second object from the values of an existing one.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_Country_Table")
public class OlymCountry {

    @DatabaseField(id = true, unique = true)
    public int id;
    @DatabaseField(columnName = "capital")
    public String capital;
    @DatabaseField(columnName = "continent")
    public String continent;
    @DatabaseField(columnName = "flag_url")
    public String flag_url;
    @DatabaseField(columnName = "language")
    public String language;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "short_name")
    public String short_name;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "alpha_2_code")
    public String alpha_2_code;

    public int getId() {
        return id;
    }

    /**
     * Copies the listed fields from a_source, which must not be null; the String values are shared
     * between both objects, not duplicated.
     */
    public OlymCountry(OlymCountry a_source)
    {
        id = a_source.id;
        capital = a_source.capital;
        continent = a_source.continent;
        flag_url = a_source.flag_url;
        language = a_source.language;
        name = a_source.name;
        short_name = a_source.short_name;
        title = a_source.title;
    }
    /**
     * ORMLite builds row objects through a no-argument constructor, and declaring the copy
     * constructor removes the default one, so this constructor must stay.
     */
    public OlymCountry()
    {
    }

}

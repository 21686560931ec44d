/*
 * Maps one row of OlymPics_News_Table for ORMLite. The id is generatedId, so the database assigns
 * it when a row is created and ORMLite writes it back into the object; setId and getId give plain
 * access to it.
 */
package ch.belsara.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OlymPics_News_Table")
public class OlymNews {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "country_id")
    public int country_id;
    @DatabaseField(columnName = "snippet")
    public String snippet;
    @DatabaseField(columnName = "tags")
    public String tags;
    @DatabaseField(columnName = "trending")
    public boolean trending;
    @DatabaseField(columnName = "news_url")
    public String news_url;
    @DatabaseField(columnName = "sports_category_id")
    public int sports_category_id;
    @DatabaseField(columnName = "title")
    public String title;

    public void setId(int a_id)
    {
        id = a_id;
    }
    public int getId()
    {
        return id;
    }

}

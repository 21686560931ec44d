/*
 * Holds the athlete fields used for lists and search: id, country id and first, last and middle
 * name. The constructor sets every field once. Only getters are exposed and no setter exists, so
 * changing a cached entry means building a new object.
 */
package ch.belsara.model;

/**
 * The few athlete fields that lists and search need: id, country and names.
 */
public class OlymCachedAthlete {

    private int id;
    private int country_id;
    private String first_name;
    private String last_name;
    private String middle_name;

    public OlymCachedAthlete(int id, int country_id, String first_name, String last_name, String middle_name)
    {
        this.id = id;
        this.country_id = country_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.middle_name = middle_name;
    }

    public int getId() {
        return id;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }
}

package ch.belsara.model;

/**
 * One row of the event details dialog: participant name, score, medal and country.
 */
public class OlymDetailedResult {

    private String name;
    private String score;
    private String medal;
    private int countryID;

    /**
     * All four values are fixed at construction; score and medal are kept as the strings given,
     * with no parsing or check.
     */
    public OlymDetailedResult(String name, String score, String medal, int countryID)
    {
        this.name = name;
        this.score = score;
        this.medal = medal;
        this.countryID = countryID;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getMedal() {
        return medal;
    }

    public int getCountryID() {
        return countryID;
    }
}

package ch.belsara.model;

import java.io.Serializable;

/**
 * A medal an athlete won at an earlier tournament. Stored inside OlymAthlete.historic_medals with
 * Java serialization.
 */
public class OlymHistoricMedals implements Serializable {

    /**
     * These fields make up the serialized form stored in OlymAthlete.historic_medals. Renaming,
     * removing or retyping one changes that form, and medals stored earlier may then fail to
     * deserialize.
     */
    private String medal;
    private String event;
    private String tournament;
    private String place;

    public OlymHistoricMedals(String medal, String event, String tournament, String place)
    {
        this.medal = medal;
        this.event = event;
        this.tournament = tournament;
        this.place = place;
    }

    public String getMedal() {
        return medal;
    }

    public String getEvent() {
        return event;
    }

    public String getTournament() {
        return tournament;
    }

    public String getPlace() {
        return place;
    }
}

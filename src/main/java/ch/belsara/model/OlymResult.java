package ch.belsara.model;

import java.io.Serializable;

/**
 * One participant's result in a schedule: position, score and medal. Stored inside
 * OlymScheduleResult.results with Java serialization.
 */
public class OlymResult implements Serializable {

    /**
     * These fields make up the serialized form inside OlymScheduleResult.results, so changing
     * their names or types can leave stored results unreadable. Only position and medal have
     * setters.
     */
    private int position;
    private String score;
    private String medal;

    public OlymResult(int position, String score, String medal)
    {
        this.position = position;
        this.score = score;
        this.medal = medal;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getScore() {
        return score;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }
}

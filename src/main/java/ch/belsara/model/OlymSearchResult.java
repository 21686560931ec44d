/*
 * Holds one search hit as a type code, the id of the matched record and a score, and orders hits
 * by that score so a list of them can be sorted. The type codes are the five int constants
 * declared here.
 */
package ch.belsara.model;

public class OlymSearchResult implements Comparable<OlymSearchResult> {
	public final static int SEARCH_RESULT_TYPE_ATHLETE = 1;

	public final static int SEARCH_RESULT_TYPE_VENUE = 2;

	public final static int SEARCH_RESULT_TYPE_SPORT_CATEGORY = 3;

	public final static int SEARCH_RESULT_TYPE_SPORT = 4;

	public final static int SEARCH_RESULT_TYPE_COUNTRY = 5;

	/**
	 * Expected to hold one of the SEARCH_RESULT_TYPE_ constants, but neither the constructor nor
	 * the setter checks the value.
	 */
	private int result_type;

	private int result_id;

	/**
	 * Mutable after construction, so changing it while the result sits in a sorted collection
	 * leaves that collection out of order.
	 */
	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public OlymSearchResult(int type, int id, int score) {
		this.result_type = type;
		this.result_id = id;
		this.score = score;
	}

	public int getResultType() {
		return result_type;
	}

	public void setResultType(int result_type) {
		this.result_type = result_type;
	}

	public int getResultId() {
		return result_id;
	}

	public void setResultId(int result_id) {
		this.result_id = result_id;
	}

	/**
	 * Orders by score, equal scores comparing as 0; ascending sort puts the highest score last.
	 */
	@Override
	public int compareTo(OlymSearchResult another) {
		return Integer.compare(score, another.score);
	}

}

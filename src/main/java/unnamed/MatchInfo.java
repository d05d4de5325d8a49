/*
 * Holds the fields of a match row: date, round, status, both teams with their names, scores and
 * flags, the live link, and an optional header card.
 */
package unnamed;

/**
 * A match row of a news list.
 */
public class MatchInfo {
	public String date = null;
	public String time = null;
	public String round = null;
	public String status = null;
	public String hostName = null;
	public int hostScore = 0;
	public String hostFlag = null;
	public String guestName = null;
	public int guestScore = 0;
	public String guestFlag = null;
	public String liveIcon = null;
	public String liveName = null;
	public String url = null;
	public MatchHeaderInfo header = null;
}

package egame.terminal.usersdk.ui;

/**
 * A gift as the lists show it. status: 0 = can be got, 1 = retry, 2 = already got.
 */
public class GiftInfo {
	public int id;
	public String iconUrl;
	public String title;
	public String content;
	public int status;
	public double remainRate;
	public int searchCount;
	public String detailUrl;
	public String activeCode;
	// 1 means expired
	public int overdue;
	public String gotPeriod;
}

/**
 * One chat line: the player who said it and what was said.
 */
public class MessageEvent {

	long time;
	Player player;
	String message;

	public MessageEvent(long time, Player player, String message){
		this.time = time;
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}

}

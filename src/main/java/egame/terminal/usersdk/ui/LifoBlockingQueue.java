package egame.terminal.usersdk.ui;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Task queue that puts each new task at the head, so the newest task runs first.
 */
public class LifoBlockingQueue extends LinkedBlockingDeque {

	@Override
	public boolean offer(Object e) {
		return super.offerFirst(e);
	}
}

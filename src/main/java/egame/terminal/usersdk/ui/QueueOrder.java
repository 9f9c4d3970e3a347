package egame.terminal.usersdk.ui;

/**
 * Order in which the image task executor takes queued tasks.
 */
public enum QueueOrder {
	FIFO, LIFO
}

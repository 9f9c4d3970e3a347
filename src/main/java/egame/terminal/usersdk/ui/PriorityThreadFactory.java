package egame.terminal.usersdk.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of one pool, named prefix + pool number + "-thread-" + thread number, all with the
 * given priority.
 */
class PriorityThreadFactory implements ThreadFactory {
	private static final AtomicInteger poolNumber = new AtomicInteger(1);
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;
	private final int threadPriority;

	PriorityThreadFactory(int threadPriority, String threadNamePrefix) {
		this.threadPriority = threadPriority;
		this.namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
		t.setPriority(threadPriority);
		return t;
	}
}

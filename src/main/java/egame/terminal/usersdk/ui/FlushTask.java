/*
 * Callable that, while holding the owning DiskCache's lock, trims the cache to size, flushes its
 * writer and rebuilds the journal when needed.
 */
package egame.terminal.usersdk.ui;

import java.util.concurrent.Callable;

class FlushTask implements Callable<Void> {
	final DiskCache owner;

	FlushTask(DiskCache owner) {
		this.owner = owner;
	}

	public Void runTask() throws Exception {
		synchronized (this.owner) {
			// With no writer there is nothing to flush, so the task returns at once.
			if (this.owner.writer == null)
				return null;
			this.owner.trimToSize();
			this.owner.flushWriter();
			if (this.owner.needsRebuild()) {
				this.owner.rebuildJournal();
				// The operation count restarts from zero only after a rebuild.
				this.owner.operationCount = 0;
			}
		}
		return null;
	}

	@Override
	public Void call() throws Exception {
		return runTask();
	}
}

package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The journaled disk store: DiskCache with its CacheEditor and FlushTask. */
public class DiskCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void put(DiskCache cache, String key, String value) throws Exception {
		CacheEditor editor = cache.edit(key);
		OutputStream out = editor.newOutputStream(0);
		out.write(value.getBytes());
		out.close();
		editor.commit();
	}

	private static String read(DiskCache cache, String key) throws Exception {
		File file = cache.get(key);
		return file == null ? null : new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void commitPublishesAndSurvivesReopen() throws Exception {
		DiskCache cache = DiskCache.open(tmp.getRoot(), 1, 1, 1000, 10);
		put(cache, "a", "one");
		assertEquals("one", read(cache, "a"));
		// a second edit of the same key replaces the value only when it commits
		CacheEditor editor = cache.edit("a");
		assertNull("one edit per key at a time", cache.edit("a"));
		OutputStream out = editor.newOutputStream(0);
		out.write("two".getBytes());
		out.close();
		assertEquals("one", read(cache, "a"));
		editor.commit();
		DiskCache reopened = DiskCache.open(tmp.getRoot(), 1, 1, 1000, 10);
		assertEquals("two", read(reopened, "a"));
	}

	@Test
	public void abortAndFailedCommitsLeaveNoValue() throws Exception {
		DiskCache cache = DiskCache.open(tmp.getRoot(), 1, 1, 1000, 10);
		put(cache, "kept", "old");
		CacheEditor editor = cache.edit("kept");
		editor.newOutputStream(0).write('x');
		editor.abort();
		assertEquals("old", read(cache, "kept"));
		assertFalse(new File(tmp.getRoot(), "kept.0.tmp").exists());

		editor = cache.edit("fresh");
		editor.newOutputStream(0).write('x');
		editor.abort();
		assertNull(read(cache, "fresh"));
		// a new entry that wrote no value does not commit
		cache.edit("empty").commit();
		assertNull(read(cache, "empty"));
		// a write fault makes commit drop the key, old value included
		editor = cache.edit("kept");
		editor.newOutputStream(0).write('y');
		editor.hasErrors = true;
		editor.commit();
		assertNull(read(cache, "kept"));
		assertNotNull(cache.edit("fresh"));
		assertNull(read(DiskCache.open(tmp.getRoot(), 1, 1, 1000, 10), "fresh"));
	}

	@Test
	public void flushTrimsLeastRecentlyUsedAndRebuildsJournal() throws Exception {
		DiskCache cache = DiskCache.open(tmp.getRoot(), 1, 1, 10, 2);
		put(cache, "a", "1234");
		put(cache, "b", "1234");
		read(cache, "a");
		put(cache, "c", "1234"); // 12 bytes, 3 files: over both bounds
		new FlushTask(cache).call();
		assertNull(read(cache, "b"));
		assertEquals("1234", read(cache, "a"));
		assertEquals("1234", read(cache, "c"));
		put(cache, "d", "1"); // 9 bytes, but 3 files
		new FlushTask(cache).call();
		assertNull(read(cache, "a"));

		for (int i = 0; i < 2000; i++) {
			read(cache, "c");
		}
		new FlushTask(cache).call(); // the store may have run one already
		assertTrue(Files.readAllLines(new File(tmp.getRoot(), "journal").toPath()).size() < 100);
		DiskCache reopened = DiskCache.open(tmp.getRoot(), 1, 1, 10, 2);
		assertEquals("1234", read(reopened, "c"));
		assertEquals("1", read(reopened, "d"));
	}
}

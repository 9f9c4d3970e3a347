package egame.terminal.usersdk.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Journaled LRU store of files, bounded by total bytes and by file count. Each entry holds valueCount
 * files. The journal records every edit (DIRTY key), commit (CLEAN key lengths...), removal (REMOVE key)
 * and read (READ key), so a reopened store knows its entries and their order of use. Edits go through
 * CacheEditor; FlushTask trims the store and compacts the journal in the background.
 */
class DiskCache {
	static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
		@Override
		public void write(int b) {
		}
	};
	final File directory;
	private final File journalFile;
	private final File journalFileTmp;
	private final int appVersion;
	final int valueCount;
	private final long maxSize;
	private final int maxFileCount;
	private long size;
	private int fileCount;
	/** Appends to the journal; null before the journal is written. */
	Writer writer;
	/** Entries in order of use, the least recently used first. */
	private final LinkedHashMap lruEntries = new LinkedHashMap(0, 0.75f, true);
	/** Journal lines that a rebuild would drop. */
	int operationCount;
	private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue());

	private DiskCache(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount) {
		this.directory = directory;
		this.journalFile = new File(directory, "journal");
		this.journalFileTmp = new File(directory, "journal.tmp");
		this.appVersion = appVersion;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
		this.maxFileCount = maxFileCount;
	}

	static DiskCache open(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount)
			throws IOException {
		DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize, maxFileCount);
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), "US-ASCII"));
				return cache;
			} catch (IOException e) {
				// A damaged journal: the files cannot be trusted, so the store starts empty.
				File[] files = directory.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					files[i].delete();
				}
				cache = new DiskCache(directory, appVersion, valueCount, maxSize, maxFileCount);
			}
		}
		directory.mkdirs();
		cache.rebuildJournal();
		return cache;
	}

	private String header() {
		return "DiskCache 1 " + appVersion + " " + valueCount;
	}

	private void readJournal() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile), "US-ASCII"));
		try {
			if (!header().equals(reader.readLine())) {
				throw new IOException("unexpected journal header");
			}
			int lineCount = 0;
			for (String line; (line = reader.readLine()) != null; lineCount++) {
				readJournalLine(line);
			}
			operationCount = lineCount - lruEntries.size();
		} finally {
			reader.close();
		}
		journalFileTmp.delete();
		for (Iterator i = lruEntries.values().iterator(); i.hasNext();) {
			CacheEntry entry = (CacheEntry) i.next();
			if (entry.readable && entry.currentEditor == null) {
				for (int t = 0; t < valueCount; t++) {
					size += entry.lengths[t];
				}
				fileCount += valueCount;
			} else {
				// An edit that never completed: its files are dropped with the entry.
				for (int t = 0; t < valueCount; t++) {
					entry.getCleanFile(t).delete();
					entry.getFile(t).delete();
				}
				i.remove();
			}
		}
	}

	private void readJournalLine(String line) throws IOException {
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			throw new IOException("unexpected journal line: " + line);
		}
		String key = parts[1];
		if (parts[0].equals("REMOVE") && parts.length == 2) {
			lruEntries.remove(key);
			return;
		}
		CacheEntry entry = (CacheEntry) lruEntries.get(key);
		if (entry == null) {
			entry = new CacheEntry(key, directory, valueCount);
			lruEntries.put(key, entry);
		}
		if (parts[0].equals("CLEAN") && parts.length == 2 + valueCount) {
			entry.readable = true;
			entry.currentEditor = null;
			for (int i = 0; i < valueCount; i++) {
				try {
					entry.lengths[i] = Long.parseLong(parts[2 + i]);
				} catch (NumberFormatException e) {
					throw new IOException("unexpected journal line: " + line);
				}
			}
		} else if (parts[0].equals("DIRTY") && parts.length == 2) {
			entry.currentEditor = new CacheEditor(this, entry);
		} else if (!(parts[0].equals("READ") && parts.length == 2)) {
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/**
	 * Writes a new journal holding one line per entry and swaps it in for the old one.
	 */
	synchronized void rebuildJournal() throws IOException {
		if (writer != null) {
			writer.close();
		}
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), "US-ASCII"));
		try {
			out.write(header() + "\n");
			for (Iterator i = lruEntries.values().iterator(); i.hasNext();) {
				CacheEntry entry = (CacheEntry) i.next();
				out.write(entry.currentEditor != null ? "DIRTY " + entry.key + "\n"
						: "CLEAN " + entry.key + entry.getLengths() + "\n");
			}
		} finally {
			out.close();
		}
		if (!journalFileTmp.renameTo(journalFile)) {
			throw new IOException("cannot replace " + journalFile);
		}
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), "US-ASCII"));
	}

	/**
	 * Appends a line to the journal. On a write fault the entries in memory stay right, and a rebuild
	 * is made due so that FlushTask writes them out.
	 */
	private void journal(String line) {
		try {
			writer.write(line + "\n");
			writer.flush();
		} catch (IOException e) {
			operationCount = Math.max(operationCount, 2000);
		}
	}

	/**
	 * The committed file of the key's first value, or null.
	 */
	synchronized File get(String key) {
		CacheEntry entry = (CacheEntry) lruEntries.get(key);
		if (entry == null || !entry.readable || !entry.getCleanFile(0).exists()) {
			return null;
		}
		operationCount++;
		journal("READ " + key);
		scheduleFlush();
		return entry.getCleanFile(0);
	}

	/**
	 * Starts an edit of the key, or returns null while another edit of it is in progress.
	 */
	synchronized CacheEditor edit(String key) {
		CacheEntry entry = (CacheEntry) lruEntries.get(key);
		if (entry == null) {
			entry = new CacheEntry(key, directory, valueCount);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}
		CacheEditor editor = new CacheEditor(this, entry);
		entry.currentEditor = editor;
		journal("DIRTY " + key);
		return editor;
	}

	/**
	 * Ends an edit. A successful edit moves its written files over the committed ones; a new entry
	 * succeeds only when it wrote every value. A failed edit deletes its files, and a new entry is dropped.
	 */
	synchronized void completeEdit(CacheEditor editor, boolean success) {
		CacheEntry entry = editor.entry;
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		for (int i = 0; success && !entry.readable && i < valueCount; i++) {
			success = editor.written[i] && entry.getFile(i).exists();
		}
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getFile(i);
			if (success && dirty.exists()) {
				File clean = entry.getCleanFile(i);
				dirty.renameTo(clean);
				size += clean.length() - entry.lengths[i];
				entry.lengths[i] = clean.length();
			} else {
				dirty.delete();
			}
		}
		operationCount++;
		entry.currentEditor = null;
		if (entry.readable || success) {
			if (!entry.readable) {
				fileCount += valueCount;
			}
			entry.readable = true;
			journal("CLEAN " + entry.key + entry.getLengths());
		} else {
			lruEntries.remove(entry.key);
			journal("REMOVE " + entry.key);
		}
		scheduleFlush();
	}

	/**
	 * Deletes the key's committed files. Returns false when the key is absent or being edited.
	 */
	synchronized boolean remove(String key) {
		CacheEntry entry = (CacheEntry) lruEntries.get(key);
		if (entry == null || entry.currentEditor != null) {
			return false;
		}
		for (int i = 0; i < valueCount; i++) {
			entry.getCleanFile(i).delete();
			size -= entry.lengths[i];
		}
		fileCount -= valueCount;
		operationCount++;
		lruEntries.remove(key);
		journal("REMOVE " + key);
		return true;
	}

	/**
	 * Removes the least recently used entries until both the byte and the file bound hold.
	 */
	synchronized void trimToSize() {
		Iterator i = new ArrayList(lruEntries.keySet()).iterator();
		while ((size > maxSize || fileCount > maxFileCount) && i.hasNext()) {
			remove((String) i.next());
		}
	}

	synchronized void flushWriter() throws IOException {
		writer.flush();
	}

	/** True when the journal holds at least 2000 dropped lines and more of them than entries. */
	synchronized boolean needsRebuild() {
		return operationCount >= 2000 && operationCount >= lruEntries.size();
	}

	private void scheduleFlush() {
		if (size > maxSize || fileCount > maxFileCount || needsRebuild()) {
			executor.submit(new FlushTask(this));
		}
	}
}

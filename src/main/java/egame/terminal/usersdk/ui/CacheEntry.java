package egame.terminal.usersdk.ui;

import java.io.File;

/**
 * One key of a DiskCache: its committed files are key.0 .. key.(n-1); an edit writes key.i.tmp first.
 */
class CacheEntry {
	final String key;
	final long[] lengths;
	private final File directory;
	/** True once a value set of this entry has been committed. */
	boolean readable;
	/** The edit in progress, or null. */
	CacheEditor currentEditor;

	CacheEntry(String key, File directory, int valueCount) {
		this.key = key;
		this.directory = directory;
		this.lengths = new long[valueCount];
	}

	File getCleanFile(int index) {
		return new File(directory, key + "." + index);
	}

	File getFile(int index) {
		return new File(directory, key + "." + index + ".tmp");
	}

	String getLengths() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lengths.length; i++) {
			result.append(' ').append(lengths[i]);
		}
		return result.toString();
	}
}

/*
 * Writes the files of one DiskCache entry and then ends the edit with either commit or abort, both
 * through cache.completeEdit. Streams are handed out per value index, and only the entry's current
 * editor may open them. For an entry that is not yet readable, each index that gets a stream is
 * marked in written.
 */
package egame.terminal.usersdk.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class CacheEditor {
    final CacheEntry entry;
    final boolean[] written;
    final DiskCache cache;
    private boolean committed;
    boolean hasErrors;

    CacheEditor(final DiskCache cache, final CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
        // written exists only for an entry that is not yet readable, with one slot per value index
        // from 0 to valueCount - 1; for a readable entry it stays null and nothing is marked.
        written = (entry.readable ? null : new boolean[cache.valueCount]);
    }

    public OutputStream newOutputStream(int index) {
        // Locked on the cache, so the check of currentEditor and the opening of the file happen as
        // one step; a stale editor gets IllegalStateException.
        synchronized (cache) {
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                written[index] = true;
            }
            File file = entry.getFile(index);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // the cache directory may have been deleted; recreate it and retry once
                cache.directory.mkdirs();
                try {
                    outputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e2) {
                    // If the second attempt fails as well, the caller gets
                    // DiskCache.NULL_OUTPUT_STREAM instead of an exception.
                    return DiskCache.NULL_OUTPUT_STREAM;
                }
            }
            return new CacheOutputStream(this,outputStream);
        }
    }

    public void commit() {
        // With hasErrors set, the edit ends unsuccessfully and the key is removed, so no partly
        // written entry is kept; committed is set in both cases.
        if (hasErrors) {
            cache.completeEdit(this, false);
            cache.remove(entry.key);
        } else {
            cache.completeEdit(this, true);
        }
        committed = true;
    }

    public void abort() {
        cache.completeEdit(this, false);
    }

}

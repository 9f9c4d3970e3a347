package egame.terminal.usersdk.ui;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream of one edited value. A write fault does not throw: it marks the edit, and commit then fails it.
 */
class CacheOutputStream extends FilterOutputStream {
	private final CacheEditor editor;

	CacheOutputStream(CacheEditor editor, OutputStream out) {
		super(out);
		this.editor = editor;
	}

	@Override
	public void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) {
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}

	@Override
	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			editor.hasErrors = true;
		}
	}
}

/*
 * Tees a stream: each byte is written straight through and is also collected in a line buffer that
 * goes to the logger at each newline.
 */
package epos.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/** Passes bytes on to the wrapped stream and logs every complete line at the given level. */
public class FilteredStream extends OutputStream {

	public enum Level {
		INFO, ERROR
	}

	private OutputStream out;
	private Logger log;
	private Level level;
	private ByteArrayOutputStream line = new ByteArrayOutputStream();

	public FilteredStream(OutputStream out, Logger log, Level level) {
		this.out = out;
		this.log = log;
		this.level = level;
	}

	/**
	 * Synchronized because every writing thread shares the one line buffer.
	 */
	public synchronized void write(int b) throws IOException {
		out.write(b);
		// A newline logs the buffer without the newline and resets it, so "ab\r\n" is logged as
		// "ab" because carriage returns are never buffered.
		if (b == '\n') {
			String s = line.toString();
			line.reset();
			if (level == Level.ERROR)
				log.error(s);
			else
				log.info(s);
		} else if (b != '\r') {
			line.write(b);
		}
	}

	public void flush() throws IOException {
		out.flush();
	}
}

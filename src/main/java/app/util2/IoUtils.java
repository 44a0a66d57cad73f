/*
 * Stream helpers that copy through a fixed buffer and turn checked IOExceptions into unchecked
 * throws.
 */
package app.util2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class IoUtils {

	/**
	 * The input is closed even when copying fails; the byte array stream itself needs no closing.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			copy(in, bos);
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	public static String readString(InputStream inputStream) {
		StringBuilder builder = new StringBuilder();
		// Lines are rejoined with "\n", so "\r\n" endings are normalized and a final newline is
		// always added; decoding uses the default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
			return builder.toString();
		} catch (Throwable th) {
			throw rethrowUnchecked(th);
		}
	}

	public static void copy(InputStream in, OutputStream out) {
		try {
			// Reads 16 KiB at a time until read returns -1, then flushes once.
			byte[] buffer = new byte[16 * 1024];
			int readBytes;
			while ((readBytes = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, readBytes);
			}
			out.flush();
		} catch (Throwable th) {
			throw rethrowUnchecked(th);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
		// The cast to T is erased, so the original exception is thrown unchanged; the
		// RuntimeException return type lets callers write throw to satisfy the compiler.
		throw (T) th;
	}
}

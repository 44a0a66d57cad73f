/*
 * Stream helpers: pump copies bytes, and asString and asByteArray read a whole stream into memory.
 * asByteArray is built on pump.
 */
package de.eldelio.robotarms.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtil {

	/**
	 * Copies in 16 KB chunks until read returns -1, then flushes. Neither stream is closed here.
	 */
	public static void pump(InputStream in, OutputStream out) throws IOException {
		int bufSize = 16384;
		byte[] buffer = new byte[bufSize];
		int pos = 0;
		while((pos = in.read(buffer, 0, bufSize)) != -1) {
			out.write(buffer, 0, pos);
		}
		out.flush();
	}

	/**
	 * Decodes with the platform default charset. Every line, including the last, is followed by
	 * "\n", so "a\r\nb" becomes "a\nb\n". The try-with-resources closes the reader and, with it,
	 * the input stream.
	 */
	public static String asString(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		try(BufferedReader r = new BufferedReader(new InputStreamReader(in));) {
			String l;
			while ((l = r.readLine()) != null) {
				sb.append(l);
				sb.append("\n");
			}
		}

		return sb.toString();
	}

    public static byte[] asByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out;
        out = new ByteArrayOutputStream();
        try {
            pump(in, out);
        }
        finally {
            // Closes the input even if copying fails. The ByteArrayOutputStream needs no closing.
            in.close();
        }
        return out.toByteArray();

    }

}

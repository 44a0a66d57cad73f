/*
 * Synchronized counter that hands out consecutive int ids, starting at 1337 unless another start
 * is given.
 */
package app.util2;

public class IdGenerator {

	public static final IdGenerator INSTANCE = new IdGenerator();

	public IdGenerator() {
		this(1337);
	}

	private int counter;

	synchronized public int nextId() {
		return counter++;
	}

	public IdGenerator(final int start) {
		counter = start;
	}
}

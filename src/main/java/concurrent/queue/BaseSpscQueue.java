package concurrent.queue;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.internal.util.unsafe.Pow2;

/**
 * Base of a fixed-size array queue whose capacity is rounded up to a power of two,
 * so that indices can be computed with a mask.
 */
abstract class BaseSpscQueue extends AbstractQueue {
    protected final AtomicReferenceArray buffer;

    protected final int mask;

    public BaseSpscQueue(int capacity) {
        // For example, a requested capacity of 10 gives 16 slots and a mask of 15.
        int actualCapacity = Pow2.roundToPowerOfTwo(capacity);
        mask = actualCapacity - 1;
        buffer = new AtomicReferenceArray(actualCapacity);
    }
    /**
     * Calculate the index in buffer where offset should be
     */
    protected final int calcIndex(long offset) {
        // The cast applies before the mask, so only the low bits are used. For example, offset 17
        // with mask 15 gives slot 1.
        return (int) offset & mask;
    }

    @Override
    public void clear() {
        // Keeps polling until no element is returned and the indices match.
        while (poll() != null || !isEmpty()) {}
    }

    protected final int maskIndex(long index, int mask) {
        return ((int) index) & mask;
    }

    protected final Object elementAt(int offset) {
        return getElement(buffer, offset);
    }

    protected final Object getElement(AtomicReferenceArray buffer, int offset) {
        return buffer.get(offset);
    }

    @Override
    public Iterator iterator() {
        throw new UnsupportedOperationException();
    }

    protected final void lazySetElement(AtomicReferenceArray buffer, int offset, Object value) {
        // lazySet is an ordered store without a full fence, so other threads may see the value
        // slightly later.
        buffer.lazySet(offset, value);
    }
}

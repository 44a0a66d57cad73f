/*
 * Bounded single-producer single-consumer queue over a power-of-two ring buffer, in which a null
 * slot is free and a non-null slot holds an element. Indices only grow and are masked into the
 * buffer. The producer keeps a cached limit up to which it skips the per-offer slot check, and the
 * consumer frees slots as it polls.
 */
package concurrent.queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue extends BaseSpscQueue {
    /**
     * Upper bound for the look-ahead distance, which a system property can override; the default
     * is 4096.
     */
    private static final Integer lookAheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    final AtomicLong consumerIndex;
    protected long producerLimit;
    final int lookAheadStepValue;
    final AtomicLong producerIndex;

    public SpscArrayQueue(int capacity) {
        super(capacity);
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // Uses the requested capacity, not the rounded one; with a capacity of 1000 the step is
        // 250.
        lookAheadStepValue = Math.min(capacity / 4, lookAheadStep.intValue());
    }

    private long getConsumerIndex() {
        return consumerIndex.get();
    }

    private long getProducerIndex() {
        return producerIndex.get();
    }

    private void setConsumerIndex(long newValue) {
        consumerIndex.lazySet(newValue);
    }

    private void setProducerIndex(long newValue) {
        producerIndex.lazySet(newValue);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(Object element) {
        if (element == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        AtomicReferenceArray buffer = this.buffer;
        int mask = this.mask;
        long currProducerIndex = producerIndex.get();
        int offset = maskIndex(currProducerIndex, mask);
        // Past the cached limit, checks the slot lookAheadStepValue ahead. If that slot is empty,
        // the limit moves there and the following offers skip this check. Otherwise the current
        // slot decides, and the offer fails while that slot is occupied.
        if (currProducerIndex >= producerLimit) {
            long lookAheadElementIndex = currProducerIndex + lookAheadStepValue;
            if (getElement(buffer, maskIndex(lookAheadElementIndex, mask)) == null) {
                producerLimit = lookAheadElementIndex;
            } else if (getElement(buffer, offset) != null){
                return false;
            }
        }
        setProducerIndex(currProducerIndex + 1);
        lazySetElement(buffer, offset, element);
        return true;
    }

    @Override
    public Object peek() {
        return elementAt(calcIndex(this.consumerIndex.get()));
    }

    @Override
    public Object poll() {
        long localConsumerIndex = consumerIndex.get();
        int offset = calcIndex(localConsumerIndex);
        AtomicReferenceArray buffer = this.buffer;
        Object e = getElement(buffer, offset);
        if (e == null) {
            return null;
        }
        // Clearing the slot hands it back to the producer, whose offers treat null slots as free.
        setConsumerIndex(localConsumerIndex + 1);
        lazySetElement(buffer, offset, null);
        return e;
    }

    @Override
    public int size() {
        // Retries until the consumer index reads the same before and after the producer index
        // read, so the difference is taken against one stable consumer position.
        long currentConsumerLong = getConsumerIndex();
        while (true) {
            long producerIndexLong = getProducerIndex();
            long consumerIndexLong = getConsumerIndex();
            if (currentConsumerLong == consumerIndexLong) {
                return (int) (producerIndexLong - consumerIndexLong);
            }
            currentConsumerLong = consumerIndexLong;
        }
    }
}

/*
 * Collects every item of a stream into a list and, when the stream completes, sorts the list and
 * delivers it downstream as a single value. The order comes either from a two-argument function
 * returning an Integer or, with the capacity-only constructor, from the items' own compareTo. The
 * result is handed over through a SingleDelayedProducer, which emits it only once downstream has
 * also requested.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.internal.producers.SingleDelayedProducer;

public final class SortedListOperator<T>
    implements Observable2.OnSubscribe
{
    static class NaturalOrderComparator
        implements Comparator
    {

        public int compare(Object first, Object second)
        {
            return ((Comparable)first).compareTo((Comparable)second);
        }

        private NaturalOrderComparator()
        {
        }

    }


    private static Comparator naturalOrder = new NaturalOrderComparator();
    /**
     * Initial size of the buffer list, not a limit on how many items are kept.
     */
    private final int capacity;
    private final Comparator<? super T> comparator;

    public SortedListOperator(final Function2<? super T, ? super T, Integer> function, int i)
    {
        capacity = i;
        comparator = new Comparator<T>() {

            @Override
            public int compare(T first, T second)
            {
                return ((Integer)function.apply(first, second)).intValue();
            }
        };
    }

    public SortedListOperator(int i)
    {
        comparator = naturalOrder;
        capacity = i;
    }

    @Override
    public Object call(Object subscriber)
    {
        return sortList((Subscriber2)subscriber);
    }

    public Subscriber2<? super T> sortList(final Subscriber2<? super List<T>> subscriber)
    {
        final SingleDelayedProducer sp = new SingleDelayedProducer(subscriber);
        Subscriber2 subscriber2 = new Subscriber2() {

            boolean done;
            List items = new ArrayList(capacity);

            @Override
            public void onCompleted()
            {
                // done blocks a second completion and stops onNext from adding after hand-off;
                // nulling items leaves the emitted list as the buffer's only holder.
                if (!done)
                {
                    done = true;
                    List list = items;
                    items = null;
                    try
                    {
                        Collections.sort(list, comparator);
                    }
                    catch (Throwable throwable)
                    {
                        onError(throwable);
                        return;
                    }
                    sp.setValue(list);
                }
            }

            @Override
            public void onError(Throwable throwable)
            {
                subscriber.onError(throwable);
            }

            @Override
            public void onNext(Object item)
            {
                if (!done)
                {
                    items.add(item);
                }
            }

            @Override
            public void onStart()
            {
                // Upstream is asked for Long.MAX_VALUE items, because every item must arrive
                // before sorting can start.
                request(0x7fffffffffffffffL);
            }
        };
        subscriber.add(subscriber2);
        // Downstream requests reach sp, so the sorted list is released only after both completion
        // and a request.
        subscriber.setProducer(sp);
        return subscriber2;
    }
}

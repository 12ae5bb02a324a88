/*
 * Collects all items of a stream into one map, using two selector functions for keys and values,
 * and emits that map once the source completes.
 */
package app.core;

import rx.functions.Func0;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;

public final class ToMapOperator<T, K, V> implements Observable.Operator<Map<K, V>, T>
{
    private final Func1<? super T, ? extends K> keySelector;
    private final Func1<? super T, ? extends V> valueSelector;
    private final Func0<? extends Map<K, V>> mapFactory;


    /**
     * Default factory, used by the two-argument constructor: each call returns a new empty
     * HashMap.
     */
    public static final class HashMapSupplier<K, V> implements Func0<Map<K, V>> {

        @Override
        public Map<K, V> call() {
            return newMap();
        }

        /**
         * Get a new map.
         * @return  the new map
         */
        public Map<K, V> newMap() {
            return new HashMap<>();
        }
    }

    /**
     * @param keySelector the key selector
     * @param valueSelector the value selector
     */
    public ToMapOperator(final Func1<? super T, ? extends K> keySelector, final Func1<? super T, ? extends V> valueSelector) {
        this(keySelector, valueSelector, new HashMapSupplier<K, V>());
    }

    public ToMapOperator(Func1<? super T, ? extends K> keySelector, Func1<? super T, ? extends V> valueSelector,
                         Func0<? extends Map<K, V>> mapFactory) {
        this.keySelector = keySelector;
        this.valueSelector  = valueSelector;
        this.mapFactory = mapFactory;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super Map<K, V>> subscriber) {
        return new Subscriber<T>(subscriber) {
            // Built when call wraps a subscriber, so each subscription fills its own map.
            private Map<K, V> map = mapFactory.call();

            @Override
            public void onStart() {
                // Asks for the whole source at once, since items go into the map rather than
                // downstream.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T elem) {
                final K key = keySelector.call(elem);
                final V value = valueSelector.call(elem);
                // A repeated key replaces the earlier value; items a1 then a2, keyed by first
                // letter, leave a mapped to a2.
                map.put(key, value);
            }

            @Override
            public void onError(Throwable e) {
                // Drops the partial map so downstream sees only the error.
                map = null;
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                // Clears the field before emitting; downstream gets one onNext then onCompleted,
                // with an empty map if no items arrived.
                final Map<K, V> result = map;
                map = null;
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        };
    }
}

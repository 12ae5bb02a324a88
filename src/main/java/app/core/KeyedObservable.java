/*
 * An observable that carries a key alongside its stream, readable through getKey. The first create
 * wraps an existing observable so that each new subscriber is subscribed directly to it; the
 * second uses the given OnSubscribe2 as is.
 */
package app.core;

public class KeyedObservable<K, T> extends Observable2<T>
{
  private final K key;

  public static <K, T> KeyedObservable<K, T> create(K key, final Observable2<T> underlyingObservable)
  {
    return new KeyedObservable<K, T>(key, new Observable2.OnSubscribe2<T>()
    {
      @Override
      public void call(Subscriber2<? super T> subscriber) {
        underlyingObservable.subscribe(subscriber);
      }
    });
  }

  public static final <K, T> KeyedObservable<K, T> create(K key, Observable2.OnSubscribe2<T> onSubscribe)
  {
    return new KeyedObservable<K, T>(key, onSubscribe);
  }

  protected KeyedObservable(K key, Observable2.OnSubscribe2<T> onSubscribe)
  {
    super(onSubscribe);
    this.key = key;
  }

  public K getKey()
  {
    return this.key;
  }
}

/*
 * A Subscriber2 that passes onNext, onError and onCompleted to a SerializedObserver built around
 * the given subscriber, so no event goes to that subscriber directly.
 */
package app.core;

public class SerializedSubscriber<T> extends Subscriber2<T> {
	

	   private final Observer2<T> delegate;
	    public SerializedSubscriber(Subscriber2<? super T> subscriber) {
	        this(subscriber, true);
	    }

	    /**
	     * share is handed to the Subscriber2 constructor together with the subscriber; the
	     * one-argument constructor always passes true.
	     */
	    public SerializedSubscriber(Subscriber2<? super T> subscriber, boolean share) {
	        super(subscriber, share);
	        this.delegate = new SerializedObserver<T>(subscriber);
	    }
	     /** @see Observer2#onCompleted() */
	      @Override
	      public void onCompleted() {
	           delegate.onCompleted();
	      }

	      /** @see Observer2#onError(Throwable) */
	      @Override
	      public void onError(Throwable e) {
	          delegate.onError(e);
	      }

	      /** @see Observer2#onNext(Object) */
	      @Override
	      public void onNext(T args) {
	          delegate.onNext(args);
	      }

}

/*
 * Takes a stream of observables and subscribes each inner observable on a worker from the given
 * scheduler, forwarding its items, completion and errors downstream. One worker is created per
 * downstream subscriber and added to it. Downstream requests reach the inner producer directly
 * when made on the thread that ran the subscribe, and are otherwise scheduled onto the same
 * worker. The outer stream's completion is ignored, and only an inner completion completes
 * downstream.
 */
package app.core;

import rx.functions.Action0;

public class SubscribeOnOperator<T>
    implements Observable2.OnSubscribe
{

    private final Scheduler scheduler;

    @Override
    public Object call(Object subscriber)
    {
        return lift((Subscriber2)subscriber);
    }

    public SubscribeOnOperator(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public Subscriber2<? super Observable2<T>> lift(final Subscriber2<? super T> subscriber)
    {
        // Every inner subscription and every rescheduled request for this subscriber runs through
        // this one worker.
        final Scheduler.Worker worker = scheduler.createWorker();
        subscriber.add(worker);
        return new Subscriber2(subscriber) {

            @Override
            public void onNext(Object source)
            {
                scheduleSource((Observable2)source);
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable throwable)
            {
                subscriber.onError(throwable);
            }

            public void scheduleSource(final Observable2<T> source)
            {
                worker.schedule(new Action0() {

                    @Override
                    public void call()
                    {
                        // Remembers the worker thread running this subscribe, so a request made on
                        // that same thread can go straight to the producer.
                        final Thread thread = Thread.currentThread();
                        source.subscribe(new Subscriber2<T>(subscriber) {

                            @Override
                            public void onCompleted()
                            {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable)
                            {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onNext(T t)
                            {
                                subscriber.onNext(t);
                            }

                            @Override
                            public void setProducer(final Producer producer)
                            {
                                // Wraps the inner producer so that, for example, request(10) from
                                // another thread later runs as producer.request(10) on the worker.
                                subscriber.setProducer(new Producer() {

                                    @Override
                                    public void request(final long n)
                                    {
                                        // requests from the subscribing thread go straight through, others are rescheduled on the worker
                                        if (Thread.currentThread() == thread)
                                        {
                                            producer.request(n);
                                            return;
                                        } else
                                        {
                                            worker.schedule(new Action0() {

                                                @Override
                                                public void call()
                                                {
                                                    producer.request(n);
                                                }
                                            });
                                            return;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        };
    }
}

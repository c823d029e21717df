/*
 * In-process event bus built on RxJava: post pushes any object into one serialized PublishSubject,
 * and observe returns a stream filtered to a single event class. Subscribers receive only events
 * posted after they subscribe. getInstance hands out one shared bus, created lazily with
 * double-checked locking on a volatile field.
 */
package app.applock.util;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private final Subject<Object> subject;

    private static volatile RxBus instance;

    private final Map<Class<?>, Object> stickyEvents;

    /**
     * 线程安全模式
     */
    public static RxBus getInstance() {
        if(instance==null){
            synchronized (RxBus.class){
                if(instance==null){
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public RxBus() {
        // toSerialized lets post be called from several threads without breaking the subject's
        // onNext ordering contract.
        this.subject = PublishSubject.create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        // ofType filters and casts, so a subscriber to a supertype also receives its subclasses.
        return subject.ofType(eventType);
    }

    /**
     * clear disposes every held subscription but leaves the container usable for new ones; it is
     * skipped when the container is null or already disposed.
     */
    public static void disposeIfActive(CompositeDisposable compositeDisposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }
}

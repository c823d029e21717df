package app.applock.util;

import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private final afg<Object> subject;

    private static volatile RxBus instance;

    private final Map<Class<?>, Object> stickyEvents;

    /**
     * 线程安全模式
     */
    public static RxBus getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if(instance==null){
            synchronized (RxBus.class){
                if(instance==null){
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so an instance made with new has its own subject and shares no events with
     * getInstance().
     */
    public RxBus() {
        this.subject = PublishSubject.yg().yh();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    public void post(Object event) {
        subject.o(event);
    }

    public <T> adl<T> observe(Class<T> eventType) {
        return subject.f(eventType);
    }

    public static void disposeIfActive(adu compositeDisposable) {
        // Accepts null.
        if (compositeDisposable != null && !compositeDisposable.xI()) {
            compositeDisposable.clear();
        }
    }
}

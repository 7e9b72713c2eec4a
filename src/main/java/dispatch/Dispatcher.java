/*
 * Holds an active flag and three slots whose contents depend on the constructor. The no-argument
 * form fills them with a Holder and two empty insertion-ordered collections and leaves active
 * false. The other form stores the given objects and sets active true.
 */
package dispatch;

import holders.Holder;

import com.google.android.gms.internal.ads.Yv;
import com.google.android.gms.internal.ads.hf;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledExecutorService;

public final class Dispatcher {

    public volatile boolean active;

    /**
     * These are typed as Object so that both constructors fit, and a reader must cast each one to
     * the type its constructor stored.
     */
    public final Object queue, callbacks, listeners;

    public Dispatcher() {
        this.queue = new Holder(22);
        this.callbacks = new LinkedHashMap<>();
        this.listeners = new LinkedHashSet<>();
    }

    public Dispatcher(final hf queue, final ScheduledExecutorService executor,
               final Yv listeners) {
        this.active = true;
        this.queue = queue;
        this.callbacks = executor;
        this.listeners = listeners;
    }
}

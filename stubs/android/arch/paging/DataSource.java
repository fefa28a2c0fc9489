/*
 * Stand-in for android.arch.paging (Paging 1.x), which no registry serves: the members that the app
 * and Room 1.1.1's LimitOffsetDataSource call, loading real rows.
 */
package android.arch.paging;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addInvalidatedCallback(InvalidatedCallback callback) {
        callbacks.add(callback);
    }

    /** Marks this source stale once; its callbacks then ask the factory for a new one. */
    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : callbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }
}

/*
 * Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.x, not served): a LiveData that,
 * while observed, builds a PagedList from a new DataSource on the IO thread, and again each time that
 * source is invalidated (Room invalidates it when a table it reads changes).
 */
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

public final class LivePagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public LiveData<PagedList<Value>> build() {
        return new LiveData<PagedList<Value>>() {
            private volatile boolean invalid = true;
            private final Runnable load = new Runnable() {
                @Override
                public void run() {
                    invalid = false;
                    @SuppressWarnings("unchecked")
                    PositionalDataSource<Value> dataSource = (PositionalDataSource<Value>) factory.create();
                    dataSource.addInvalidatedCallback(new DataSource.InvalidatedCallback() {
                        @Override
                        public void onInvalidated() {
                            invalid = true;
                            if (hasActiveObservers()) {
                                ArchTaskExecutor.getIOThreadExecutor().execute(load);
                            }
                        }
                    });
                    postValue(new PagedList<>(dataSource, config));
                }
            };

            @Override
            protected void onActive() {
                if (invalid) {
                    ArchTaskExecutor.getIOThreadExecutor().execute(load);
                }
            }
        };
    }
}

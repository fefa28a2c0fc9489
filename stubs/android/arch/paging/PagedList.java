/*
 * Stand-in for android.arch.paging.PagedList (Paging 1.x, not served). It reads every row of its
 * PositionalDataSource on the thread that builds it: the initial load, then page after page. It keeps
 * its DataSource while it lives, as Paging's does, so that Room's weakly held table observer stays.
 */
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Paging's PagedList, with placeholders on, reports the full total count and returns null for rows
 * not yet loaded. Here size() counts only the rows actually read, which is fewer than the total if
 * the source is invalidated partway through the loop below.
 */
public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private boolean enablePlaceholders = true;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                return new Config(pageSize, enablePlaceholders, initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint);
            }
        }
    }

    private final List<T> items = new ArrayList<>();
    private int totalCount;
    private final PositionalDataSource<T> dataSource;

    PagedList(PositionalDataSource<T> dataSource, Config config) {
        this.dataSource = dataSource;
        // Placeholders are always requested off here, whatever config.enablePlaceholders says.
        dataSource.loadInitial(new PositionalDataSource.LoadInitialParams(0, config.initialLoadSizeHint, config.pageSize, false),
                new PositionalDataSource.LoadInitialCallback<T>() {
                    @Override
                    public void onResult(List<T> data, int position, int count) {
                        items.addAll(data);
                        totalCount = count;
                    }

                    @Override
                    public void onResult(List<T> data, int position) {
                        items.addAll(data);
                        totalCount = items.size();
                    }
                });
        PositionalDataSource.LoadRangeCallback<T> append = new PositionalDataSource.LoadRangeCallback<T>() {
            @Override
            public void onResult(List<T> data) {
                if (data.isEmpty()) {
                    totalCount = items.size();
                }
                items.addAll(data);
            }
        };
        while (items.size() < totalCount && !dataSource.isInvalid()) {
            dataSource.loadRange(new PositionalDataSource.LoadRangeParams(items.size(), config.pageSize), append);
        }
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}

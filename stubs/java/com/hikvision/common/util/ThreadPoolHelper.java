package com.hikvision.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool built by its Builder: core and maximum thread counts, idle keep-alive time of the
 * threads above the core count (seconds), and the capacity of the task queue. A task that finds the
 * queue full and all threads busy is rejected with RejectedExecutionException.
 */
public final class ThreadPoolHelper {

    private final ThreadPoolExecutor executor;

    private ThreadPoolHelper(Builder builder) {
        executor = new ThreadPoolExecutor(builder.corePoolSize, builder.maxPoolSize,
                builder.keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<>(builder.capacity));
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static final class Builder {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private long keepAliveTime = 0;
        private int capacity = Integer.MAX_VALUE;

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        /** Idle time in seconds after which a thread above the core count ends. */
        public Builder setKeepAliveTime(long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder setCapacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        public ThreadPoolHelper build() {
            return new ThreadPoolHelper(this);
        }
    }
}

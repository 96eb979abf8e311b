// Stands in for com.androidnetworking.common.Priority (not served): the upload thread's priority.
package com.androidnetworking.common;

public enum Priority {
    HIGH(Thread.MAX_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}

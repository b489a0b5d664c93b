package com.ucweb.master.memboost.lockscreen;

/**
 * One stopped process: the CPU ticks it had used and the tick at which it started, both in
 * jiffies (10 ms).
 */
final class ProcessMemoryEntry {
    final AppMemoryGroup group;
    final int pid;
    final String processName;
    final long cpuTicks;
    final long startTicks;

    ProcessMemoryEntry(final AppMemoryGroup group, final int pid, final String processName, final long cpuTicks, final long startTicks) {
        this.group = group;
        this.pid = pid;
        this.processName = processName;
        this.cpuTicks = cpuTicks;
        this.startTicks = startTicks;
    }
}

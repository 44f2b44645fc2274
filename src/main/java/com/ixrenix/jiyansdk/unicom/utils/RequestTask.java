/*
 * Runs a Task on a new thread while a 10-second timer waits to call its timeout. Wrapper holds the
 * task until the worker or the timer claims it under lockTag. Completion's flag decides between a
 * block passed to completionIfAvailable and the timeout: once either side sets the flag false, the
 * other is skipped. The static timer points at the most recent call's timer.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import java.util.Timer;
import java.util.TimerTask;

public class RequestTask {

    public static Timer timer;
    public static final Object lockTag = new Object();

    public interface Task {
        void go(Completion completion);

        void timeout();
    }

    public static class Wrapper {
        public Task task = null;

        public Wrapper(Task task) {
            this.task = task;
        }
    }

    public static class Completion {
        /**
         * Static, so every Completion instance shares this one lock.
         */
        public static final Object lockTag = new Object();

        public interface Available {
            void go();
        }

        public boolean isAvailable = true;

        public void completionIfAvailable(Available available) {
            synchronized (lockTag) {
                if (!isAvailable) return;
                available.go();
                // The flag is cleared only after the block returns, and the lock is held
                // throughout, so the timer cannot claim the task in the middle of the block.
                isAvailable = false;
            }
        }

        public boolean markUnavailable() {
            synchronized (lockTag) {
                if (!isAvailable) return false;
                isAvailable = false;
                return true;
            }
        }
    }


    public static void start(Task task) {
        final Wrapper wp = new Wrapper(task);
        final Completion completion = new Completion();
        final Timer localTimer = new Timer();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Task task = null;
                synchronized (lockTag) {
                    // Null means the timer claimed the task before this thread began, so go is
                    // skipped.
                    if (wp.task == null) return;
                    task = wp.task;
                }
                // Runs without lockTag held, so the timer may fire and call timeout while go is
                // still working.
                task.go(completion);

                synchronized (lockTag) {
                    wp.task = null;

                    localTimer.cancel();
                    // Cleared only if no later start call has replaced the shared timer with its
                    // own.
                    if (timer == localTimer) {
                        timer = null;
                    }
                }

            }
        });


        timer = localTimer;
        localTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Task task = null;
                synchronized (lockTag) {
                    if (wp.task != null) {
                        task = wp.task;
                        wp.task = null;
                        // False means the task has already run its completion block, so no timeout
                        // is sent.
                        if (!completion.markUnavailable()) {
                            task = null;
                        }
                    }

                    localTimer.cancel();
                    if (timer == localTimer) {
                        timer = null;
                    }

                }
                if (task != null) {
                    task.timeout();
                }

            }
        }, 10000);
        thread.start();


    }


}

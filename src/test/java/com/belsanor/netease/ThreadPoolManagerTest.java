/*
 * Tests the shared ThreadPoolManager singleton once every running slot is taken. Six latch tasks
 * fill the pool, then seven tasks wait until completeTask frees a slot, one call per task. The
 * important task must run first, then the normal ones newest first, and the oldest normal task is
 * dropped.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsanor.netease.utils.ThreadPoolManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The pool's queue past five running tasks (no Android needed). */
public class ThreadPoolManagerTest {
    private final BlockingQueue<String> ran = new LinkedBlockingQueue<String>();

    @Test
    public void pastFiveTasksTheyWaitImportantAndNewestFirstAndAtMostFive() throws Exception {
        ThreadPoolManager pool = ThreadPoolManager.getInstance();
        CountDownLatch started = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            pool.executeTask(started::countDown, false);
        }
        // The six latch tasks never call completeTask, so their slots stay taken and every later
        // task has to wait.
        started.await(5, TimeUnit.SECONDS);
        for (int i = 1; i <= 6; i++) {
            pool.executeTask(record("normal" + i), false);
        }
        pool.executeTask(record("important"), true);
        assertNull("nothing waiting runs before a task completes", ran.poll(200, TimeUnit.MILLISECONDS));

        // Each completeTask lets exactly one waiting task run, in the order listed.
        for (String expected : new String[] {"important", "normal6", "normal5", "normal4", "normal3", "normal2"}) {
            pool.completeTask();
            assertEquals(expected, ran.poll(5, TimeUnit.SECONDS));
        }
        pool.completeTask();
        // normal1 was the oldest of the six normal tasks, so the extra completeTask finds nothing
        // waiting to run.
        assertNull("the oldest of six waiting was dropped", ran.poll(200, TimeUnit.MILLISECONDS));
    }

    private Runnable record(String name) {
        return () -> ran.add(name);
    }
}

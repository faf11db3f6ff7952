/*
 * Robolectric tests of the background task classes. doSomethingBackground runs off the main thread
 * and onNext receives its value on the main looper. A DelayedBackgroundTask that is disposed
 * before its delay ends never reaches onNext. Each test idles the main looper by hand so that work
 * queued there runs.
 */
package com.galbedex.baseproject.net;

import android.os.Looper;

import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 后台任务在子线程计算，在主线程交出结果
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void resultArrivesOnMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();
        new BackgroundTask<Integer>() {
            @Override
            protected Integer doSomethingBackground() {
                threads.add(Thread.currentThread());
                return 42;
            }

            @Override
            protected void onNext(Integer result) {
                threads.add(Thread.currentThread());
                results.add(result);
            }
        }.execute();
        // Polls up to 100 times at 20 ms, about two seconds in all, and idles the main looper each
        // round so a posted onNext can run. The loop ends as soon as a result arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(42, (int) results.get(0));
        // threads[0] is recorded by the background step and threads[1] by onNext, so the two
        // entries always come in this order.
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void disposedDelayedTaskNeverRuns() throws Exception {
        final List<Integer> results = new ArrayList<>();
        DelayedBackgroundTask<Integer> task = new DelayedBackgroundTask<Integer>(200, TimeUnit.MILLISECONDS) {
            @Override
            protected Integer doSomethingBackground() {
                return 1;
            }

            @Override
            protected void onNext(Integer result) {
                results.add(result);
            }
        };
        task.execute();
        task.dispose();
        // The test waits 400 ms, twice the 200 ms delay, then idles, so a task that was not
        // disposed would have delivered. An empty list therefore shows that dispose stopped the
        // task.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }
}

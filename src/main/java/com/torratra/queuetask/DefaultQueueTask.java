/*
 * Runs queued items one at a time on one background thread, which start launches the first time
 * add is called. The thread waits on the queue's monitor until an item exists, then calls exec on
 * the head without taking it off the queue. The item stays at the head, and is run again, until
 * something removes it; execFlag(true) holds the worker off in the meantime. All queue access
 * locks on the queue object.
 */
package com.torratra.queuetask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public abstract class DefaultQueueTask<T> implements IqueueTask<T> {
    boolean isStart = false;
    boolean isRunning = false;
    private Queue<T> queue = new LinkedList<T>();
    Thread thread = new Thread() {
        @Override
        public void run() {
            // While the running flag is set, the loop only rechecks, after 300 ms or sooner if an
            // add notifies, so a head whose work is still in flight is not run twice.
            while (true) {
                try {
                    synchronized (queue) {
                        while (queue.isEmpty()) {
                            queue.wait();
                        }
                    }
                    if (!isRunning)
                        exec(element());
                    synchronized (queue) {
                        queue.wait(300);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    public Iterator<T> listTask() {
        synchronized (queue) {
            // Returns an iterator over a copy, so a caller can iterate while the worker changes
            // the queue.
            return new LinkedList<T>(queue).iterator();
        }
    }

    public boolean exists(T t) {
        synchronized (queue) {
            return queue.contains(t);
        }
    };

    public void add(T t) {
        start();
        synchronized (queue) {
            queue.add(t);
            queue.notify();
        }
    }

    ;

    public void execFlag(boolean flag) {
        this.isRunning = flag;
    }

    public T remove() {
        synchronized (queue) {
            return queue.remove();
        }
    }

    ;

    public boolean remove(T t) {
        synchronized (queue) {
            return queue.remove(t);
        }
    }

    ;

    public T element() {
        synchronized (queue) {
            return queue.element();
        }
    }

    ;


    public synchronized void start() {
        if (!isStart) {
            thread.start();
            isStart = true;
        }
    }

}

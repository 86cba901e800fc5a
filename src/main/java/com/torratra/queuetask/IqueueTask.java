/*
 * Contract for a task queue: adding, removing and inspecting items, running one with exec, and
 * starting the worker.
 */
package com.torratra.queuetask;

public interface IqueueTask<T> {


    public boolean exists(T t);

    public void add(T t);

    public T remove();

    public boolean remove(T t);

    public T element();

    public void exec(T t);

    public void start();

}

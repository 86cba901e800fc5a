/*
 * Two shared cached thread pools, one for ordinary network requests and one for longer-running
 * work.
 */
package com.torratra.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    public static final ExecutorService HTTP_THREAD_POOL = Executors.newCachedThreadPool();//正常的网络请求
    public static final ExecutorService LONGTIME_THREAD_POOL = Executors.newCachedThreadPool();//一些耗时较长的操作

}

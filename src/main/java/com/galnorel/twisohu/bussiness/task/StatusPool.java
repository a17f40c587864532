/*
 * Queues multi-picture statuses for sending on a background thread, with one in progress at a
 * time. addTask starts a SendStatusRunnable on a new thread when mProcessingQueue is below its
 * limit, and otherwise parks the status in mWaitingStack. popTaskFromStack hands out the next
 * waiting status. mLock guards both collections. shutdown sets a flag after which addTask and
 * popTaskFromStack print an error and do nothing else.
 */
package com.galnorel.twisohu.bussiness.task;

import com.galnorel.twisohu.model.pojo.MutiplePictureStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class StatusPool {

	/**
	 * Limit checked by addTask: with 1, a status that arrives while another is in mProcessingQueue
	 * goes to the waiting queue.
	 */
	private final int CORE_POOL_SIZE = 1;

    /**
     * Numbers thread names starting from 1, giving DataPool #1, DataPool #2 and so on.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);
    private boolean mShutdown = false;

    public final Object mLock = new Object();

    public final List<MutiplePictureStatus> mProcessingQueue;
    public final Queue<MutiplePictureStatus> mWaitingStack;
    
    private static StatusPool statusPool;

	private StatusPool() {
        mProcessingQueue = new ArrayList<MutiplePictureStatus>();
        mWaitingStack = new LinkedList<MutiplePictureStatus>();
	}
	
	public static StatusPool getInstance() {
		if (null == statusPool) {
			statusPool = new StatusPool();
		}
		return statusPool;
	}

	/**
	 * The task is set on the runnable before the thread is created, so run sees it from the start;
	 * priority 4 is one below Thread.NORM_PRIORITY.
	 */
	protected Thread newDataThread(MutiplePictureStatus task, TaskRunnable r) {
        r.setTask(task);
        Thread t = new Thread(r, "DataPool #" + mCount.getAndIncrement());
        t.setPriority(4);
        return t;
    }

    public void addTask(MutiplePictureStatus status) {
        if (mShutdown) {
        	System.err.println("线程池已经关闭！");
        } else {
            synchronized (mLock) {
                // A status that is already processing or waiting, compared by equals, is ignored
                // without any message.
                if (!mProcessingQueue.contains(status)
                        && !mWaitingStack.contains(status)) {
                    int coreSize = mProcessingQueue.size();
                    System.out.println("coreSize: " + coreSize);
                    // Example: an empty list gives size 0 < 1, so the status is added and a thread
                    // starts; the next call sees size 1 and queues its status instead.
                    if (coreSize < CORE_POOL_SIZE) {
                        mProcessingQueue.add(status);

                        TaskRunnable r = new SendStatusRunnable();
                        Thread thread = newDataThread(status, r);
                        thread.start();
                    } else {
                        mWaitingStack.offer(status);
                        System.out.println("mWaitingStackSize : "
                                + mWaitingStack.size());
                    }
                }
            }
        }
    }

    public void cancelTask(MutiplePictureStatus task) {
        synchronized (mLock) {
            // Only the waiting queue is searched, so a status already in mProcessingQueue stays
            // there.
            if (mWaitingStack.contains(task)) {
                mWaitingStack.remove(task);
            }
        }
    }

    public void cancelAllTask() {
        synchronized (mLock) {
            mWaitingStack.clear();
            mProcessingQueue.clear();
        }
    }
    
    public void shutdown() {
    	mShutdown = true;
    	// The flag is set before clearing, so a concurrent addTask that checks it afterwards is
    	// rejected.
    	cancelAllTask();
    }

    public MutiplePictureStatus popTaskFromStack() {
    	MutiplePictureStatus status = null;

        synchronized (mLock) {
            if (mShutdown) {
            	System.err.println("线程池已经关闭！");
            } else {
                // poll takes the head and returns null when the queue is empty, so the oldest
                // waiting status comes out first.
                status = mWaitingStack.poll();
            }
        }
        
        return status;
    }


}

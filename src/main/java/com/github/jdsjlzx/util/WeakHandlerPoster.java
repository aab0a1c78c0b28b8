/*
 * Posts delayed Runnables through a Handler without the message queue holding them strongly.
 * postDelayed wraps each Runnable in a Node linked before the sentinel head and queues that Node's
 * WeakRunnable, which references both only weakly. While this poster lives, head keeps the node
 * chain, and with it each Runnable, reachable. When a task runs it unlinks its node, then runs the
 * Runnable if it is still present.
 */
package com.github.jdsjlzx.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 弱引用的Handler实现
 */

public class WeakHandlerPoster {

    /**
     * One lock, shared by the head and every node, guards all link changes.
     */
    private Lock lock = new ReentrantLock();
    /**
     * 自定义封装消息 [序列节点]
     */
    final  Node head = new Node(lock, null);
    /**
     * 内部使用的处理消息的Handler, 需要自己处理onMessage消息 或者 直接使用callback
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Always null, so WeakHandler.handleMessage passes every message to onMessage.
     */
    private final Handler.Callback callback = null;

    public WeakHandlerPoster() {
    }

    /**
     * 将runnable包装成节点, 插入到head前面
     */
    private WeakRunnable wrap(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        Node node = new Node(lock, runnable);
        // The new node goes between head.prev and head, so head.prev is the most recently posted
        // node still pending.
        head.insertBefore(node);
        return node.task;
    }

    /**
     * 每次一个消息来的时候回调执行
     */
    public void onMessage(Message msg){
    }

    public final boolean postDelayed(Runnable r, long delayMillis){
        return handler.postDelayed(wrap(r), delayMillis);
    }

    private static final class Node {
        final Runnable runnable;
        Node next;
        Node prev;
        final WeakRunnable task;
        Lock lock;

        public Node(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            task = new WeakRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }



        /**
         * Unlinks this node by joining its neighbours under the lock and clearing its own links. A
         * second call changes nothing, since it finds no neighbours.
         */
        public WeakRunnable remove(){
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                next = null;
                prev = null;
            }finally {
                lock.unlock();
            }
            return task;
        }

        public void insertBefore(Node node){
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            }finally {
                lock.unlock();
            }
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Node> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef,
                     WeakReference<Node> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are read before anything runs. The node is unlinked first so the
            // chain stops holding the Runnable, then the Runnable runs if it has not been
            // collected.
            Runnable runnable = runnableRef.get();
            Node node = nodeRef.get();
            if (node != null) {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    private static class WeakHandler extends Handler {
        private final WeakReference<WeakHandlerPoster> outerRef;

        WeakHandler(WeakHandlerPoster post) {
            outerRef = new WeakReference<>(post);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the poster has been collected, messages are dropped.
            WeakHandlerPoster outer = outerRef.get();
            if (outer != null) {
                if(outer.callback!=null){
                    outer.callback.handleMessage(msg);
                }else{
                    outer.onMessage(msg);
                }

            }

        }
    }
}

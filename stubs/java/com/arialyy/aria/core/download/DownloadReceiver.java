// Stand-in for the Aria download library, old 3.x API (not served by any registry): keeps the task list and the registered listeners, and passes events on to them.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadReceiver {

    /** One event of the listener, called with the task it is about. */
    interface Event {
        void send(AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener, DownloadTask task);
    }

    /** Tasks by url, in the order they were first started. Kept in memory only. */
    private static final Map<String, DownloadEntity> TASKS = new LinkedHashMap<>();
    /** Listener proxies by the object that registered them. */
    private static final Map<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> LISTENERS =
            new IdentityHashMap<>();

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /**
     * Creates the object's generated "$$DownloadListenerProxy" class and sends it every task event
     * from now on. An object without such a class gets no events.
     */
    @SuppressWarnings("unchecked")
    public void register() {
        String name = obj.getClass().getName() + "$$DownloadListenerProxy";
        try {
            Class<?> proxyClass = Class.forName(name, true, obj.getClass().getClassLoader());
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> proxy =
                    (AbsSchedulerListener<DownloadTask, AbsNormalEntity>) proxyClass.getDeclaredConstructor().newInstance();
            proxy.setListener(obj);
            synchronized (LISTENERS) {
                LISTENERS.put(obj, proxy);
            }
        } catch (ReflectiveOperationException e) {
            // No annotated callbacks in this class, so there is nothing to call.
        }
    }

    public void unRegister() {
        synchronized (LISTENERS) {
            LISTENERS.remove(obj);
        }
    }

    /**
     * The task for this url; a url not started yet gives a new task that joins the list on start().
     */
    public DownloadTarget load(String url) {
        synchronized (TASKS) {
            DownloadEntity entity = TASKS.get(url);
            return new DownloadTarget(entity != null ? entity : new DownloadEntity(url));
        }
    }

    /**
     * Tasks not finished yet, or null when there are none.
     */
    public List<DownloadEntity> getAllNotCompleteTask() {
        return tasks(false);
    }

    /**
     * Finished tasks, or null when there are none.
     */
    public List<DownloadEntity> getAllCompleteTask() {
        return tasks(true);
    }

    public void stopAllTask() {
        List<DownloadEntity> list = tasks(false);
        if (list == null) {
            return;
        }
        for (DownloadEntity entity : list) {
            new DownloadTarget(entity).stop();
        }
    }

    private static List<DownloadEntity> tasks(boolean complete) {
        List<DownloadEntity> list = new ArrayList<>();
        synchronized (TASKS) {
            for (DownloadEntity entity : TASKS.values()) {
                if ((entity.state == DownloadEntity.STATE_COMPLETE) == complete) {
                    list.add(entity);
                }
            }
        }
        return list.isEmpty() ? null : list;
    }

    static void add(DownloadEntity entity) {
        synchronized (TASKS) {
            TASKS.put(entity.url, entity);
        }
    }

    /**
     * Returns false when the task was not in the list.
     */
    static boolean remove(DownloadEntity entity) {
        synchronized (TASKS) {
            if (TASKS.get(entity.url) != entity) {
                return false;
            }
            TASKS.remove(entity.url);
            return true;
        }
    }

    static void send(DownloadEntity entity, Event event) {
        List<AbsSchedulerListener<DownloadTask, AbsNormalEntity>> listeners;
        synchronized (LISTENERS) {
            listeners = new ArrayList<>(LISTENERS.values());
        }
        DownloadTask task = new DownloadTask(entity);
        for (AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener : listeners) {
            event.send(listener, task);
        }
    }
}

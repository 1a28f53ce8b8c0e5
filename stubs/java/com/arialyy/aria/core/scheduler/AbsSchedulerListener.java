// Stand-in for the Aria download library, old 3.x API (not served by any registry): the listener that the project's $$DownloadListenerProxy classes extend.
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {

    public void onPre(TASK task) {
    }

    public void onWait(TASK task) {
    }

    public void onTaskStart(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task, Exception e) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    /**
     * Receives the registered object, whose annotated methods the proxy calls.
     */
    public void setListener(Object obj) {
    }
}

package com.tool.libirary.http;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * A registry of request tasks grouped by a Class key, with keys and tasks kept in insertion order.
 * putAsyncTask records a task, tags it with its key and executes it at once. The clear methods
 * cancel tasks and drop them. Apart from getInstance nothing is synchronized, so all calls need to
 * come from one thread.
 */
public class RequestManager {

    private static volatile RequestManager mManager;

    private LinkedHashMap<Class<?>, LinkedList<RequestAsyncTask>> mAllRequest;

    private RequestManager() {
        mAllRequest = new LinkedHashMap<Class<?>, LinkedList<RequestAsyncTask>>();
    }

    public static synchronized RequestManager getInstance() {
        if(mManager == null) {
            mManager = new RequestManager();
        }
        return mManager;
    }

    /**
     * Null arguments are ignored. Putting the same task twice adds it twice, and the second
     * execute throws, since an AsyncTask can run only once.
     */
    public void putAsyncTask(Class<?> cls, RequestAsyncTask asyncTask) {
        if(cls != null && asyncTask != null) {
            if(mAllRequest.containsKey(cls)) {
                LinkedList<RequestAsyncTask> requests = mAllRequest.get(cls);
                requests.add(asyncTask);
                // setClass must come before execute so that a later dialog dismissal knows which
                // list to remove the task from.
                asyncTask.setClass(cls);
                asyncTask.execute();
            }
            else {
                LinkedList<RequestAsyncTask> requests = new LinkedList<RequestAsyncTask>();
                requests.add(asyncTask);
                mAllRequest.put(cls, requests);
                asyncTask.setClass(cls);
                asyncTask.execute();
            }
        }
    }

    public void putAsyncTask(Class<?> cls, RequestAsyncTask... asyncTasks) {
        for (RequestAsyncTask as : asyncTasks) {
            putAsyncTask(cls, as);
        }
    }

    /**
     * The task is cancelled even if it is not in the list. A task that already finished is not
     * affected by cancel(true) and is just removed. Tasks without a dialog stay listed until they
     * are cleared here or by clearAllAsyncTask.
     */
    public void clearAsyncTask(Class<?> cls, RequestAsyncTask asyncTask) {
        if(cls == null || asyncTask==null)return;
        if(mAllRequest.containsKey(cls)) {
            if(asyncTask != null && !asyncTask.isCancelled()) {
                asyncTask.cancel(true);
            }
            if(mAllRequest.get(cls).contains(asyncTask)) {
                mAllRequest.get(cls).remove(asyncTask);
            }
        }
    }

    public void clearAsyncTask(Class<?> cls, RequestAsyncTask... asyncTasks) {
        if(cls == null || asyncTasks==null)return;
        if(mAllRequest.containsKey(cls)) {
            for (RequestAsyncTask as : asyncTasks) {
                clearAsyncTask(cls, as);
            }
        }
    }

    public void clearFirstAsyncTask(Class<?> cls) {
        if(cls == null)return;
        if(mAllRequest.containsKey(cls) && !mAllRequest.get(cls).isEmpty()) {
            // The oldest task still listed. For example, after tasks A, B and C are put, this
            // cancels A.
            RequestAsyncTask asyncTask = mAllRequest.get(cls).getFirst();
            clearAsyncTask(cls, asyncTask);
        }
    }

    public void clearLastAsyncTask(Class<?> cls) {
        if(cls == null)return;
        if(mAllRequest.containsKey(cls) && !mAllRequest.get(cls).isEmpty()) {
            RequestAsyncTask asyncTask = mAllRequest.get(cls).getLast();
            clearAsyncTask(cls, asyncTask);
        }
    }

    public void clearAllAsyncTask(Class<?> cls) {
        if(cls == null)return;
        if(mAllRequest.containsKey(cls)) {
            // cancel(true) does not run onCancelled during this loop, so the dismiss callback that
            // calls clearAsyncTask comes later. By then the key is gone, and that call does
            // nothing.
            for (RequestAsyncTask as : mAllRequest.get(cls)) {
                if(cls != null && as != null && as != null && !as.isCancelled()) {
                    as.cancel(true);
                }
            }
            mAllRequest.remove(cls);
        }
    }

}

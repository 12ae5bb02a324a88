/*
 * A process-wide gate for image fetch tasks. While it is not paused, enqueue runs a task at once;
 * while paused, it stores the task with its argument. resume then runs the stored tasks and drops
 * the finished ones.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskQueue {
	
	private static  TaskQueue instance;
	private boolean paused;
	public List<QueuedTask> pending = new ArrayList<QueuedTask>();
	
	/**
	 * Creates the single instance on the first call, without locking.
	 */
	public static TaskQueue getInstance(){
		if(instance == null) instance = new TaskQueue();
		return instance;
	}

	private TaskQueue() {}

	public void enqueue(HtmlImageGetter2.FetchImageTask task, String data){
		if(!paused) task.execute(data);
		else {
			// dont enqueue same task twice
			for(QueuedTask t: pending) if(t.getTask() == task) return;
			pending.add(new QueuedTask(task, data, false));
		}
	}
	
	public void pause(){
		this.paused = true;
	}
	
	public void resume(){
		this.paused = false;
		flush();
	}
	
	private void flush() {
		for(QueuedTask t: pending){
			if(!paused && t.getTask()!=null){
				// The done flag keeps a task from running twice; removeDone then drops every entry
				// marked done.
				if(!t.done){
					t.getTask().execute(t.data);
					t.done = true;
				}
			}
		}
		removeDone();
	}
	
    private void removeDone() {
		Iterator<QueuedTask> iter = pending.iterator();
		while(iter.hasNext()){
			if(iter.next().done) iter.remove();
		}
	}

	class QueuedTask{
    	/**
    	 * Held weakly so a queued task whose owner is gone can be collected; getTask then returns
    	 * null and flush skips the entry.
    	 */
    	WeakReference<HtmlImageGetter2.FetchImageTask> taskRef;
    	String data;
    	boolean done;
    	
    	QueuedTask(HtmlImageGetter2.FetchImageTask task, String data, boolean done){
    		taskRef = new WeakReference<HtmlImageGetter2.FetchImageTask>(task);
    		this.data = data;
    		this.done = done;
    	}
    	
    	HtmlImageGetter2.FetchImageTask getTask(){
    		return taskRef !=null && taskRef.get() != null?taskRef.get(): null;
    	}
    }
}

package app.core;

/**
 * Callback of the task
 */
public interface ResultCallback3 {
	
	void onResult(int taskId);
	
}

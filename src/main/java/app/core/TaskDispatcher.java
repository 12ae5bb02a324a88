/*
 * Sends tasks to one static TaskWorker shared by every caller, either at once or after a delay,
 * and wraps plain Runnables in a RunnableTask first.
 */
package app.core;

public class TaskDispatcher
{
    private static TaskWorker dispatcher = new TaskWorker(true, 20);

    public static void schedule(TaskWorker.BaseTask task)
    {
        dispatcher.add(task);
    }


    public static void scheduleDelayed(TaskWorker.BaseTask task, long delay)
    {
        dispatcher.addDelayed(task, delay);
    }

    public static void post(Runnable runnable)
    {
        dispatcher.add(new RunnableTask(runnable));
    }
}

package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Queue and running flag have no locking, so every call must come from one thread.
 */
public class SerialExecutor implements Executor {
    private ArrayList<Runnable> queue = new ArrayList<>();
    private boolean running;

    @Override
    public void execute(Runnable runnable) {
        this.queue.add(runnable);
        if (!this.running) {
            // Runs queued tasks on the calling thread, newest first; nested calls only enqueue.
            while (!this.queue.isEmpty()) {
                Runnable next = this.queue.remove(this.queue.size() - 1);
                this.running = true;
                next.run();
                this.running = false;
            }
        }
    }
}

package app.core;

/**
 * Receives the task id and subtask id when ON_CARD_READING is dispatched.
 */
public interface CardReadingListener {
    void onCardReading(String taskId, String subTaskId);
}

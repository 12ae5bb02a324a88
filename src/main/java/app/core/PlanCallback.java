package app.core;

/**
 * Told when a plan fetch asked for through PlanManager.fetchPlan has ended.
 */
public interface PlanCallback {
}

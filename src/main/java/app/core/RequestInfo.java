package app.core;

/**
 * A record that asks the analytics service for its settings.
 */
public interface RequestInfo extends ReportData {
}

package app.core;

/**
 * One record a {@link RequestCallback} reporter sends, such as a log event. Reporters print it
 * with toString().
 */
public interface ReportData {
}

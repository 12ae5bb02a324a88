/*
 * Empty package-private class, declaring no fields or methods.
 */
package app.core;

class ScanOptions{
}

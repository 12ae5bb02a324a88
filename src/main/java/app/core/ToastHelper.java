package app.core;

/** The toasts of ToastUtil, under the name this module's callers use. */
public class ToastHelper extends ToastUtil {
}

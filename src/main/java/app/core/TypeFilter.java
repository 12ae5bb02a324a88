/*
 * Decides which classes and reflected fields a filter accepts.
 */
package app.core;

/**
 * 过滤类或字段
 */
public interface TypeFilter
{
	public boolean matchesClass(Class<?> clazz);

	public boolean matchesType(ReflectedField field);
}

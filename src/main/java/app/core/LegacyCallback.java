/*
 * A deprecated interface that declares no methods and serves only as a type.
 */
package app.core;

@Deprecated
public interface LegacyCallback
{
	
}

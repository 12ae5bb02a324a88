/*
 * A deprecated interface that adds no members to HttpEntityContainer.
 */
package app.core;

@Deprecated
public interface LegacyHttpListener extends HttpEntityContainer
{
	
}

/*
 * Describes a member by name, reflected Type and the ValueType adapter for its values, on top of
 * MemberInfo.
 */
package app.core;

import java.lang.reflect.Type;

public interface TypedAccessor extends MemberInfo
{
    Type getType3();

    ValueType<?> getAdapter();

    String getName();
}

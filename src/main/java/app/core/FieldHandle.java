/*
 * Exposes a reflected Field together with its owning class, on top of MemberBase.
 */
package app.core;

import java.lang.reflect.Field;

public interface FieldHandle extends MemberBase
{
    Field getField();

    Class getOwnerClass();
}

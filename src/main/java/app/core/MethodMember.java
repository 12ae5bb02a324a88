/*
 * Describes a method for reflection, built either from explicit parts or from a key string handled
 * by MemberBase. The return type and the java.lang.reflect.Method are each looked up on first use
 * and cached. describe builds a signature string in a StringMaker style from the modifiers, return
 * type, declaring type, name, parameters and exceptions.
 */
package app.core;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

class MethodMember extends MemberBase implements MethodHolder
{
    Class returnType;
    private Method cachedMethod;

    MethodMember(int modifiers, String name, Class declaringType, Class[] paramTypes, String[] paramNames, Class[] exceptionTypes, Class returnType)
    {
        super(modifiers, name, declaringType, paramTypes, paramNames, exceptionTypes);
        this.returnType = returnType;
    }

    MethodMember(String key)
    {
        super(key);
    }

    @Override
    public Class getOwnerClass()
    {
        // Instances built from a key start with no return type; resolveType supplies it once, and
        // the value is kept.
        if (this.returnType == null)
        {
            returnType = resolveType(6);
        }
        return this.returnType;
    }

    @Override
    protected String describe(StringMaker sm)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(sm.modifierPrefix(this.getModifiers()));
        // The return type, and the space after it, appear only when the style's includeParams flag
        // is set.
        if (sm.includeParams)
        {
            buf.append(sm.typeNameOf(this.getOwnerClass()));
        }
        if (sm.includeParams)
        {
            buf.append(" ");
        }
        buf.append(sm.typeNameWithName(this.getDeclaringClass(), this.getDeclaringName()));
        buf.append(".");
        buf.append(this.getName());
        sm.appendParameters(buf, this.getParameterTypes());
        sm.appendExceptions(buf, this.getExceptionTypes());
        return buf.toString();
    }

    @Override
    public Method getMethod()
    {
        // Only a Method that is found gets cached; when both lookups fail, null is returned and
        // the search runs again on the next call.
        if (this.cachedMethod == null)
        {
            Class declaringClass = getDeclaringClass();
            try
            {
                cachedMethod = declaringClass.getDeclaredMethod(this.getName(), this.getParameterTypes());
            } catch (NoSuchMethodException noSuchMethod)
            {
                // Seeding the set with the declaring class stops findMethod from retrying it, so
                // the search goes straight to superclasses and interfaces.
                Set processedClasses = new HashSet();
                processedClasses.add(declaringClass);
                cachedMethod = findMethod(declaringClass, this.getName(), this.getParameterTypes(), processedClasses);
            }
        }
        return cachedMethod;
    }

    /**
     * Depth-first search by exact name and parameter types through getDeclaredMethod, so any
     * visibility matches: first the class, then its whole superclass chain, then each class's
     * interfaces, with the visited set skipping an interface reached twice.
     */
    private Method findMethod(Class c, String methodName, Class[] parameters, Set processedClasses)
    {
        if (c == null) return null;

        if (!processedClasses.contains(c))
        {
            processedClasses.add(c);
            try
            {
                return c.getDeclaredMethod(methodName, parameters);
            } catch (NoSuchMethodException ex)
            {
            }
        }
        Method superClassResult = findMethod(c.getSuperclass(), methodName, parameters, processedClasses);
        if (superClassResult != null)
        {
            return superClassResult;
        }
        // search interfaces

        Class[] interfaces = c.getInterfaces();
        if (interfaces != null)
        {
            for (int i = 0; i < interfaces.length; i++)
            {
                Method intfResult = findMethod(interfaces[i], methodName, parameters, processedClasses);
                if (intfResult != null)
                {
                    return intfResult;
                }
            }
        }
        return null;

    }
}

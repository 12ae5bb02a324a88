/*
 * Carries one intercepted call: a static descriptor plus the this object, target and arguments,
 * and an around closure that can resume the call. The name, step, component and every string form
 * come from the static part, which a MemberDescriptor renders in a StringMaker style.
 * setAroundClosure must be called first, because without a closure both proceed and proceedWith
 * return null and run nothing.
 */
package app.core;

class MethodInvocation implements Closure
{

    static class MemberDescriptor implements JoinPoint.JoinPointStaticPart
    {
        String name;
        DecodeStep step;
        ComponentDescriptor component;
        private int modifiers;

        public MemberDescriptor(int modifiers, String name, DecodeStep step, ComponentDescriptor component)
        {
            this.name = name;
            this.step = step;
            this.component = component;
            this.modifiers = modifiers;
        }


        @Override
        public int getModifiers()
        {
            return modifiers;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public DecodeStep getStep()
        {
            return step;
        }

        @Override
        public ComponentDescriptor getComponent()
        {
            return component;
        }

        /**
         * Casts the step to MemberSignature, so any other DecodeStep throws ClassCastException
         * here; the result is the trimmed name followed by the formatted signature in parentheses.
         */
        String describe(StringMaker sm)
        {
            return sm.trimToLastHyphen(this.getName())
                    + "("
                    + ((MemberSignature) this.getStep()).format(sm)
                    + ")";
        }

        @Override
        public final String toString()
        {
            return describe(StringMaker.shortStyle);
        }

        @Override
        public final String toLongString()
        {
            return describe(StringMaker.defaultStyle);
        }

        @Override
        public final String toCompactString()
        {
            return describe(StringMaker.compactStyle);
        }
    }

    /**
     * Adds only the marker interface; naming and formatting are inherited unchanged.
     */
    static class NamedMember extends MemberDescriptor implements JoinPoint.StaticPartMarker
    {
        public NamedMember(int modifiers, String name, DecodeStep step, ComponentDescriptor component)
        {
            super(modifiers, name, step, component);
        }
    }

    // JoinPoint
    JoinPoint.JoinPointStaticPart staticPart;
    // THIS
    Object thisObject;
    // TARGET
    Object target;
    // PARAMS
    Object[] args;
    // EXECUTE
    private AroundClosure around;

    public MethodInvocation(JoinPoint.JoinPointStaticPart staticPart, Object thisObject, Object target, Object[] args)
    {
        this.staticPart = staticPart;
        this.thisObject = thisObject;
        this.target = target;
        this.args = args;
    }

    @Override
    public Object getThis()
    {
        return thisObject;
    }


    @Override
    public Object getTarget()
    {
        return target;
    }

    @Override
    public Object[] getArgs()
    {
        // A null args array is replaced once with an empty one, and every caller gets a fresh
        // shallow copy, so editing the returned array leaves the stored arguments unchanged.
        if (args == null)
        {
            args = new Object[0];
        }
        Object[] argsCopy = new Object[this.args.length];
        System.arraycopy(this.args, 0, argsCopy, 0, args.length);
        return argsCopy;
    }

    @Override
    public JoinPoint.JoinPointStaticPart getStaticPart()
    {
        return staticPart;
    }

    @Override
    public String getName()
    {
        return staticPart.getName();
    }

    @Override
    public DecodeStep getStep()
    {
        return staticPart.getStep();
    }

    @Override
    public ComponentDescriptor getComponent()
    {
        return staticPart.getComponent();
    }

    @Override
    public final String toString()
    {
        return staticPart.toString();
    }

    @Override
    public final String toLongString()
    {
        return staticPart.toLongString();
    }

    @Override
    public final String toCompactString()
    {
        return staticPart.toCompactString();
    }

    @Override
    public void setAroundClosure(AroundClosure aroundClosure)
    {
        around = aroundClosure;
    }

    @Override
    public Object proceed() throws Throwable
    {
        if (around == null)
        {
            return null;
        } else
        {
            return around.run(around.getState());
        }
    }

    @Override
    public Object proceedWith(Object[] args) throws Throwable
    {
        if (around == null)
        {
            return null;
        }
        int flags = around.getFlags();
        // Each mask is read into the boolean named beside it, and every later index choice depends
        // only on these five values.
        boolean isStatic = (0x10000 & flags) != 0;
        boolean noTarget = (flags & 0x1000) != 0;
        boolean isTargetFirst = (flags & 0x100) != 0;
        boolean noArg = (flags & 0x10) != 0;
        boolean isArgFirst = (flags & 1) != 0;

        Object[] state = (Object[]) around.getState();
        int argShift = 0;
        // inc counts the leading state slots the copy loop leaves alone: one when noTarget is set,
        // and one more when noArg is set on a non-static call, so both set on a non-static call
        // gives inc 2.
        int inc = noTarget ? 1 : 0;
        inc += (noArg && !isStatic) ? 1 : 0;
        // In this case the first new argument replaces the target in state[0], and the copy loop
        // starts from args[1].
        if (noTarget && isTargetFirst)
        {
            argShift = 1;
            state[0] = args[0];
        }
        if (noArg && isArgFirst)
        {
            if (isStatic)
            {
                argShift = (isTargetFirst ? 1 : 0) + 1;
                state[0] = args[isTargetFirst ? 1 : 0];
            } else
            {
                // The second term is always 1 here, so argShift is 2 when noTarget and
                // isTargetFirst are both set and 1 otherwise; with both clear, state[0] takes
                // args[0].
                argShift = ((noTarget && isTargetFirst) ? 1 : 0)
                        + ((noArg && isArgFirst && !isStatic) ? 1 : 0);
                state[noTarget ? 1 : 0] = args[(noTarget && isTargetFirst) ? 1 : 0];
            }
        }
        // Worked trace: with only noTarget and isTargetFirst set, inc and argShift are both 1, so
        // for three args state[0..2] receive args[0..2] one to one; state must be long enough or
        // this throws ArrayIndexOutOfBoundsException.
        for (int i = argShift; i < args.length; i++)
        {
            state[i - argShift + inc] = args[i];
        }
        return around.run(state);
    }
}

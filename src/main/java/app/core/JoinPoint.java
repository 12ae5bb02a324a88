package app.core;

/**
 * One intercepted call, as the woven code hands it to an aspect: the object it runs on, the target, the arguments,
 * and the static part that is the same on every call of that place (kind, signature, source location).
 */
public interface JoinPoint {
    Object getThis();

    Object getTarget();

    Object[] getArgs();

    JoinPointStaticPart getStaticPart();

    /** The kind of the join point, such as "method-execution". */
    String getName();

    /** The signature of the intercepted member. */
    DecodeStep getStep();

    /** Where the join point stands in the source. */
    ComponentDescriptor getComponent();

    String toLongString();

    String toCompactString();

    interface StaticPart {
        /** The number of the join point in its class. */
        int getModifiers();

        String getName();

        DecodeStep getStep();

        ComponentDescriptor getComponent();

        String toLongString();

        String toCompactString();
    }

    interface JoinPointStaticPart extends StaticPart {
    }

    /** The static part of the join point that encloses another. */
    interface StaticPartMarker extends JoinPointStaticPart {
    }
}

package app.core;

/**
 * A member signature that stands for code: a method or a constructor.
 */
public interface MemberSource {
}

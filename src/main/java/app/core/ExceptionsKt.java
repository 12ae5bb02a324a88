/*
 * Final subclass of ExceptionsKtBase whose private constructor prevents instances.
 */
package app.core;

public final class ExceptionsKt extends ExceptionsKtBase
{
    private ExceptionsKt() {}
}

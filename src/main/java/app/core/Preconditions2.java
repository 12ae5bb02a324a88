package app.core;

/**
 * Simple static method to be called at the start of your own methods to verify
 * correct arguments.
 */
final  class Preconditions2 {

  /**
   * Ensures the truth of an expression involving one or more parameters to the
   * calling method.
   *
   * @param expression a boolean expression
   * @param errorMessageTemplate a template for the exception message should the
   *     check fail. The message is formed by replacing the placeholders in
   *     the template with the provided {@code errorMessageArgs}.
   * @param errorMessageArgs the arguments to be substituted into the message
   *     template.
   * @throws IllegalArgumentException if {@code expression} is false
   */
  static void checkArgument(boolean expression,
      String errorMessageTemplate,
      Object... errorMessageArgs) {
    if (!expression) {
      // The message is formatted only when the check fails; a template that does not match its
      // arguments throws a format exception instead.
      throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling
   * method is not null.
   *
   * @throws NullPointerException if {@code reference} is null
   */
  static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}

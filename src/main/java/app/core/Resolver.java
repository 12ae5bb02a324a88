/*
 * One-method contract that maps an image URI to another string.
 */
package app.core;

public interface Resolver {

    String resolve(String imageUri);

}

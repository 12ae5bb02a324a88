/*
 * Adds no members of its own; implementers only owe DecodeStep's contract.
 */
package app.core;

public interface ExpandedDecoder extends DecodeStep {
}

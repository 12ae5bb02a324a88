package app.core;

/**
 * The audio player's log: Logger6's levels and printer.
 */
public class PlayerLog extends Logger6 {
}

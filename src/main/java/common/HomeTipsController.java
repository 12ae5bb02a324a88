package common;

/**
 * The home tab's tips; the home fragment makes one for its view.
 */
public class HomeTipsController {
}

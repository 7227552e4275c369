package unnamed;

/**
 * Base of the screen text holders; ScreenTexts only calls its constructor.
 */
public abstract class GameScreen {
}

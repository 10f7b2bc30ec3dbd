package unnamed;

/**
 * A figure that can be attached to another, so that it moves with it (a label on a line).
 */
public interface AttachableFigure {
}

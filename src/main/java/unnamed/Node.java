package unnamed;

/**
 * An element of the figure tree of a diagram: a figure or an element made of figures.
 */
public interface Node {
}

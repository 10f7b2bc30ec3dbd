package unnamed;

/**
 * A panel of the main window that shows diagrams or their properties.
 */
public interface DiagramModel {
}

package unnamed;

/**
 * A panel of the main window given by a peer.
 */
public interface PanelModel extends DiagramModel {
}

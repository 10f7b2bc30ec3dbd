package JP.co.obnevio.caddies.jomt.jview;

/** The peer that shows the diagram view panel of an active diagram pane. */
public interface DiagramPanelPeer {

    /**
     * Takes the factory of the view this panel shows.
     */
    void setDiagramView(DiagramViewFactory factory);

    DiagramViewFactory getDiagramView();

    boolean isDiagramActive();
}

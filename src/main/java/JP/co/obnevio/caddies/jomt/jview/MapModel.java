package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * What the map window shows (OpenMapWindowCommand): the project it was opened for and the map
 * view of the diagram view set last.
 */
public class MapModel {

    private final Project project;
    /**
     * One map view for the model's whole life; setDiagramView only changes the diagram it follows.
     */
    private final MapView mapView = new MapView();

    public MapModel(Project project) {
        this.project = project;
    }

    public MapView getMapView() {
        return mapView;
    }

    /** The diagram view the map follows; null for none. */
    public void setDiagramView(DiagramView view) {
        mapView.setDiagramView(view);
    }
}

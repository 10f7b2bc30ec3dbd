/*
 * Base for modes that act on a map view: it registers the view through setView and keeps the view,
 * its drawing area and its coordinate converter in fields for subclasses.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jview.MapView;

import unnamed.CoordinateConverter;
import unnamed.DrawingArea;

public class MapMode extends JomtMode {
    
    protected MapView mapView;
    protected DrawingArea mapCanvas;
    protected CoordinateConverter mapScale;
    
    /**
     * コンストラクタ。
     *
     * @param view マップビュー
     */
    public MapMode(MapView view) {
        super();
        setView(view);
        this.mapView = view;
        this.mapCanvas = view.getDrawingArea();
        this.mapScale = view.getConverter();
    }
    
}

/*
 * Pans the diagram view linked to a map view by dragging with the move button. That is the right
 * button, or the left one when the map view's buttons are swapped. A press places a temporary
 * handle box, built from the map's view frame, on the map screen. Each drag shifts the diagram
 * view by the mouse movement converted to model units with the map's scale, and release removes
 * the handle. Events are ignored while the map view has no diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MapView;

import java.awt.Point;
import java.awt.event.MouseEvent;

import unnamed.BoxFigure;

public class MapMoveMode extends MapMode {
    
    protected Point startPoint;
    protected Point lastPoint;
    protected BoxFigure moveHandle;
    
    /**
     * コンストラクタ。
     *
     * @param view マップビュー
     */
    public MapMoveMode(MapView view) {
        super(view);
    }
    
    /**
     * マウス押下イベントを処理する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (!isMoveEvent(e)) {
            return;
        }
        
        this.startPoint = new Point(e.getX(), e.getY());

        // create handle figure for movement
        BoxFigure figure = mapView.getViewFrame();
        // The handle is built from the view frame's first shape, so it starts over the area the
        // diagram view currently shows.
        this.moveHandle = new BoxFigure(figure.getShape(0));
        this.moveHandle.setUpdateMode((byte) 4);
        this.moveHandle.setLineStyle(4);
        
        // register handle to screen
        figureSettings.apply(this.moveHandle);
        mapView.getScreen().getFigureLayer().addFigure(this.moveHandle);
        // lastPoint starts at the press position, so the first drag measures from there.
        this.lastPoint = this.startPoint;
        e.consume();
    }
    
    /**
     * マウス解放イベントを処理する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isMoveEvent(e)) {
            return;
        }
        
        endMove();
        e.consume();
    }
    
    /**
     * Removes the handle and clears all drag state; the map is redrawn only when
     * AppContext2.shouldRefresh() allows it.
     */
    private void endMove() {
        mapView.getScreen().getFigureLayer().removeFigure(this.moveHandle);
        
        this.moveHandle = null;
        this.startPoint = null;
        this.lastPoint = null;
        
        if (AppContext2.shouldRefresh()) {
            mapView.refresh();
        }
    }
    
    /**
     * マウスドラッグイベントを処理する。
     * ドラッグ量に応じてマップを移動する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isMoveEvent(e)) {
            return;
        }
        
        Point currentPoint = new Point(e.getX(), e.getY());
        
        // Each drag measures from the previous event, not from the press, so the diagram moves
        // only by the distance since the last event.
        moveMap(toMoveVector(lastPoint, currentPoint));
        lastPoint = currentPoint;
        
        e.consume();
    }
    
    private boolean isMoveEvent(MouseEvent e) {
        // Swapped buttons turn the move button from right to left; either way a diagram view must
        // be attached.
        if (mapView.isButtonSwapped()) {
            if (MouseEventUtil.isLeftButton(e) && mapView.getDiagramView() != null) {
                return true;
            }
            return false;
        }
        
        if (MouseEventUtil.isRightButton(e) && mapView.getDiagramView() != null) {
            return true;
        }
        return false;
    }
    
    protected void moveMap(Vec2d moveVector) {
        mapView.getDiagramView().moveBy(moveVector);
        mapView.getDiagramView().updateView();
    }
    
    private Vec2d toMoveVector(Point lastPoint, Point currentPoint) {
        // Screen pixels are divided by the map scale to give model units: at scale 0.5, a 10-pixel
        // drag moves the diagram 20 units.
        return new Vec2d((currentPoint.x - lastPoint.x) / mapScale.getScale(),
                (currentPoint.y - lastPoint.y) / mapScale.getScale());
    }
    
}

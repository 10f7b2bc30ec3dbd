package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import unnamed.CoordinateConverter;
import unnamed.NameUtil;

/**
 * Diagramの表示情報を管理するクラスです.
 * 表示情報とは、カメラ情報＋表示状態情報のことで、Diagramとカメラ座標(CoordinateConverter)
 * の関係をもってできています。<br>
 */
public class DiagramViewInfo implements Serializable, StateEditable {
    static final long serialVersionUID = 2349766621791766452L;

    /**
     * storeState and restoreState are empty, so neither the diagram, the camera nor the mode flags
     * take part in undo.
     */
    private UDiagram            dgm      = null;
    private CoordinateConverter camera   = null;
    private boolean gridMode;
    /**
     * Grid mode starts off and center-point mode starts on.
     */
    private boolean setCenterPntMode = true;

    /**
     * コンストラクタ
     */
    public DiagramViewInfo(UDiagram d, CoordinateConverter cmr) {
	// Neither argument is checked; a null diagram makes getDiagramType and toString throw.
	dgm    = d;
	camera = cmr;
    }

    /**
     * Diagramを取得します.
     * @return
     *  UDiagramオブジェクト
     */
    public UDiagram getDiagram() {
	return dgm;
    }

    /**
     * カメラ座標を取得します.
     * @return
     *  CoordinateConverter
     */
    public CoordinateConverter getCamera() {
	return camera;
    }

    /**
     * ダイアグラムの名前を取得します.
     * @return
     *  ダイアグラムの名前
     * @see NameUtil
     */
    public String getDiagramName() {
	return NameUtil.getName((Object) dgm);
    }

    /**
     * ダイアグラムのタイプを取得します.
     * @return
     *  ダイアグラムのタイプ文字列
     */
    public String getDiagramType() {
	return dgm.getDiagramType();
    }

    /**
     * {@inheritDoc}
     */
    public void restoreState(Hashtable table) {
    }

    /**
     * {@inheritDoc}
     */
    public void storeState(Hashtable table) {
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
	return dgm.toString();
    }

    /**
     * @param camera The camera to set.
     */
    public void setCamera(CoordinateConverter camera) {
        this.camera = camera;
    }

    
    /**
     * @return Returns the gridMode.
     */
    public boolean isGridMode() {
        return gridMode;
    }

    
    /**
     * @param gridMode The gridMode to set.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    
    /**
     * @return Returns the setCenterPntMode.
     */
    public boolean isSetCenterPntMode() {
        return setCenterPntMode;
    }

    
    /**
     * @param setCenterPntMode The setCenterPntMode to set.
     */
    public void setSetCenterPntMode(boolean setCenterPntMode) {
        this.setCenterPntMode = setCenterPntMode;
    }
}

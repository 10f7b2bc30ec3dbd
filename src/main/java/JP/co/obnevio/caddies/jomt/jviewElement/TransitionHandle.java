/*
 * Output-pin handle that chooses its anchor order from the side of the parent the pin sticks out
 * of. It also carries a floating tool that switches to transition-creation mode. Each layout pass
 * re-adds the tool, then places it, or drops it when no spot outside the parent rectangle is
 * found.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;

import JP.co.obnevio.caddies.jomt.jview.ViewResources;


import unnamed.ButtonIcon;
import unnamed.Tool;

/**
 * 出力ピンのハンドルです。
 */
public class TransitionHandle extends PinHandle {
	
	/**
	 * 遷移を作成するツールです。
	 */
	private Tool modeHandle;
    
    /**
     * インスタンス化します。
     * @param pres 出力ピンのプレゼンテーション
     */
    public TransitionHandle(IOutputPinPresentation pres) {
	    super(pres);
    }

    /**
     * プレゼンテーションのピン配置に合わせてピンのアンカーを選択します。
     * 
     * @param west 西
     * @param east 東
     * @param north 北
     * @param south 南
     * @return ピンのアンカーの配列
     */
    @Override
    protected Pnt2d[] choosePinPoints(Pnt2d west, Pnt2d east,
            Pnt2d north, Pnt2d south) {

        // The empty array is always replaced by one of the branches below.
        Pnt2d[] pinPoints = new Pnt2d[0];

        IPinPresentation pinPres = (IPinPresentation) getRef().getPresentation();
        ILabelPresentation parentPres = pinPres.getParentPresentation();

        // Sides are checked in order left, right, top, and the first match wins: past the left
        // edge gives [east, west], past the right [west, east], above [south, north], and anything
        // else [north, south].
        if (pinPres.getMinX() < parentPres.getMinX()) {
            pinPoints = new Pnt2d[]{
                east, west };
        } else if (pinPres.getMaxX() > parentPres.getMaxX()) {
            pinPoints = new Pnt2d[]{
                west, east };
        } else if (pinPres.getMinY() < parentPres.getMinY()) {
            pinPoints = new Pnt2d[]{
                south, north };
        } else {
            pinPoints = new Pnt2d[]{
                north, south };
        }
        
        return pinPoints;
    }

    /** レイアウトを更新します。 */
    @Override
	protected void refreshLayout() {
        updateHandles();
        updateTransitionHandle();
        // Tools get a depth four below the view's.
        setToolDepth(getDepth() - 4);
    }

	protected void updateHandles() {
		createTransitionHandle();
	}

	private void createTransitionHandle() {
		// When a previous pass dropped the tool, a new one is built here and re-added.
		if (modeHandle == null) {
			ButtonIcon icon = new ButtonIcon(ViewResources.getTransitionIcon());
			modeHandle = new Tool(icon, "SetMode%CreateTransitionMode", 1);
			modeHandle.setFloating(true);
			modeHandle.setMargin(0);
		}
		addTool(modeHandle);
	}

    /**
     * 遷移ツールの配置を更新します。
     */
    private void updateTransitionHandle() {
        if (modeHandle != null) {
            Pnt2d location = findTransitionAnchor();
            if (location == null) {
                // 配置できる位置がないときはツールを外す
                removeTool(modeHandle);
                modeHandle = null;
            } else {
                updateTool(modeHandle);
                modeHandle.setLocation(location);
            }
        }
    }

    private Pnt2d findTransitionAnchor() {
        IOutputPinPresentation effectivePins
            = (IOutputPinPresentation) getRef().getPresentation();
        Pnt2d anchor = GeometryUtil.getHandleLocation(effectivePins, modeHandle);

        ILabelPresentation parent = effectivePins.getParentPresentation();
        // 親の矩形の内側に来る位置は無効とする
        if (anchor != null && parent != null && parent.getRect().contains(anchor.x, anchor.y)) {
            return null;
        }

        return anchor;
    }
    
}

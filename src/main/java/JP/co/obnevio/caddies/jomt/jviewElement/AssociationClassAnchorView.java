/*
 * Draws the anchor line of an association class as one arrow shape whose points, depth, tail style
 * and colour come from the presentation. The constructor must set the model reference before
 * createFigure, which copies it into the arrow. createFigure must run before refresh, which reads
 * the presentation back through the arrow's own reference. update re-runs refresh only while the
 * presentation is valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import unnamed.ArrowShape;
import unnamed.ColorHandler;

import java.util.Observable;

/**
 * 関連クラスのアンカー線の View コンポーネントです。
 */
public class AssociationClassAnchorView extends PresentationViewBase {
	protected ArrowShape lineShape;

	public AssociationClassAnchorView(IAssociationClassAnchorPresentation presen) {
		setModelRef(new ModelRef(presen.getModel(), presen));
		setDepth(presen.getDepth());
		createFigure();
		refresh();
	}

	/**
	 * 線の位置をセットします。<br>
	 */
	@Override
	public void refresh() {
		ModelRef ref = lineShape.getModelRef();
		IAssociationClassAnchorPresentation pres =
			(IAssociationClassAnchorPresentation)ref.getPresentation();

		setDepth(pres.getDepth());
		updateDepth();

		// Outer points are preferred. When both outer and all points are null, the arrow keeps the
		// points it already had.
		Pnt2d[] points = pres.getOuterPoints();
		if( points == null ){
			points = pres.getAllPoints();
		}
		if( points != null ){
			lineShape.setPoints(points);
		}

		updateEndpoints();
	}
	
	/**
	 * 深さを設定します。<br>
	 */
	public void updateDepth() {
		// The arrow sits one below the base depth, e.g. base 5 puts it at 4.
		int depth = getBaseDepth();
		lineShape.setDepth(depth - 1);
	}

	@Override
	public void update(Observable o, Object arg) {
		ModelRef ref = getModelRef();
		IAssociationClassAnchorPresentation pres =
			(IAssociationClassAnchorPresentation)ref.getPresentation();

		// プレゼンテーションが無効になっている場合は、モデルからのイベントを無視します。
		if(!pres.isValid()) {
			return;
		}

		refresh();
	}

	/**
	 * 線の図形の生成<br>
	 */
	public void createFigure(){

		ModelRef ref = getModelRef();

		if( lineShape == null ) {
			lineShape = new ArrowShape();
			lineShape.setPosition(0,0);
			lineShape.setPosition(1,0);
			lineShape.setHeadStyle((byte) 1);
			lineShape.setArrowSize(5);
			lineShape.setModelRef(ref);
			lineShape.setFlags(0 | 1 | 8);
			lineShape.setEnabled(false);
			addFigure(lineShape, true);
		}
		
		updateEndpoints();
		onAfterLayout();
	}

	/**
	 * 線のスタイルと色を更新します。<br>
	 */
	public void updateEndpoints(){
		ModelRef ref = lineShape.getModelRef();

		IAssociationClassAnchorPresentation pres =
			(IAssociationClassAnchorPresentation)ref.getPresentation();

		lineShape.setTailStyle((byte) 2);
		ColorHandler color = ModelUpdater.getAnchorLineColor(pres);
		// A null anchor colour leaves the previous line colour unchanged.
		if(color != null){
			lineShape.setLineColor(color);
		}
		lineShape.setBorderStyle((byte) 2);
	}

	public void onAfterLayout() {
	}
	
	/**
	 * 矩形の交差判定<br>
	 */
	@Override
	public boolean intersectsRect(Rectangle2d rect) {
		// No arrow means no hit. An empty rectangle counts as a hit for any existing arrow, so
		// only a non-empty rectangle is actually tested against the shape.
		if(lineShape == null) {
			return false;
		}else if(!rect.isEmpty() && !lineShape.intersects(rect)) {
			return false;
		}else {
			return true;
		}
	}
}

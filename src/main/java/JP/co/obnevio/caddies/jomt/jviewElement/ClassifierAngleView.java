/*
 * Draws an angled line figure on a classifier presentation and turns it to face an attached
 * relation line or the classifier's center partner. The view reads its location and size from the
 * given rect presentation, but reads relations and the center partner through the model
 * reference's classifier presentation. refresh runs updateGeometry, which copies position, width
 * and content height onto the figure and then calls updateAngle. findRelationLink picks the
 * relation: a realization dependency wins at once, hidden dependencies are skipped, and otherwise
 * the last relation found is used. The style setters forward to the figure, and arrow style and
 * depth also reach the base class.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import unnamed.AngleLine;
import unnamed.ColorHandler;
import unnamed.Figure;

/**
 *
 * Classifierのアングルを描画するクラス
 *
 */
public class ClassifierAngleView extends ElementBase{

	/**
	 * When true, getContentHeight takes 15 off the presentation height.
	 */
	private boolean hasCompartment = false;
	private AngleLine shape;
	private IRectPresentation presentation;

	public ClassifierAngleView(IRectPresentation ircPres) {
		this.presentation = ircPres;

		Pnt2d position = this.presentation.getLocation();
		// Width and height given here are replaced by the presentation's values on the first
		// updateGeometry.
		shape = new AngleLine(position.x, position.y, 24.0, 24.0, 105.0, 150.0, 0);
		addFigure(shape, true);
		addFigure((Figure) shape);
		// These setters are this class's overrides and forward to shape, so shape must be assigned
		// above before they run.
		setLineStyle((byte) 1);
		setLineWidth((byte) 7);
		setArrowStyle((byte) 2);
	}

	@Override
	public void setHasCompartment(boolean flg) {
		hasCompartment = flg;
	}

	@Override
	public void setStartOffset(int offset) {
		shape.setStartOffset(offset);
	}

	@Override
	public void refresh() {
		updateGeometry();
	}

	/**
	 * 情報が変更された場合に shape の情報を更新する
	 * 更新する情報は
	 * 位置, 幅, 高さ, 角度
	 */
	private void updateGeometry() {
		Pnt2d position = presentation.getLocation();
		shape.setLocation(position.x, position.y);
		shape.setWidth(getPresentationWidth());
		shape.setHeight(getContentHeight());
		updateAngle();
	}

	/**
	 * shape の角度をセットする.
	 * ただし以下の優先順位にしたがって角度を算出する.<br>
	 * 1、関連線があれば、その端の線分の角度を使う.<br>
	 * 2、関連線がない場合は、集中点とクラス座標の角度を調べる.
	 * 3.それ以外の場合は、角度をつけずに終了する
	 */
	public void updateAngle() {
		// Compared with the relation's target end below to decide which end segment faces this
		// classifier.
		IClassifierPresentation c = (IClassifierPresentation) getModelRef().getPresentation();
		// まず依存関係を調べる
		IBinaryRelationPresentation bp = findRelationLink();
		IClassifierPresentation center = getCenterPartner2();
		// With neither a relation nor a center partner, the current angle is kept as it is.
		if (bp == null && center == null) {
			return;
		}
		double radian = 0;
		if (bp != null) {
			// For points [A, B, C], a source end uses p=B, q=A and a target end uses p=B, q=C, so
			// the segment always ends at this classifier; at least two points are needed.
			boolean isFlipped = bp.getTargetPresentation() == c;
			Pnt2d[] allpnt = bp.getAllPoints();
			// allpntの値をもとに線を逆向きにする
			Pnt2d p = allpnt[1];
			Pnt2d q = allpnt[0];
			if (isFlipped) {
				p = allpnt[allpnt.length - 2];
				q = allpnt[allpnt.length - 1];
			}
			//後ろの点の角度をGolfで求める
			radian = p.angle(q);
		}else {
			//centerの座標でクラス座標から集中点の中心へ角度求める
			Pnt2d ctr = new Pnt2d(center.getCenterX(), center.getLocation().y + center.getHeight() / 2);
			Pnt2d p = new Pnt2d(presentation.getCenterX(), presentation.getCenterY());
			radian = p.angle(ctr);
		}
		//角度を決める
		double angle = 105.0  - Math.toDegrees(radian);

		// setAngle is called only when the value actually changes.
		if (shape.getAngle() != angle) {
			shape.setAngle(angle) ;
		}
	}

	private IClassifierPresentation getCenterPartner2() {
		IClassifierPresentation cp = (IClassifierPresentation)getModelRef().getPresentation();
		return cp.getCenterPartner();
	}

	/**
	 * 関連線をさがし出す
	 * 1、優先すべき依存関係の線の場合は、即座に返す
	 * 2、それ以外の線の場合は、棄却はせずに保留
	 * @return 見つかったIBinaryRelationPresentation、見つからなかった場合、つながっていない場合はnull
	 */
	private IBinaryRelationPresentation findRelationLink() {
		IClassifierPresentation c = (IClassifierPresentation)getModelRef().getPresentation();
		IBinaryRelationPresentation rl = null;
		
        // No clients means no relation, so null is returned.
        if (c.getClients().isEmpty()) {
        	return rl;
        }
        // Later matches overwrite rl, so for clients [association, plain dependency] the
        // dependency is returned; association classes are passed over.
        for(Object obj : c.getClients()) {
            if (obj instanceof IDependencyPresentation) {
            	IDependencyPresentation dp = (IDependencyPresentation)obj;
                if (SimpleDependency.isHideDependency( (UDependency)dp.getModel())) {
                	continue;
                }
                if (DependencyUtil.isRealization(dp.getModel())) {
                	return (IBinaryRelationPresentation)dp;
                }
                // 優先すべきものでない場合は保留
           	 	rl = dp;
            }else if (obj instanceof IBinaryRelationPresentation) {
            	rl = (IBinaryRelationPresentation)obj;
            }else if (obj instanceof IAssociationClassPresentation) {
            	
            }
        }
        return rl;
	}

	private double getPresentationWidth() {
		return presentation.getWidth();
	}

	/**
	 * For a height of 80 with a compartment, this returns 65.
	 */
	private double getContentHeight() {
		double h = presentation.getHeight();
		if (hasCompartment) {
			h -= 15.0;
		}
		return h;
	}

	// 以下は描画要素 shape へ委譲する
	@Override
	public void setLineStyle(byte lineStyle) {
		shape.setLineStyle(lineStyle);
	}
	@Override
	public void setLineColor(ColorHandler colorHandler) {
		shape.setLineColor(colorHandler);
	}
	@Override
	public void setLineWidth(byte w) {
		shape.setLineWidth(w);
	}
	@Override
	public void setArrowStyle(byte style) {
		shape.setArrowStyle(style);
		// Arrow style is kept both on the figure and in the base class.
		super.setArrowStyle(style);
	}
	@Override
	public void setDepth(int depth) {
		super.setDepth(depth);
		// The figure is drawn one depth level below this view.
		shape.setDepth(depth - 1);
	}

}

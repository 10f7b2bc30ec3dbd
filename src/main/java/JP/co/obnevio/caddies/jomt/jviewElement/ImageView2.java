/*
 * Shows a scalable, smoothed image from an ImagePresentation with an unfilled box border over the
 * same rectangle, plus a hyperlink icon when the element has hyperlinks. initialize builds the
 * image and the border once and rebuilds the hyperlink figures. refresh sets depths, reruns
 * initialize, places the hyperlink icon, copies the current image, location and size into both
 * figures, and reapplies the border's line style. Observer updates refresh only a valid
 * presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.Figure;
import unnamed.ImageFigure;

public class ImageView2 extends NodeElement {
	public ImageView2(IImagePresentation p) {
		super(p, true, true);
		setDepth(p.getDepth());
	}
	private ImageFigure imageFigure;
	protected BoxFigure borderFigure;
	@Override
	public void initialize() {
		ImagePresentation p = (ImagePresentation)
			getModelRef().getPresentation();

		int depth = p.getDepth();

		Pnt2d loc = p.getLocation();
		double w = p.getWidth();
		double h = p.getHeight();

		// The image and border are created only while null, so the repeated initialize calls from
		// refresh keep them; refresh updates their bounds instead.
		if (imageFigure == null) {
			imageFigure = new ImageFigure(p.getImage());
			imageFigure.setLocation(loc.x, loc.y);
			imageFigure.setWidth(w);
			imageFigure.setHeight(h);
			imageFigure.setDepth(depth - 1);
			imageFigure.setModelRef(getModelRef());
			imageFigure.setScalable(true);
			imageFigure.setSmooth(true);
			imageFigure.setSelectable(true);

			imageFigure.addLinkedFigure((Figure) this);

			addFigure(imageFigure, true);
		}

		if (borderFigure == null) {
			borderFigure = new BoxFigure();

			borderFigure.setLocation(loc.x, loc.y);
			borderFigure.setWidth(w);
			borderFigure.setHeight(h);
			borderFigure.setFlags(0 | 4 | 1);
			borderFigure.setModelRef(getModelRef());
			borderFigure.setFilled(false);
			borderFigure.setFrameStyle((byte) 1);
			borderFigure.setLineWidth(0.0F);
			borderFigure.setCornerRadius(1);

			// The border is linked to itself and to this view, and the view links back to the
			// border.
			borderFigure.addLinkedFigure((Figure) borderFigure);
			borderFigure.addLinkedFigure((Figure) this);

			addLinkedFigure((Figure) borderFigure);
			appendFigure(borderFigure);
		}

		onLayoutDone();

		updateHyperlinkIcon((IUPresentation) p);
	}

	private void updateHyperlinkIcon(IUPresentation p) {
		// Earlier icon and box figures are removed first so that repeated calls do not stack
		// copies; when no new ones are made, the fields still hold the removed figures.
		if (hyperlinkIcon != null) {
			removeFigure(hyperlinkIcon);
		}
		if (hyperlinkBox != null) {
			removeFigure(hyperlinkBox);
		}

		List hyperlinks = HyperlinkUtil.getHyperlinks(p);
		boolean visible = AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility");
		// The icon needs at least one hyperlink and the view setting
		// hyperlink.diagram_icon_visibility set to true.
		if (hyperlinks.size() > 0 && visible) {
			ButtonIcon buttonIcon = new ButtonIcon(IconResources.getHyperlinkIcon());
			hyperlinkIcon =
				new ImageFigure(buttonIcon);
				appendFigure(hyperlinkIcon);
			hyperlinkBox = new BoxFigure();
			appendFigure(hyperlinkBox);
		}
	}


	@Override
	public void onLayoutDone() {
		borderFigure.setFillStyle((byte) 1);
		imageFigure.setFillStyle((byte) 2);
	}

	/****************************************
	 * 編集操作から呼び出されるメソッドこちら
	 ****************************************/
	@Override
	public void update(Observable o, Object arg) {
		ImagePresentation p = (ImagePresentation)
			getModelRef().getPresentation();
		if (! p.isValid())
			return;

		refresh();
	}

	@Override
	public void refresh() {
		ImagePresentation p = (ImagePresentation)
			getModelRef().getPresentation();
		setDepth(p.getDepth());
		// This runs before initialize and dereferences imageFigure and borderFigure, so both must
		// exist from an earlier initialize call.
		isMiniIconVisible();
		initialize();
		layoutHyperlinkIcon();

		Pnt2d loc = p.getLocation();
		double w = p.getWidth();
		double h = p.getHeight();

		// The image is re-read from the presentation on every refresh, so a replaced image shows
		// without rebuilding the figure.
		imageFigure.setImage(p.getImage());
		imageFigure.setLocation(loc.x, loc.y);
		imageFigure.setWidth(w);
		imageFigure.setHeight(h);

		borderFigure.setLocation(loc.x, loc.y);
		borderFigure.setWidth(w);
		borderFigure.setHeight(h);

		reset();
	}

	public void isMiniIconVisible() {
		int depth = getDepth();
		imageFigure.setDepth(depth);

		borderFigure.setDepth(depth - 1);
		setHyperlinkDepth(depth);
	}

	@Override
	public void applyVisibility(boolean b) {
		// Returns early when visibility cannot change or already equals b, so children are updated
		// only on a real change.
		if (! isVisibilityChangeable())
			return;

		if (getAppliedVisibility() == b)
			return;

		super.applyVisibility(b);
		updateChildVisibility(b);
	}

	/**
	 * Returns false until initialize has created the image.
	 */
	@Override
	public boolean isHitBy(Rectangle2d r) {
		// Only the image figure's area is tested, also for an empty rectangle.
		if (imageFigure == null)
			return false;

		if (imageFigure.intersects(r))
			return true;


		return false;
	}

	@Override
	public void reset() {
		borderFigure.setLineType((byte) 2);
		borderFigure.setBorderStyle((byte) 7);
	}
}

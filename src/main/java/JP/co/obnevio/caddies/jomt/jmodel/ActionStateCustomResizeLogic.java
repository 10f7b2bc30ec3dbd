/*
 * Sizes action-state shapes whose stereotype has a geometry from StereotypeGeometry, so the label
 * fits the stereotype's label area. isLabelFixed selects this logic only for notation type 1 with
 * a known geometry. layoutLabel then measures the label with getLabelWidth and getLabelHeight,
 * scales the presentation's width and height by the fraction of the shape that the label area
 * covers, and clamps the result to the stereotype minimum from getLabelX and getLabelY. When the
 * label fitting changes the size, it asks the presentation to resize its swimlane.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeGeometry;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;

public class ActionStateCustomResizeLogic extends LabelLayout {
	@Override
	public boolean isLabelFixed(ILabelPresentation pres) {
		// Other notation types always fall back to the presentation's own sizing.
		if (pres.getNotationType() != 1) {
			return false;
		}
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres.getStereotype());
		if (sg == null) {
			return false;
		}
		return true;
	}

	@Override
	public void layoutLabel(ILabelPresentation ilpres) {
		IActionStatePresentation pres = (IActionStatePresentation) ilpres;
		StereotypeGeometry sg = StereotypeGeometry
				.forStereotype(ilpres.getStereotype());
		if (sg == null) {
			return;
		}
		if (!sg.hasLabelArea()) {
			fitToStereotype(pres);
			return;
		}
		// Doubling relGeom[1] gives the label area as a fraction of the shape, e.g. x 0.4 gives
		// sgWidth 0.8, so a 100-wide shape offers 80 for text and a 120-wide label needs a width
		// of 120 / 0.8 = 150.
		Pnt2d[] relGeom = sg.getLabelArea();
		double sgWidth = relGeom[1].x * 2;
		double sgHeight = relGeom[1].y * 2;

		double currentSpace = sgWidth
				* ilpres.getWidth();
		double currentSpaceH = sgHeight
				* ilpres.getHeight();
		double maxWidth = getLabelWidth(pres);
		double maxHeight = getLabelHeight(pres);
		boolean sizeChanged = false;

		// Square shapes keep width equal to height, so the larger of the label width and the label
		// height drives both sides.
		if (sg.isSquare()) {
			if (maxWidth != currentSpace && pres.getAutoResize()) {
				if (maxWidth > maxHeight) {
					pres.setWidth(maxWidth / sgWidth);
					pres.setHeight(pres.getWidth());
					sizeChanged = true;
				} else {
					pres.setHeight(maxHeight / sgHeight);
					pres.setWidth(pres.getHeight());
					sizeChanged = true;
				}
			} else if (maxHeight > currentSpaceH && !pres.getAutoResize()) {
				pres.setHeight(Math.sqrt(maxHeight / currentSpaceH)
						* pres.getHeight());
				pres.setWidth(pres.getHeight());
				sizeChanged = true;
			}
		} else {
			// Non-square shapes fit width and height independently.
			if (maxWidth != currentSpace && pres.getAutoResize()) {
				pres.setWidth(maxWidth / sgWidth);
				sizeChanged = true;
			}
			if (maxHeight != currentSpaceH && pres.getAutoResize()) {
				pres.setHeight(maxHeight / sgHeight);
				sizeChanged = true;
			} else if (maxHeight > currentSpaceH && !pres.getAutoResize()) {
				pres.setHeight(maxHeight / sgHeight);
				sizeChanged = true;
			}
		}
		// The stereotype minimum is applied after label fitting whether or not auto-resize is on;
		// this clamp alone does not set sizeChanged, so it does not resize the swimlane.
		double minX = getLabelX(ilpres);
		if (sg.isSquare()) {
			if (minX > ilpres.getWidth()) {
				ilpres.setWidth(minX);
				ilpres.setHeight(minX);
			}
		} else {
			double minY = getLabelY(ilpres);
			if (minX > ilpres.getWidth()) {
				ilpres.setWidth(minX);
			}
			if (minY > ilpres.getHeight()) {
				ilpres.setHeight(minY);
			}
		}
		if (sizeChanged) {
			pres.resizeSwimlane();
		}
	}

	/**
	 * Used for geometries without a label area: with auto-resize the shape snaps to the
	 * stereotype's default size; otherwise it is left alone.
	 */
	private void fitToStereotype(ILabelPresentation ilpres) {
		if (ilpres.getAutoResize()) {
			if (ilpres.getWidth() != getStereotypeWidth(ilpres)) {
				ilpres.setWidth(getStereotypeWidth(ilpres));
			}
			if (ilpres.getHeight() != getStereotypeHeight(ilpres)) {
				ilpres.setHeight(getStereotypeHeight(ilpres));
			}
		}
	}


	@Override
	public double getLabelX(ILabelPresentation pres) {
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres
				.getStereotype());
		if (sg == null) {
			// 10 is the fallback when the stereotype has no geometry; the three getters below use
			// the same fallback.
			return 10;
		}
		return sg.getMinSize().x;
	}

	@Override
	public double getLabelY(ILabelPresentation pres) {
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres
				.getStereotype());
		if (sg == null) {
			return 10;
		}
		return sg.getMinSize().y;
	}

	public double getStereotypeWidth(ILabelPresentation pres) {
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres
				.getStereotype());
		if (sg == null) {
			return 10;
		}
		return sg.getDefaultSize().x;
	}

	public double getStereotypeHeight(ILabelPresentation pres) {
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres
				.getStereotype());
		if (sg == null) {
			return 10;
		}
		return sg.getDefaultSize().y;
	}

	@Override
	public double getLabelWidth(ILabelPresentation pres) {
		// The width is the widest line after splitting at return marks, and 0.0 when no lines
		// result.
		String name = pres.getLabel();
		String[] strs = JomtUtilities
				.splitStringByReturnMark(name);
		double max = 0.0;
		for (int i = 0; i < strs.length; i++) {
			max = Math.max(max, TextMeasure.getStringWidth(pres.getFont(),
					strs[i]));
		}
		return max;
	}

	@Override
	public double getLabelHeight(ILabelPresentation pres) {
		StereotypeGeometry sg = StereotypeGeometry.forStereotype(pres
				.getStereotype());
		// With a fixed size, the height is the text wrapped to the label area's current width.
		if (!pres.getAutoResize() 
				&& sg.hasLabelArea()) {
			Pnt2d[] relGeom = sg.getLabelArea();
			double sgWidth = relGeom[1].x * 2;

			double currentSpace = sgWidth * pres.getWidth();
			return TextMeasure.getWrappedHeight(pres.getFont(),
					pres.getLabel(), currentSpace, 0.0d);
		}
		final double lineSpace = 1.0;
		String str = pres.getLabel();
		// An empty label is measured as "m", so it still takes one line height, e.g. height 12
		// with 3 lines gives (12 + 1) * 3 - 1 = 38.
		if (str == null || str.equals("")) {
			str = "m";
		}
		return (TextMeasure.getStringHeight(pres.getFont(), str) + lineSpace)
				* JomtUtilities.splitStringByReturnMark(
						pres.getLabel()).length - lineSpace;
	}
}

/*
 * Presents a UActionState on a diagram and computes its label, name, default and minimum sizes,
 * resize limits and depth. Several of these scan the state's tagged values whose body is "true"
 * and take the first one that resolves a resource key "activity.<tag>.base", ".width", ".height"
 * or ".depth" to override the computed result. When the shared resizeLogic reports a fixed label
 * for this stereotype, the measurements and the whole resize go through it instead of the
 * inherited sizing. Pins found among the observers limit how far the shape can shrink from each
 * side. The signalReverse flag travels through storeState/restoreState and is compared in
 * attributesEqual.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class ActionStatePresentation extends SimpleStatePresentation
		implements IActionStatePresentation {

	static final long serialVersionUID = -4929915538544448222L;

	/**
	 * Kept in the undo state table under "signalReverse" and compared in attributesEqual.
	 */
	private boolean signalReverse = false;
	/**
	 * Horizontal padding on each side, read once at class load; getOffset picks the signal sending
	 * or receipt value instead when it applies.
	 */
	public static double W_OFFSET = PresentationUtil.getOffset("default_offset.action_state.horizontal_offset");
	public static double SENDING_W_OFFSET = PresentationUtil.getOffset("default_offset.signal_sending.horizontal_offset");
	public static double RECEIPT_W_OFFSET = PresentationUtil.getOffset("default_offset.signal_receipt.horizontal_offset");
	
	/**
	 * Shared by all instances; each use checks it for null before delegating.
	 */
	private static LabelLayout resizeLogic
			= LabelLayout.createInstance("jude.action_state_custom_resize_logic");

	public UActionState getActionState() {
		return (UActionState) getModel();
	}

	public boolean isValidModel(UModelElement model) {
		if (model instanceof UActionState) {
			return super.isValidModel(model);
		}
		return false;
	}

	/**
	 * Special action states show the inherited label; others show the entry action's name; with no
	 * model or no entry the label is empty.
	 */
	public String getLabel() {
		String name = "";
		if (getActionState() != null) {
			if (isSpecialActionState()) {
				name = super.getLabel();
			} else if (getActionState().getEntry() != null) {
				name = getActionState().getEntry().getNameString();
			}
		}
		return name;
	}
	
	/**
	 * Special means that some tagged value with body "true" names a tag that has an
	 * "activity.<tag>.base" resource; the first such tag decides.
	 */
	private boolean isSpecialActionState() {
		List taggedValues = getActionState().getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String base = JomtUtilities.getResourceString(
					"activity." + tag + ".base");
			if (base != null) {
				return true;
			}
		}
		return false;
	}

	public String getLabelForDBTest() {
		return label;
	}

	/**
	 * There are three cases: the custom layout's height, wrapped text for a fixed size, and
	 * otherwise a line count.
	 */
	public double getNameHeight() {
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return resizeLogic.getLabelHeight(this);
		}
		// A fixed-size shape not shown as a valid custom icon wraps its label within the width
		// less the padding on both sides.
		if (!getAutoResize() && (notationType != 2
				|| !isValidCustomIcon())) {
			double currentSpace = getWidth() - getOffset() * 2;
			return TextMeasure.getWrappedHeight(getNameFont(),
					getLabel(), currentSpace, 0.0d);
		}
		final double lineSpace = 1.0;
		double h = TextMeasure.getStringHeight(getNameFont(), "m");
		String[] strs = JomtUtilities.splitStringByReturnMark(
				getLabel());

		// A single line always reports 16.0 regardless of font; n lines report (h + 1) * n - 1,
		// e.g. h 12 and 3 lines give 38.
		if (strs.length == 1) {
			return 16.0;
		} else {
			return (h + lineSpace) * strs.length - lineSpace;
		}
	}
	
	private double getOffset() {
		double offset = W_OFFSET;
		if (getNotationType() == 1) {
			// The match is case-insensitive and applies only in notation type 1.
			if ("signal sending".equalsIgnoreCase(getStereotype())) {
				offset = SENDING_W_OFFSET;
			} else if ("signal receipt".equalsIgnoreCase(getStereotype())) {
				offset = RECEIPT_W_OFFSET;
			}
		}
		return offset;
	}

	public double getNameWidth() {
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return resizeLogic.getLabelWidth(this);
		}
		// The label width is measured only when the model has a name string, even though the label
		// may come from the entry action.
		if (model != null && model.getNameString() != null) {
			return TextMeasure.getStringWidth(getNameFont(), getLabel());
		}
		return 0.0;
	}

	public Font getNameFont() {
		return getFont();
	}

	/**
	 * The first positive "activity.<tag>.width" resource wins; otherwise the default is 30.0.
	 */
	public double getMinWidth() {
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return resizeLogic.getLabelX(this);
		}
		final double DEF_WIDTH = 30.0;
		UActionState state = getActionState();
		List taggedValues = state.getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".width");
			if (str != null) {
				double width = Double.parseDouble(str);
				if (width > 0) {
					return width;
				}
			}
		}
		return DEF_WIDTH;
	}

	public double getMinHeight() {
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return resizeLogic.getLabelY(this);
		}
		final double DEF_HEIGHT = 20.0;
		UActionState state = getActionState();
		List taggedValues = state.getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".height");
			if (str != null) {
				double height = Double.parseDouble(str);
				if (height > 0) {
					return height;
				}
			}
		}
		return DEF_HEIGHT;
	}

	/**
	 * Pins are taken from the observers list, so only PinPresentation observers count.
	 */
	private List getPins() {
		List ret = new ArrayList();
		List observers = getObservers();
		if (observers == null) {
			return ret;
		}
		Iterator iter = observers.iterator();
		while (iter.hasNext()) {
			Object ob = iter.next();
			if (ob instanceof PinPresentation) {
				ret.add(PinPresentation.class.cast(ob));
			}
		}
		return ret;
	}

	/**
	 * A side pin touches the state's left or right edge exactly; double values are compared with
	 * ==, so a pin that is off by any fraction is not a side pin.
	 */
	private List getSidePins() {
		List pinList = getPins();

		Iterator iter = pinList.iterator();
		List ret = new ArrayList();
		while (iter.hasNext()) {
			PinPresentation pp = (PinPresentation) iter.next();
			double left = pp.getLocation().x;
			double right = left + pp.getWidth();

			double state_left = getLocation().x;
			double state_right = state_left + getWidth();
			if (left == state_right || right == state_left) {
				ret.add(pp);
			}
		}
		return ret;
	}

	/**
	 * The leftmost non-side pin sets the limit: the span from its left edge to the state's right
	 * edge, at least the default width. For example, state x 100 and width 80 with the pin at x
	 * 120 give 60. This value replaces getMinWidth rather than being combined with it.
	 */
	public double getMinResizeLeftWidth() {
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		}
		double min = getMinWidth();
		List outPinList = getPins();
		PinPresentation topPin = null;

		Iterator iter = outPinList.iterator();

		while (iter.hasNext()) {
			PinPresentation pp = (PinPresentation) iter.next();
			if (!getSidePins().contains(pp)) {
				if (topPin == null) {
					topPin = pp;
				} else if (topPin.getLocation().x > pp.getLocation().x) {
					topPin = pp;
				}
			}
		}
		if (topPin != null) {
			double x = getLocation().x + getWidth() - topPin.getRect().getX();
			min = Math.max(getDefaultWidth(), x);
		}
		return min;
	}

	/**
	 * Mirror of the left case: the rightmost non-side pin's right edge, measured from the state's
	 * left edge.
	 */
	public double getMinResizeRightWidth() {
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		}
		double min = getMinWidth();
		List pinList = getPins();
		PinPresentation topPin = null;

		Iterator iter = pinList.iterator();

		while (iter.hasNext()) {
			PinPresentation pp = (PinPresentation) iter.next();
			if (!getSidePins().contains(pp)) {
				if (topPin == null) {
					topPin = pp;
				} else if (topPin.getLocation().x < pp.getLocation().x) {
					topPin = pp;
				}
			}
		}
		if (topPin != null) {
			Rectangle2d rect = topPin.getRect();
			double x = rect.getX() + rect.getWidth() - getLocation().x;
			min = Math.max(getDefaultWidth(), x);
		}
		return min;
	}

	/**
	 * The topmost side pin sets the limit: the span from its top edge to the state's bottom edge,
	 * raised to at least the default height and never below getMinHeight.
	 */
	public double getMinResizeUpHeight() {
		if (notationType == 2 && isValidCustomIcon()) {
			return 35.0;
		}
		double min = getMinHeight();
		List pinList = getSidePins();
		PinPresentation topPin = null;

		Iterator iter = pinList.iterator();

		while (iter.hasNext()) {
			PinPresentation pp = (PinPresentation) iter.next();
			if (topPin == null) {
				topPin = pp;
			} else if (topPin.getLocation().y > pp.getLocation().y) {
				topPin = pp;
			}
		}
		if (topPin != null) {
			double y = getLocation().y + getHeight() - topPin.getRect().getY();
			double h = Math.max(getDefaultHeight(), y);
			if (min < h) {
				min = h;
			}
		}
		return min;
	}

	/**
	 * Every side pin is checked, and the lowest bottom edge measured from the state's top sets the
	 * limit.
	 */
	public double getMinResizeDownHeight() {
		if (notationType == 2 && isValidCustomIcon()) {
			return 35.0;
		}
		double min = getMinHeight();
		List pinList = getSidePins();

		Iterator iter = pinList.iterator();

		while (iter.hasNext()) {
			PinPresentation pp = (PinPresentation) iter.next();
			Rectangle2d rect = pp.getRect();
			double y = rect.getY() + rect.getHeight() - getLocation().y;
			double h = Math.max(getDefaultHeight(), y);
			if (min < h) {
				min = h;
			}
		}
		return min;
	}

	/**
	 * The order of precedence is a tag-configured width, then the custom icon width, then the
	 * label or inherited width plus padding; the last two are widened to the stereotype or tag
	 * width.
	 */
	public double getDefaultWidth() {
		double width = getSpecialWidth();
		if (width > 0) {
			return width;
		}
		if (notationType == 2 && isValidCustomIcon()) {
			return getCustomIconWidth();
		}
		double tagWidth = getAdditionalWidth();
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return Math.max(
					getNameWidth() + getOffset() * 2, tagWidth);
		}
		return Math.max(super.getDefaultWidth() + 2.0 * getOffset(), tagWidth);
	}
	
	/**
	 * Grows the stereotypes width to fit the "{reporter}" text when a true tag's plain resource
	 * key reads "true".
	 */
	private double getAdditionalWidth() {
		double width = getStereotypesWidth();
		UActionState state = getActionState();
		List taggedValues = state.getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(tag);
			if (str != null && str.equals("true")) {
				return Math.max(TextMeasure.getStringWidth(getFont(),
						"{reporter}"), width);
			}
		}
		return width;
	}
	
	/**
	 * Same lookup as getMinWidth, but returns 0.0 when no tag configures a width, so callers can
	 * tell that no override applies.
	 */
	private double getSpecialWidth() {
		List taggedValues = getActionState().getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".width");
			if (str != null) {
				double width = Double.parseDouble(str);
				if (width > 0) {
					return width;
				}
			}
		}
		return 0.0;
	}

	/**
	 * Special states append ":" and the base name; the base name is empty when no dependency
	 * carries a matching tag.
	 */
	public String getName() {
		if (model == null) {
			return null;
		}
		UActionState state = getActionState();
		String ret = model.getName().getName();
		List taggedValues = state.getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".base");
			if (str != null) {
				String base = getBaseName(state);
				return ret + ":" + base;
			}
		}
		return ret;
	}
	/**
	 * Uses the first client dependency that carries a true tag with an "activity.<tag>.base"
	 * resource, and returns its first supplier's name.
	 */
	private String getBaseName(UActionState state) {
		List depends = state.getClientDependencys(); 
		for (int i = 0; i < depends.size(); i++) {
			UDependency d = (UDependency) depends.get(i);
			List taggedValues = d.getTaggedValue();
			String tag = "";
			for (int j = 0; j < taggedValues.size(); j++) {
				UTaggedValue value = (UTaggedValue) taggedValues.get(j);
				if (!value.getValue().getBody().equals("true")) {
					continue;
				}
				tag = value.getTag().getName();
				
				String str = JomtUtilities.getResourceString(
						"activity." + tag + ".base");
				if (str != null) {
					return ((UClassifier) d.getSupplier().get(0)).getNameString();
				}
			}
		}
		return "";
	}	

	/**
	 * 5.0 above and 3.0 below the name, plus the tag and tagged-value heights, never below
	 * getMinHeight; e.g. a name 16 high with no extras gives max(24, 20) = 24.
	 */
	public double getDefaultHeight() {
		double height = getSpecialHeight();
		if (height > 0) {
			return height;
		}
		if (notationType == 2 && isValidCustomIcon()) {
			return getCustomIconHeight() + getNameHeight();
		}
		double tvHeight = getTaggedValuesHeight(true);
		double tagHeight = getAdditionalHeight();
		return Math.max(5.0 + getNameHeight() + 3.0 + 0.0
				+ tagHeight + tvHeight, getMinHeight());
	}
	
	/**
	 * Adds one "{reporter}" line height under the same condition that getAdditionalWidth uses.
	 */
	public double getAdditionalHeight() {
		double height = getStereotypesHeight();
		UActionState state = getActionState();
		List taggedValues = state.getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(tag);
			if (str != null && str.equals("true")) {
				return height + TextMeasure.getStringHeight(getFont(),
						"{reporter}");
			}
		}
		return height;
	}			
	
	public double getStereotypesHeight() {
		// When the custom layout applies, stereotypes add nothing to the width or height.
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return 0.0;
		}
		return super.getStereotypesHeight();
	}

	public double getStereotypesWidth() {
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			return 0.0;
		}
		return super.getStereotypesWidth();
	}
	
	private double getSpecialHeight() {
		List taggedValues = getActionState().getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".height");
			if (str != null) {
				double height = Double.parseDouble(str);
				if (height > 0) {
					return height;
				}
			}
		}
		return 0.0;
	}

	private void readObject(ObjectInputStream ois)
			throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
	}

	public boolean isSignalReverse() {
		return signalReverse;
	}

	public void setSignalReverse(boolean reverse) {
		// Marks this observable as changed, so a later notifyObservers reaches the observers.
		setChanged();
		signalReverse = reverse;
	}

	public void storeState(Hashtable table) {
		table.put("signalReverse", new Boolean(signalReverse));


		super.storeState(table);
	}
	public void restoreState(Hashtable table) {
		setChanged();
		Boolean retValue;

		// A table without the key leaves the current flag unchanged.
		Object ret = table.get("signalReverse");
		if (ret != null) {
			retValue = (Boolean) ret;
			signalReverse = retValue.booleanValue();
		}


		super.restoreState(table);
	}
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("[ActionState,");
		ret.append(super.toString());
		ret.append("]");
		return ret.toString();
	}

	public int getDepth() {
		List taggedValues = getActionState().getTaggedValue();
		String tag = "";
		for (int i = 0; i < taggedValues.size(); i++) {
			UTaggedValue value = (UTaggedValue) taggedValues.get(i);
			if (!value.getValue().getBody().equals("true")) {
				continue;
			}
			tag = value.getTag().getName();

			// The first true tag that has a depth resource overrides the inherited depth.
			String str = JomtUtilities.getResourceString(
					"activity." + tag + ".depth");
			if (str != null) {
				return Integer.parseInt(str);
			}
		}
		return super.getDepth();
	}

	/**
	 * The notification argument is dropped, and invalid presentations ignore updates entirely.
	 */
	public void update(Observable o, Object a) {
		if (isValid()) {
			super.update(o, null);
			resize();
			return;
		}
	}

	public void resize() {
		if (suppressResize || !isValid()) {
			return;
		}
		// The bounds are captured before any resizing so adjustAttachedClients can move attached
		// elements by the difference.
		Rectangle2d oldBounds = getBoundsRect();
		// With a fixed label, layoutLabel replaces the inherited resize and the swimlane is always
		// resized afterwards.
		if (resizeLogic != null && resizeLogic.isLabelFixed(this)) {
			resizeLogic.layoutLabel(this);
			adjustAttachedClients(oldBounds, getBoundsRect());
			resizeSwimlane();
			return;
		}
		super.resize();

		// After the inherited resize, the width is widened to fit the stereotypes plus padding on
		// both sides.
		if (getWidth() < getStereotypesWidth() + W_OFFSET * 2) {
			setWidth(getStereotypesWidth() + W_OFFSET * 2);
		}
		adjustAttachedClients(oldBounds, getBoundsRect());
	}
	
	public boolean attributesEqual(UPresentation p) {
		if (!(p instanceof ActionStatePresentation)) {
			return false;
		}
		ActionStatePresentation sp = (ActionStatePresentation) p;
		if (sp.signalReverse != this.signalReverse) {
			return false;
		}
		
		return super.attributesEqual(p);
	}

	public Rectangle2d getTextScrollRect() {

		Rectangle2d bounds = getBoundsRect();

		// Notation 0 draws the label inside the shape, so the bounds alone cover it.
		if (getNotationType() == 0) {
			return bounds;
		}

		// the label is drawn below the icon, so the scroll area extends beneath it
		if (getNotationType() == 1
				&& DependencyUtil.isIconStereotype(model.getStereotypeString())
				|| getNotationType() == 2) {
			double labelWidth = TextMeasure.getStringWidth(getFont(), getLabel());
			double x1 = getCenterX() - labelWidth / 2.0;
			double x2 = x1 + labelWidth;
			double labelHeight = getLabelHeight();
			double y1 = getMaxY() + labelHeight / 4.0;
			double y2 = y1 + labelHeight;
			bounds.add(x1, y1);
			bounds.add(x2, y2);
		}
		return bounds;
	}
}

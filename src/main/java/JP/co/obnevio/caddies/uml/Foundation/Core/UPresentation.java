package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The presentation that the merge and the matrix diagram compare and copy: the attributes that
 * a presentation shows, apart from its model, diagram and links. A plain one (the default
 * presentation of an element read from XMI) is just a rectangle.
 */
public class UPresentation extends JomtPresentation implements IExObservable {
	private static final long serialVersionUID = -3516000938106839637L;

	/**
	 * Private and handed out only as copies, so no caller can move the presentation without
	 * setChanged.
	 */
	private Rectangle2d bounds = new Rectangle2d();

	public Rectangle2d getBoundsRect() {
		// A new rectangle on each call, so changing it does not move the presentation.
		return new Rectangle2d(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public void move(Vec2d vec) {
		setChanged();
		// The rectangle is replaced, not changed in place. Example: bounds at (10, 20) moved by
		// (5, -3) lie at (15, 17), with the same size.
		bounds = new Rectangle2d(bounds.x + vec.x, bounds.y + vec.y, bounds.width, bounds.height);
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Stores a copy, so later moves leave the saved state unchanged.
		table.put("up.bounds", getBoundsRect());
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		Rectangle2d saved = (Rectangle2d) table.get("up.bounds");
		// A table without bounds leaves the current bounds.
		if (saved != null) {
			bounds = new Rectangle2d(saved.x, saved.y, saved.width, saved.height);
		}
	}

	public Object clone() {
		UPresentation cloned = (UPresentation) super.clone();
		// Gives the clone its own rectangle.
		cloned.bounds = getBoundsRect();
		return cloned;
	}

	/**
	 * The image of the icon with the given name, a mini icon of a mind map topic or of a message.
	 */
	public static ImageIcon getImageIcon(String name) {
		return MMUserIconManager.instance().getImageIcon(name);
	}

	/**
	 * Whether p is of the same class and shows the same depth, notation, visibility, font,
	 * styles, location and width.
	 */
	public boolean attributesEqual(UPresentation p) {
		// Presentations of different classes never match, even when their values agree.
		if (p == null || p.getClass() != getClass()) {
			return false;
		}
		// Width is compared here, but attributesCopy does not copy it. The bounds take no part.
		return getDepth() == p.getDepth() && getNotationType() == p.getNotationType()
			&& getVisibility() == p.getVisibility() && equal(getFont(), p.getFont())
			&& equal(getStyleMap(), p.getStyleMap()) && equal(getLocation(), p.getLocation())
			&& getWidth() == p.getWidth();
	}

	/**
	 * Copies the depth, notation, visibility, font, styles and location of p.
	 */
	public void attributesCopy(UPresentation p) {
		setDepth(p.getDepth());
		setNotationType(p.getNotationType());
		setVisibility(p.getVisibility());
		Font font = p.getFont();
		setFont(font);
		Map styles = p.getStyleMap();
		// A new map, so later style changes on either side stay apart. A null map stays null.
		setStyleMap(styles == null ? null : new HashMap(styles));
		Pnt2d location = p.getLocation();
		// A null location leaves this presentation's own location unchanged.
		if (location != null) {
			setLocation(new Pnt2d(location.x, location.y));
		}
	}

	/**
	 * Null equals only null.
	 */
	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}

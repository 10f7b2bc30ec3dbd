package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The presentation that the merge and the matrix diagram compare and copy: the attributes that
 * a presentation shows, apart from its model, diagram and links.
 */
public abstract class UPresentation extends JomtPresentation implements IExObservable {
	private static final long serialVersionUID = -3516000938106839637L;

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
		if (p == null || p.getClass() != getClass()) {
			return false;
		}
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
		setStyleMap(styles == null ? null : new HashMap(styles));
		Pnt2d location = p.getLocation();
		if (location != null) {
			setLocation(new Pnt2d(location.x, location.y));
		}
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}

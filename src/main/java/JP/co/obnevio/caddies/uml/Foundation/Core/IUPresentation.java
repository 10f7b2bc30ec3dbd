package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.undo.StateEditable;

import unnamed.ColorHandler;

/**
 * A presentation of a model element on a diagram. It observes its model, and is linked to the
 * presentations that it depends on (its servers) and to those that depend on it (its clients).
 */
public interface IUPresentation extends IExObservable, Observer, StateEditable {
	/**
	 * Through StateEditable, the state of a presentation is stored in and restored from a
	 * Hashtable for undo.
	 */
	String getId();

	void setId(String id);

	String getName();

	UModelElement getModel();

	void setModel(UModelElement model);

	UDiagram getDiagram();

	List getObservers();

	List getClients();

	/**
	 * This drops one client only; isolate cuts every link to servers and clients.
	 */
	void removeClient(IUPresentation client);

	List getServers();

	/**
	 * index selects among the presentations in getServers.
	 */
	IUPresentation getServer(int index);

	void addServer(IUPresentation server);

	/**
	 * The same as addServer, with index giving the place among the servers.
	 */
	void addServer(IUPresentation server, int index);

	Pnt2d getLocation();

	void setLocation(Pnt2d location);

	void move(Vec2d vector);

	Rectangle2d getRect();

	double getWidth();

	double getMinY();

	int getCenterX();

	int getDepth();

	void setDepth(int depth);

	Font getFont();

	double getLabelHeight();

	double getIDWidth();

	double getIDHeight();

	String getAliasName();

	String getStereotype();

	double getStereotypesHeight();

	List getVisibleStereotypes();

	List getHyperlinks();

	List getMiniIcons();

	void addMiniIcon(String icon);

	int getNotationType();

	boolean getVisibility();

	/**
	 * getStyleMapFromKey, addStyleMap and removeStyleMap read and change single entries of this
	 * map by key.
	 */
	Map getStyleMap();

	String getStyleMapFromKey(String key);

	void addStyleMap(String key, String value);

	void removeStyleMap(String key);

	/**
	 * Whether key is one that this presentation takes in its style map.
	 */
	boolean isSupportedStyleKey(String key);

	/**
	 * Colours the name; null takes the colour back.
	 */
	void setNameFontColor(ColorHandler color);

	/**
	 * Colours every sub-item (attribute, operation, ...) alike; null takes the colour back.
	 */
	void setSubItemFontColor(ColorHandler color);

	/**
	 * Colours the sub-item that shows element; null takes the colour back.
	 */
	void setSubItemFontColor(UElement element, ColorHandler color);

	/**
	 * Takes back the colour of the sub-item that shows element.
	 */
	void removeSubItemFontColorId(UElement element);

	boolean isValid();

	/**
	 * Cuts the links of this presentation to its servers and clients.
	 */
	void isolate();

	/**
	 * Removes this presentation from its diagram and its model.
	 */
	void remove();
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorHandler;

/**
 * The base of every presentation: an entity of the store that shows one model element on one
 * diagram. It holds the model and the diagram, the presentations it depends on (servers) and
 * those that depend on it (clients), its depth, font and style map. Each setter marks the
 * presentation changed before it writes, so that the store records the old state for undo;
 * storeState and restoreState save and restore every field.
 */
public abstract class JomtPresentation extends ExObservable implements IJomtPresentation, PresentationBase,
        LinePresentation2 {

    static final long serialVersionUID = 3815493320457914452L;

    private static final Logger logger = LoggerFactory.getLogger(JomtPresentation.class);

    /** Style key of the colour of the name. */
    public static final String FONT_COLOR = "font.color";

    /** Style key prefix of the colour of a sub-item (attribute, operation), followed by its id. */
    public static final String FONT_COLOR_SUBITEM = "font.color.subitem";

    /** While set, presentations do not resize themselves to their contents. */
    public static boolean suppressResize = false;

    protected static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected String id = UUID.randomUUID().toString();

    protected UModelElement model = null;

    protected UDiagram diagram = null;

    protected List servers = new ArrayList(0);

    protected List clients = new ArrayList(0);

    protected int depth = 0;

    protected Font font = null;

    protected int notationType = 0;

    protected boolean visibility = true;

    protected IRectPresentation container = null;

    protected HashMap styleMap = new HashMap();

    protected List miniIcons = new ArrayList(0);

    protected List hyperlinks = new ArrayList(0);

    public static void setSuppressResize(boolean flag) {
        suppressResize = flag;
    }

    /**
     * Cuts the link between a presentation and the presentation that contains it, from both ends.
     */
    public static void clearRelationWithContainer(IUPresentation presentation) {
        if (!(presentation instanceof IJomtPresentation)) {
            return;
        }
        IJomtPresentation p = (IJomtPresentation) presentation;
        IRectPresentation owner = p.getContainer();
        if (owner != null) {
            p.setContainer(null);
            owner.removeClient(p);
            if (p.getServers().contains(owner)) {
                ((JomtPresentation) p).removeServer(owner);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        setChanged();
        this.id = id;
    }

    public String getName() {
        return model == null ? "" : model.getNameString();
    }

    public UModelElement getModel() {
        return model;
    }

    public void setModel(UModelElement model) {
        // A copy (clone) names its original's model without being listed there yet.
        if (this.model == model && (model == null || model.getPresentations().contains(this))) {
            return;
        }
        setChanged();
        UModelElement old = this.model;
        this.model = model;
        if (old != null) {
            old.removePresentation(this);
            old.deleteObserver(this);
        }
        if (model != null) {
            model.addPresentation(this);
            model.addObserver(this);
        }
    }

    public void unsetModel() {
        setModel(null);
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        if (this.diagram == diagram) {
            return;
        }
        setChanged();
        UDiagram old = this.diagram;
        this.diagram = diagram;
        if (old != null) {
            old.removePresentation(this);
        }
        if (diagram != null) {
            diagram.addPresentation(this);
        }
    }

    /** The model changed: the views of this presentation are told, unless notices are held back. */
    public void update(Observable observable, Object arg) {
        if (UpdateNotifier.isSuspended()) {
            return;
        }
        setChanged();
        notifyObservers(arg);
    }

    // --- servers and clients -------------------------------------------------------------

    public List getServers() {
        return servers;
    }

    /** The i-th server, or null past the last one. */
    public IUPresentation getServer(int i) {
        return i < servers.size() ? (IUPresentation) servers.get(i) : null;
    }

    public List getClients() {
        return clients;
    }

    public IUPresentation getClient(int i) {
        return (IUPresentation) clients.get(i);
    }

    public void addServer(IUPresentation server) {
        addServer(server, servers.size());
    }

    public void addServer(IRectPresentation server) {
        addServer((IUPresentation) server);
    }

    /**
     * Attaches this presentation to a server at the given index; the server lists this
     * presentation among its clients.
     */
    public void addServer(IUPresentation server, int i) {
        if (server == null) {
            return;
        }
        setChanged();
        servers.add(Math.min(Math.max(i, 0), servers.size()), server);
        if (server instanceof JomtPresentation) {
            ((JomtPresentation) server).addClient(this);
        }
    }

    public void removeServer(IUPresentation server) {
        if (servers.contains(server)) {
            setChanged();
            servers.remove(server);
            if (server instanceof JomtPresentation) {
                ((JomtPresentation) server).removeClient(this);
            }
        }
    }

    public void removeAllServers() {
        for (Iterator it = new ArrayList(servers).iterator(); it.hasNext();) {
            removeServer((IUPresentation) it.next());
        }
    }

    public void addClient(IUPresentation client) {
        if (!clients.contains(client)) {
            setChanged();
            clients.add(client);
        }
    }

    public void removeClient(IUPresentation client) {
        if (clients.contains(client)) {
            setChanged();
            clients.remove(client);
        }
    }

    public void removeAllClients() {
        for (Iterator it = new ArrayList(clients).iterator(); it.hasNext();) {
            IUPresentation client = (IUPresentation) it.next();
            removeClient(client);
            if (client instanceof JomtPresentation) {
                ((JomtPresentation) client).removeServer(this);
            }
        }
    }

    /** Cuts every link to servers and clients, from both ends. */
    public void isolate() {
        removeAllServers();
        removeAllClients();
        if (container != null) {
            clearRelationWithContainer(this);
        }
    }

    /** Takes this presentation off its diagram and its model, and cuts its links. */
    public void remove() {
        isolate();
        setDiagram(null);
        setModel(null);
    }

    /**
     * Points every reference to an old presentation at a new one (used when a presentation is
     * replaced, e.g. by paste or merge).
     */
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        int i = servers.indexOf(oldPresentation);
        if (i >= 0) {
            setChanged();
            servers.set(i, newPresentation);
        }
        i = clients.indexOf(oldPresentation);
        if (i >= 0) {
            setChanged();
            clients.set(i, newPresentation);
        }
        if (container == oldPresentation) {
            setChanged();
            container = (IRectPresentation) newPresentation;
        }
    }

    // --- container ------------------------------------------------------------------------

    public IRectPresentation getContainer() {
        return container;
    }

    public void setContainer(IRectPresentation container) {
        setChanged();
        this.container = container;
    }

    /** A presentation may be put into a rectangle that is not itself or one of its contents. */
    public boolean isLegalParent(IRectPresentation parent) {
        for (IRectPresentation p = parent; p != null; p = p.getContainer()) {
            if (p == this) {
                return false;
            }
        }
        return true;
    }

    public IUPresentation getCompositeParent() {
        return null;
    }

    // --- geometry ---------------------------------------------------------------------------

    public abstract Rectangle2d getBoundsRect();

    public abstract void move(Vec2d vec);

    public Rectangle2d getRect() {
        return getBoundsRect();
    }

    public Pnt2d getLocation() {
        Rectangle2d r = getBoundsRect();
        return new Pnt2d(r.x, r.y);
    }

    public void setLocation(Pnt2d location) {
        Pnt2d old = getLocation();
        move(new Vec2d(location.x - old.x, location.y - old.y));
    }

    public double getWidth() {
        return getBoundsRect().width;
    }

    public double getMinY() {
        return getBoundsRect().getMinY();
    }

    public int getCenterX() {
        return (int) getBoundsRect().getCenterX();
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        setChanged();
        this.depth = depth;
    }

    // --- style ------------------------------------------------------------------------------

    public Font getFont() {
        return font == null ? DEFAULT_FONT : font;
    }

    public void setFont(Font font) {
        setChanged();
        this.font = font;
    }

    protected double textHeight() {
        Font f = getFont();
        return f.getLineMetrics("Ag", FRC).getHeight();
    }

    protected double textWidth(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        return getFont().getStringBounds(text, FRC).getWidth();
    }

    public double getLabelHeight() {
        return textHeight();
    }

    public String getAliasName() {
        return getStyleMapFromKey("alias") == null ? "" : getStyleMapFromKey("alias");
    }

    public double getIDWidth() {
        return textWidth(getAliasName()) + 4.0;
    }

    public double getIDHeight() {
        return textHeight();
    }

    public String getStereotype() {
        return getStereotypeString();
    }

    public String getStereotypeString() {
        return model == null ? "" : model.getStereotypeString();
    }

    /** The names of the model's stereotypes, unless this presentation hides them. */
    public List getVisibleStereotypes() {
        List result = new ArrayList();
        if (model == null || "false".equals(getStyleMapFromKey("stereotype.visibility"))) {
            return result;
        }
        for (Iterator it = model.getStereotypes().iterator(); it.hasNext();) {
            Object st = it.next();
            result.add(st instanceof UStereotype ? ((UStereotype) st).getNameString() : String.valueOf(st));
        }
        return result;
    }

    public double getStereotypesHeight() {
        return getVisibleStereotypes().size() * textHeight();
    }

    public List getHyperlinks() {
        return hyperlinks;
    }

    public void addHyperlink(Hyperlink link) {
        setChanged();
        link.setOwner(this);
        hyperlinks.add(link);
    }

    public void removeHyperlink(Hyperlink link) {
        if (hyperlinks.contains(link)) {
            setChanged();
            hyperlinks.remove(link);
        }
    }

    public List getMiniIcons() {
        return miniIcons;
    }

    public void addMiniIcon(String icon) {
        setChanged();
        miniIcons.add(icon);
    }

    public int getNotationType() {
        return notationType;
    }

    public void setNotationType(int type) {
        setChanged();
        this.notationType = type;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        setChanged();
        this.visibility = visibility;
    }

    public Map getStyleMap() {
        return styleMap;
    }

    public String getStyleMapFromKey(String key) {
        return (String) styleMap.get(key);
    }

    public void addStyleMap(String key, String value) {
        setChanged();
        styleMap.put(key, value);
    }

    /** Whether the style switch under the key is on; one that was never set is on. */
    protected boolean flag(String key) {
        return !"false".equals(getStyleMapFromKey(key));
    }

    protected void setFlag(String key, boolean value) {
        addStyleMap(key, String.valueOf(value));
    }

    public void removeStyleMap(String key) {
        if (styleMap.containsKey(key)) {
            setChanged();
            styleMap.remove(key);
        }
    }

    public void setStyleMap(Map map) {
        setChanged();
        styleMap = map == null ? new HashMap() : new HashMap(map);
    }

    /** Every presentation takes a font and a name colour; sub-item colours only where it has sub-items. */
    public boolean isSupportedStyleKey(String key) {
        return !FONT_COLOR_SUBITEM.equals(key);
    }

    protected static String toStyleColor(ColorHandler color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    public void setNameFontColor(ColorHandler color) {
        if (color == null) {
            removeStyleMap(FONT_COLOR);
        } else {
            addStyleMap(FONT_COLOR, toStyleColor(color));
        }
    }

    /** Gives every sub-item one colour: the per-item colours are dropped. */
    public void setSubItemFontColor(ColorHandler color) {
        for (Iterator it = new ArrayList(styleMap.keySet()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(FONT_COLOR_SUBITEM + ".")) {
                removeStyleMap(key);
            }
        }
        if (color == null) {
            removeStyleMap(FONT_COLOR_SUBITEM);
        } else {
            addStyleMap(FONT_COLOR_SUBITEM, toStyleColor(color));
        }
    }

    public void setSubItemFontColor(UElement element, ColorHandler color) {
        String key = FONT_COLOR_SUBITEM + "." + element.getId();
        if (color == null) {
            removeStyleMap(key);
        } else {
            addStyleMap(key, toStyleColor(color));
        }
    }

    public void removeSubItemFontColorId(UElement element) {
        removeStyleMap(FONT_COLOR_SUBITEM + "." + element.getId());
    }

    // --- entity -----------------------------------------------------------------------------

    /** A presentation is valid while it shows a model on a diagram, or is free of a model. */
    public boolean isValid() {
        return diagram != null;
    }

    public void storeState(Hashtable state) {
        state.put("id", id);
        putOrNull(state, "model", model);
        putOrNull(state, "diagram", diagram);
        putOrNull(state, "container", container);
        putOrNull(state, "font", font);
        state.put("servers", new ArrayList(servers));
        state.put("clients", new ArrayList(clients));
        state.put("depth", Integer.valueOf(depth));
        state.put("notationType", Integer.valueOf(notationType));
        state.put("presentationVisibility", Boolean.valueOf(visibility));
        state.put("styleMap", new HashMap(styleMap));
        state.put("miniIcons", new ArrayList(miniIcons));
        state.put("hyperlinks", new ArrayList(hyperlinks));
    }

    private static final String NULL = "\u0000null";

    protected static void putOrNull(Hashtable state, String key, Object value) {
        state.put(key, value == null ? NULL : value);
    }

    protected static Object getOrNull(Hashtable state, String key, Object current) {
        Object v = state.get(key);
        if (v == null) {
            return current;
        }
        return NULL.equals(v) ? null : v;
    }

    public void restoreState(Hashtable state) {
        if (state.get("id") != null) {
            id = (String) state.get("id");
        }
        model = (UModelElement) getOrNull(state, "model", model);
        diagram = (UDiagram) getOrNull(state, "diagram", diagram);
        container = (IRectPresentation) getOrNull(state, "container", container);
        font = (Font) getOrNull(state, "font", font);
        if (state.get("servers") != null) {
            servers = new ArrayList((List) state.get("servers"));
        }
        if (state.get("clients") != null) {
            clients = new ArrayList((List) state.get("clients"));
        }
        if (state.get("depth") != null) {
            depth = ((Integer) state.get("depth")).intValue();
        }
        if (state.get("notationType") != null) {
            notationType = ((Integer) state.get("notationType")).intValue();
        }
        if (state.get("presentationVisibility") != null) {
            visibility = ((Boolean) state.get("presentationVisibility")).booleanValue();
        }
        if (state.get("styleMap") != null) {
            styleMap = new HashMap((Map) state.get("styleMap"));
        }
        if (state.get("hyperlinks") != null) {
            hyperlinks = new ArrayList((List) state.get("hyperlinks"));
        }
        if (state.get("miniIcons") != null) {
            miniIcons = new ArrayList((List) state.get("miniIcons"));
        }
    }

    /** The observers are not saved: after reading, the presentation observes its model again. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (model != null) {
            model.addObserver(this);
        }
    }

    /** A copy with its own lists, linked to no server, client or container. */
    public Object clone() {
        JomtPresentation cloned = (JomtPresentation) super.clone();
        cloned.id = UUID.randomUUID().toString();
        cloned.servers = new ArrayList(0);
        cloned.clients = new ArrayList(0);
        cloned.container = null;
        cloned.styleMap = new HashMap(styleMap);
        cloned.miniIcons = new ArrayList(miniIcons);
        cloned.hyperlinks = new ArrayList(0);
        return cloned;
    }

    // --- validation of the store's references -----------------------------------------------

    /**
     * Checks that what this presentation refers to is in the store and refers back to it; each
     * fault is logged.
     */
    public void validate(JomtEntityStore store) {
        if (model != null) {
            if (!store.contains(model)) {
                entityErrorMsg(this, "model");
            }
            if (!model.getPresentations().contains(this)) {
                inverseErrorMsg(this, "model");
            }
        }
        if (diagram != null && !store.contains(diagram)) {
            entityErrorMsg(this, "diagram");
        }
        for (Iterator it = servers.iterator(); it.hasNext();) {
            IUPresentation server = (IUPresentation) it.next();
            if (!store.contains(server)) {
                entityErrorMsg(this, "servers");
            } else if (!server.getClients().contains(this)) {
                inverseErrorMsg(this, "servers");
            }
        }
        for (Iterator it = clients.iterator(); it.hasNext();) {
            IUPresentation client = (IUPresentation) it.next();
            if (!store.contains(client)) {
                entityErrorMsg(this, "clients");
            } else if (!client.getServers().contains(this)) {
                inverseErrorMsg(this, "clients");
            }
        }
    }

    public void entityErrorMsg(Object presentation, String field) {
        logger.error("{}: {} refers to an entity that is not in the store", presentation, field);
    }

    public void inverseErrorMsg(Object presentation, String field) {
        logger.error("{}: {} does not refer back to this presentation", presentation, field);
    }

    public void sizeErrorMsg(List list, String field) {
        logger.error("{}: {} has a wrong number of elements ({})", this, field, list.size());
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }
}

package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelLoader;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XMI document into the store it is loaded into: a {@link ProjectDigester} with the
 * rules of the whole vocabulary ({@link RuleSet}) fills the store's entity root, and the
 * ownerships the namespaces made while reading are registered beside their elements. Documents of
 * this tool's own writer are read as they are; others (Rose and the like) also get their diagrams
 * built from the diagram interchange elements.
 */
public class XmiReader implements ModelLoader {
    /** the shortest document accepted: an XMI element with an empty content. */
    static final String SHORTEST = "<XMI><XMI.content></XMI.content></XMI>";

    private final boolean ownFormat;
    private EntityStore target = null;

    public XmiReader(boolean ownFormat) {
        this.ownFormat = ownFormat;
    }

    /** The length below which a text cannot be an XMI document. */
    public int getMinimumLength() {
        return SHORTEST.length();
    }

    @Override
    public void setLoadTarget(Object target) {
        // Anything other than an EntityStore fails here with ClassCastException.
        this.target = (EntityStore) target;
    }

    @Override
    public void reset() {
        // These lists are static and shared by every load; clearing them keeps the ids of an
        // earlier load out of this one.
        PresentationLoader.pendingIds.clear();
        PresentationLoader.removedIds.clear();
    }

    /**
     * Reads the document into the load target.
     *
     * @return the name of the model read, or "" when it has none
     * @throws IOException when nothing could be read
     * @throws SAXException when the document is not well formed
     */
    @Override
    public String load(InputSource source) throws IOException, SAXException {
        // setLoadTarget must be called before load.
        if (target == null) {
            throw new IOException("no load target");
        }
        EntityRoot root = target.getEntityRoot();
        ProjectDigester digester = new ProjectDigester();
        digester.setNamespaceAware(true);
        digester.setValidating(false);
        digester.setEntityRoot(root);
        // Full load only for files of other writers; own files are read as they are.
        digester.setFullLoad(!ownFormat);
        // The rule sets register through this shared digester, so it must be set before
        // registerAll.
        XmlDigester.setDigester(digester);
        try {
            // Any failure while registering the rules surfaces as SAXException.
            RuleSet.registerAll();
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
        // The digester's root is the object at the bottom of its stack; a model pushed first keeps
        // it a model whatever the document holds at its top level (diagrams follow the model).
        UModelImp bottom = new UModelImp();
        digester.push(bottom);
        digester.parse(source);
        // Runs after the whole document is parsed and before the model search.
        registerOwnerships(root);
        Object model = bottom;
        // The first model without a namespace becomes the project model; a document with none
        // keeps the bottom model.
        for (Object entity : root.getEntities()) {
            if (entity instanceof UModel && ((UModel) entity).getNamespace() == null) {
                model = entity;
                break;
            }
        }
        // The bottom model joins the root only when it is the one used.
        if (model == bottom) {
            root.addEntity(bottom);
        }
        root.setEntry("ProjectModel", model);
        // A model without a name yields "" rather than null.
        if (model instanceof UModelElement && ((UModelElement) model).getNameString() != null) {
            return ((UModelElement) model).getNameString();
        }
        return "";
    }

    /** Adds the ownerships of the read namespaces that the root does not hold yet. */
    private static void registerOwnerships(EntityRoot root) {
        // Collected first and added after the walk, so the root's entity list is not changed while
        // it is read.
        List added = new ArrayList();
        for (Object entity : root.getEntities()) {
            if (entity instanceof UNamespace) {
                for (Object o : ((UNamespace) entity).getOwnedElementOwnerships()) {
                    // Ownerships the root already holds are skipped; only those both StateEditable
                    // and UElementOwnership are added.
                    if (!root.contains(o) && o instanceof StateEditable && o instanceof UElementOwnership) {
                        added.add(o);
                    }
                }
            }
        }
        for (Object o : added) {
            root.addEntity((StateEditable) o);
        }
    }
}

package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rules;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Digester that collects parsed objects by id and, after parsing, registers the usable ones in the
 * entity root; setEntityRoot must be called before parse.
 */
public class ProjectDigester extends Digester {
    private EntityRoot entityRoot = null;
    Map objectsById = null;
    List ownerships = null;

    /**
     * the {@link Logger} for this class.
     */
    private static final Logger log = LoggerFactory.getLogger(ProjectDigester.class);

    /**
     * <p>
     * Construct a new ProjectDigester with default properties.
     * </p>
     */
    public ProjectDigester() {
        super();
        this.objectsById = new HashMap();
        this.ownerships = new ArrayList();
    }

    /**
     * <p>
     * Construct a new ProjectDigester, allowing a SAX reader to be passed in.
     * </p>
     *
     * @param reader SAX XMLReader to use
     */
    public ProjectDigester(XMLReader reader) {
        super(reader);
        this.objectsById = new HashMap();
        this.ownerships = new ArrayList();
    }

    /**
     * <p>
     * Parse the input source, register the loaded objects in the entity root and return the root object.
     * </p>
     *
     * @param input InputSource to be parsed
     * @return The root object of the object stack
     * @throws IOException if an I/O error occurs reading the input, or no object was loaded
     * @throws SAXException if a SAX parsing error occurs
     */
    public Object parse(InputSource input) throws IOException, SAXException {

        // Rules must be configured before the reader starts, since elements are matched as they
        // stream in.
        configure();
        getXMLReader().parse(input);

        // Diagrams are only built on a full, writable load, and resizing is allowed again before
        // the presentations are created.
        if (fullLoad && !AppContext.readOnly) {
            JomtPresentation.setSuppressResize(false);
            registerDiagrams();
        }

        // addEntities throws IOException when nothing was loaded, so an empty document fails here.
        addEntities();
        entityRoot.setEntry("ProjectModel",(StateEditable) super.root);
        // The id map and stack are dropped after one parse, so a digester instance cannot parse a
        // second document.
        objectsById = null;
        stack = null;

        return (super.root);
    }

    private boolean fullLoad = false;

    public void setFullLoad(boolean fullLoad) {
        this.fullLoad = fullLoad;
    }

    /**
     * Static, so the setting applies to every digester in the process.
     */
    private static boolean skipQualifiers = false;

    public static void setSkipQualifiers(boolean skip) {
        skipQualifiers = skip;
    }

    /**
     * Creates the diagrams described by the loaded Rose diagram objects and registers them,
     * their ownerships and presentations by id.
     */
    private void registerDiagrams() throws IOException {
        // A copy, since loadPresentations puts the new presentations in objectsById during the loop.
        final Collection g = new ArrayList(objectsById.values());
        // An empty id map means the document produced no objects, which is reported as an I/O
        // failure.
        if (g.size() == 0) {
            throw new IOException();
        }

        List diagrams = new ArrayList();
        List diagramOwnerships = new ArrayList();
        List diagramPresentations = new ArrayList();

        PresentationLoader.removedIds.clear();
        for (Object object : g) {
            if (object instanceof XMIRoseDiagramObject) {
                XMIRoseDiagramObject roseObject = (XMIRoseDiagramObject) object;
                // Rose diagram objects with no matching factory are skipped and produce no
                // diagram.
                DiagramFactory factory = PresentationLoader.findFactory(roseObject);

                if (factory == null) {
                    continue;
                }
                UDiagram uDiagram = factory.createDiagram(objectsById);
                diagrams.add(uDiagram);
                diagramOwnerships.add(uDiagram.getNamespaceOwnership());
                loadPresentations(roseObject, uDiagram);

                PresentationLoader.registerPresentations(uDiagram, objectsById, diagramPresentations);
            }
        }

        // New ids are collected in lists and put in afterwards, because adding to objectsById
        // while iterating its values view would break the loop.
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram u = (UDiagram) diagrams.get(i);
            objectsById.put(u.getId(), u);
        }
        for (int i = 0; i < diagramOwnerships.size(); i++) {
            UElementOwnership eo = (UElementOwnership) diagramOwnerships.get(i);
            objectsById.put(eo.getId(), eo);
        }
        for (int i = 0; i < diagramPresentations.size(); i++) {
            IUPresentation iup = (IUPresentation) diagramPresentations.get(i);
            objectsById.put(iup.getId(), iup);
        }

        // Ids marked removed by the loader are dropped last so they win over any entries put
        // above.
        List rem = PresentationLoader.removedIds;
        for (int i = 0; i < rem.size(); i++) {
            Object key = rem.get(i);
            objectsById.remove(key);
        }

    }

    private void loadPresentations(XMIRoseDiagramObject densharo, UDiagram diagram)
    throws IOException {
        // The loader's pending id list is static and shared, so it is cleared before each
        // diagram; removedIds is cleared once in registerDiagrams, so after its loop it holds the
        // removals of every diagram.
        PresentationLoader.pendingIds.clear();
        List presentations = PresentationLoader.createPresentations(densharo, objectsById);
        for (int i = 0; i < presentations.size(); i++) {
            UPresentation u = (UPresentation) presentations.get(i);
            objectsById.put(u.getId(), u);
            u.setDiagram(diagram);
            diagram.addPresentation(u);
        }
    }

    /**
     * Adds the loaded objects to the entity root, skipping objects that are incomplete or only used while loading.
     */
    private void addEntities() throws IOException {
        // Empty input is an error here as well, covering the path that skips registerDiagrams.
        final Collection g = objectsById.values();
        if (g.size() == 0) {
            throw new IOException();
        }
        for (final Object object : g) {
            // Helper values and qualifier boxes are never added; labels and plain RectPresentation
            // objects are skipped only when owned by a composite parent, which keeps them from
            // being added twice.
            if (object instanceof JEntry
            || object instanceof UExpression
            || object instanceof UMultiplicity
            || object instanceof UPrimitive
            || object instanceof IQualifierBoxPresentation
            || ((object instanceof ILabelPresentation)
            || (object.getClass()).equals(RectPresentation.class))
            && ((IJomtPresentation) object).getCompositeParent() != null) {
                continue;
            } else if (object instanceof UModelElement
            && ((JomtUtilities.isPresentationRequired(
            (UModelElement) object)
            && !(allPresentationsIn(g, (UModelElement) object))))) {
                continue;
            } else if (object instanceof UPresentation
            && (((JomtUtilities.isModelRequired((UPresentation) object)) && !(isModelInCollection(g, (UPresentation) object))))) {
                continue;
            } else if (object instanceof UModelElement
            && (((JomtUtilities.isDiagramRequired((UModelElement) object)) && !(isDiagramInCollection(g, (UModelElement) object))))) {
                continue;
            }
            // Placeholder comments with this exact name are dropped; all other comments copy their
            // name into the body.
            if (fullLoad && object instanceof UComment) {
                UComment uc = (UComment) object;
                String st = uc.getNameString();
                if (st.equals("Dummy element for lame repository")) {
                    continue;
                } else {
                    ((UComment) object).setBody(st);
                }
            }
            if (fullLoad && object instanceof INotePresentation) {
                INotePresentation inp = (INotePresentation) object;
                // The cast assumes every note's model is a UComment; the same placeholder name
                // hides the note as well.
                String st = ((UComment) inp.getModel()).getNameString();
                if (st.equals("Dummy element for lame repository")) {
                    continue;
                }
            }
            if (skipQualifiers == false) {
                // Qualifiers are merged only for binary associations, and only when at least one
                // end has any.
                if (object instanceof UAssociation) {
                    List connections = ((UAssociation) object).getConnections();
                    if (connections.size() == 2) {
                        UAssociationEnd uae0 = (UAssociationEnd) connections.get(0);
                        UAssociationEnd uae1 = (UAssociationEnd) connections.get(1);
                        List qualifiers0 = uae0.getQualifiers();
                        List qualifiers1 = uae1.getQualifiers();
                        if (qualifiers0.size() != 0 || qualifiers1.size() != 0) {
                            QualifierMerger.mergeQualifiers(qualifiers0, qualifiers1);
                        }
                    }
                } else if (object instanceof UAssociationClass) {
                    List connections = ((UAssociationClass) object).getConnections();
                    if (connections.size() == 2) {
                        UAssociationEnd uae0 = (UAssociationEnd) connections.get(0);
                        UAssociationEnd uae1 = (UAssociationEnd) connections.get(1);
                        List qualifiers0 = uae0.getQualifiers();
                        List qualifiers1 = uae1.getQualifiers();
                        if (qualifiers0.size() != 0 || qualifiers1.size() != 0) {
                            QualifierMerger.mergeQualifiers(qualifiers0, qualifiers1);
                        }
                    }
                }
            }
            // move generalization / containment presentations into their group presentation
            if (object instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation igp = (IGeneralizationPresentation) object;
                // The third server, at index 2, is the group; the link to it is removed before the
                // presentation is added as a member of the group.
                IUPresentation p = igp.getServer(2);
                if (p instanceof IGeneralizationGroupPresentation) {
                    IGeneralizationGroupPresentation igg = (IGeneralizationGroupPresentation) p;
                    igp.removeServer(p);
                    try {
                        igg.add(igp);
                    } catch (PresentationException ex) {
                        log.error("error has occurred.", ex);
                    }
                }
            } else if (object instanceof IContainmentPresentation) {
                IContainmentPresentation icp = (IContainmentPresentation) object;
                IUPresentation p = icp.getServer(2);
                if (p instanceof IContainmentGroupPresentation) {
                    IContainmentGroupPresentation icg = (IContainmentGroupPresentation) p;
                    icp.removeServer(p);
                    try {
                        icg.add(icp);
                    } catch (PresentationException ex) {
                        log.error("error has occurred.", ex);
                    }
                }
            }
            // Only objects that support undo state can enter the entity root.
            if(object instanceof StateEditable)
                entityRoot.addEntity((StateEditable) object);
        }

        // Ownerships missing either the namespace or the owned element are left out, so no
        // half-linked ownership is registered.
        for (final Object object : ownerships) {
            UElementOwnership eo = (UElementOwnership) object;
            if ((eo.getNamespace())!= null && (eo.getOwnedElement()) != null) {
                entityRoot.addEntity((StateEditable) object);
            }
        }
    }

    private boolean isModelInCollection(Collection g, UPresentation up) {
        // False when the presentation has no model or its model was not loaded.
        UModelElement uelement = up.getModel();
        if (uelement == null) {
            return(false);
        }
        if (!g.contains(uelement)) {
            return(false);
        }
        return(true);
    }

    private boolean allPresentationsIn(Collection g, UModelElement uelement) {
        List presentations = uelement.getPresentations();
        if (presentations.size() == 0) {
            return(false);
        }
        for (final Object uobject : presentations) {
            if (!g.contains(uobject)) {
                return(false);
            }
        }
        return(true);
    }

    private boolean isDiagramInCollection(Collection g, UModelElement uelement) {
        UDiagram dk = null;
        // Only collaborations and state machines can have a diagram here; any other type counts as
        // having none.
        if (uelement instanceof UCollaboration) {
            dk = ((UCollaboration) uelement).getDiagram();
        } else if (uelement instanceof UStateMachine) {
            dk = ((UStateMachine) uelement).getDiagram();
        } else {
            return(false);
        }
        if (dk == null) {
            return(false);
        }
        if (!g.contains(dk)) {
            return(false);
        }
        return(true);
    }

    /**
     * <p>
     * Parse the content of the URI specified using this Digester and register the loaded objects in the entity root.
     * Returns the root element from the object stack (if any).
     * </p>
     *
     * @param uri URI containing the XML data to be parsed
     * @return The root object of the object stack
     * @throws IOException if an I/O error occurs reading the specified URI, or no object was loaded
     * @throws SAXException if a SAX parsing error occurs
     */
    public Object parse(String uri) throws IOException, SAXException {
        // Unlike parse(InputSource), this path never builds diagrams, even when fullLoad is set.
        configure();
        InputSource is = new InputSource(uri);
        getXMLReader().parse(is);
        addEntities();
        entityRoot.setEntry("ProjectModel", (StateEditable) super.root);
        // The stack is not cleared on this path, unlike parse(InputSource).
        objectsById = null;
        return (super.root);
    }

    public void setEntityRoot(EntityRoot entityRoot) {
        this.entityRoot = entityRoot;

    }

    /**
     * <p>
     * Return the Rules implementation object containing our rules collection. If none has
     * been established, a ProjectRules instance will be created and returned.
     * </p>
     */
    public Rules getRules() {

        // Created lazily, so rules added before the first call go into a ProjectRules.
        if (this.rules == null) {
            this.rules = new ProjectRules();
            this.rules.setDigester(this);
        }
        return (this.rules);
    }

    public XMLReader getXMLReader() throws SAXException {
        if (reader == null) {
            reader = getParser().getXMLReader();
        }
        // Handlers are set again on every call, so a reader passed in from outside still reports
        // to this digester.
        reader.setContentHandler(this);
        if (entityResolver == null) {
            reader.setEntityResolver(this);
        } else {
            reader.setEntityResolver(entityResolver);
        }
        reader.setErrorHandler(this);
        return (reader);
    }

    /**
     * <p>
     * Adds a <strong>SetNextInvoke</strong> rule.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param methodName method name to apply for this rule
     * @param paramType param type for this rule
     */
    public void addSetNextInvoke(String pattern, String methodName, String paramType) {

        addRule(pattern, new SetNextInvRule(methodName, paramType));

    }

    /**
     * <p>
     * Adds a <strong>SetNextNext</strong> rule.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param methodName method name
     * @param paramType parameter type
     */
    public void addSetNextNext(String pattern, String methodName, String paramType) {

        addRule(pattern, new SetNextNextRule(methodName, paramType));

    }

    /**
     * <p>
     * Adds a <strong>SetNextNextInvoke</strong> rule.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param methodName method name
     * @param paramType parameter type
     */
    public void addSetNextNextInvoke(String pattern, String methodName, String paramType) {

        addRule(pattern, new SetNextNextInvRule(methodName, paramType));

    }

    /**
     * <p>
     * Register a new object create rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param className Java class name of the object creation class
     */
    public void addObjectCreate(String pattern, String className) {

        addRule(pattern, new ObjectCreateRule(className));

    }

    /**
     * <p>
     * Register a new object create rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param clazz Java class of the object creation class
     */
    public void addObjectCreate(String pattern, Class clazz) {

        addRule(pattern, new ObjectCreateRule(clazz));

    }

    /**
     * <p>
     * Register a new object create rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param className Default Java class name to be created
     * @param attributeName Attribute name
     */
    public void addObjectCreate(String pattern, String className, String attributeName) {

        addRule(pattern, new ObjectCreateRule(className, attributeName));

    }

    /**
     * <p>
     * Register a new object create rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param attributeName Attribute name
     * @param clazz Default Java class to be created
     */
    public void addObjectCreate(String pattern, String attributeName, Class clazz) {

        addRule(pattern, new ObjectCreateRule(this, attributeName, clazz));

    }

    /**
     * <p>
     * Register a new set properties rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     */

    public void addSetProperties(String pattern) {

        addRule(pattern, new SetPropertiesRule());

    }

    /**
     * <p>
     * Register a new set properties rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param attributeName Attribute name
     * @param propertyName Property name
     */
    public void addSetProperties(String pattern, String attributeName, String propertyName) {

        addRule(pattern, new SetPropertiesRule(this, attributeName, propertyName));

    }

    /**
     * <p>
     * Register a new set properties rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param attributeNames Attribute names which will be mapped to property names
     * @param propertyNames Property names corresponding to the specified attributes
     */
    public void addSetProperties(String pattern, String attributeNames[], String propertyNames[]) {

        addRule(pattern, new SetPropertiesRule(attributeNames, propertyNames));

    }

    /**
     * <p>
     * Register a new typed rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param methodName method name
     * @param paramType parameter type
     * @param propertyType property type
     */
    public void addTypedRule(String pattern, String methodName, String paramType, Class propertyType) {

        addRule(pattern, new TypedRule(methodName, paramType, propertyType));

    }

    /**
     * <p>
     * Adds a new setter rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param propertyName Bean property name
     * @param type Bean property type
     */
    public void addSetterRuleTyped(String pattern, String propertyName, Class type) {

        addRule(pattern, new SetterRule(propertyName, type));

    }

    /**
     * <p>
     * Adds a new setter rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     * @param propertyName Bean property name
     */
    public void addBeanPropertySetter(String pattern, String propertyName) {

        addRule(pattern, new SetterRule(propertyName));

    }

    /**
     * <p>
     * Adds a new default rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     */
    public void addDefaultRule(String pattern) {

        // The cast picks the constructor overload that takes a String.
        addRule(pattern, new DefaultRule((String) null));

    }

    /**
     * <p>
     * Adds a new flagged rule matching the specified pattern.
     * </p>
     *
     * @param pattern Element matching pattern
     */
    public void addFlaggedRule(String pattern, String targetProperty, Class valueType, boolean fourceMissingProperty) {
        addRule(pattern, new FlaggedRule((String) null, targetProperty, valueType, fourceMissingProperty));
    }

}

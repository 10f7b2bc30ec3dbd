/*
 * Keeps the drawing state of a classifier box and derives its size and texts from the model
 * element. The visibility switches live in the style map under keys such as
 * "attribute.visibility.public". isFeatureVisible reads those keys, ClassifierPresentationUtil
 * filters features through it, and the info lists it builds feed the width and height that
 * fitToFeatures applies by resizing the box and moving the attached lines. For an interface in
 * icon notation the size collapses to the icon, and a partner list holds the further circles that
 * its usages can be moved onto. The partner list and class type are carried through storeState,
 * restoreState, clone and reference resets.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A classifier shown as a box: its name, the attribute and operation compartments with the
 * features that the visibility filters let through, its template parameters, and the elements
 * drawn inside it. An interface in icon notation (notation 1) is a circle; its partners are the
 * further circles that the realizations and usages of it attach to.
 */
public class ClassifierPresentation extends ContainerLabelPresentation implements IClassifierPresentation, CompositeRectPresentation,
        OperationPresentation, MethodParameterPresentation {

    static final long serialVersionUID = -7351694386327050417L;

    /**
     * Notation type under which a classifier is drawn as its icon; getMinWidth, getMinHeight and
     * isInterfaceAndInIconStatus compare getNotationType() against it.
     */
    public static final int ICON_NOTATION = 1;

    /**
     * Width and height of the icon, used both as the default size of an interface circle and as
     * the minimum size in icon notation.
     */
    public static final double ICON_SIZE = 20.0;

    /**
     * Kind of class set through setClassType; it starts at 0 and is saved and restored with the
     * state.
     */
    protected int classType = 0;

    /**
     * Partner presentations of this interface, kept free of duplicates by addPartner; a clone
     * starts with an empty list.
     */
    protected List partners = new ArrayList(0);

    public static boolean hasIcon(UModelElement element) {
        return DependencyUtil.hasIconStereotype(element);
    }

    /** The text of a template parameter, as the class box shows it. */
    public static String getTemplateParameterFullName(UClassifierTemplateParameter parameter) {
        // Each non-null part is appended with no separator; with the one-entry array that
        // getAliasTemplateParameterInfo returns, the result is just the parameter's name.
        String[] parts = ClassifierPresentationUtil.getAliasTemplateParameterInfo(parameter);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                b.append(parts[i]);
            }
        }
        return b.toString();
    }

    protected UClassifier getClassifier() {
        // Null when the model is not a classifier; callers such as getOperationInfos and
        // getTemplateParameterRect then return an empty list or null instead of reading the model.
        return getModel() instanceof UClassifier ? (UClassifier) getModel() : null;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int type) {
        // The change is marked before the new value is written, and the value is stored even when
        // it equals the current one.
        setChanged();
        classType = type;
    }

    public Font getNameFont() {
        UClassifier c = getClassifier();
        // An abstract classifier's name is drawn in an italic form of the presentation's own font;
        // a model that is not a classifier keeps the plain font.
        return c != null && c.isAbstract() ? getFont().deriveFont(Font.ITALIC) : getFont();
    }

    // --- elements drawn inside -----------------------------------------------------------------

    public void removeSubElement(IJomtPresentation element) {
        // Whether the element was held is read before the superclass removes it. The container is
        // cleared only for an element that was held and still points at this box, so an element
        // already moved into another container keeps that container.
        boolean held = subElements.contains(element);
        super.removeSubElement(element);
        if (held && element.getContainer() == this) {
            element.setContainer(null);
        }
    }

    // --- feature compartments -------------------------------------------------------------------

    public boolean getAllAttributeVisibility() {
        return flag("attribute.visibility");
    }

    public void setAllAttributeVisibility(boolean visible) {
        addStyleMap("attribute.visibility", String.valueOf(visible));
    }

    public boolean getAllOperationVisibility() {
        return flag("operation.visibility");
    }

    public void setAllOperationVisibility(boolean visible) {
        addStyleMap("operation.visibility", String.valueOf(visible));
    }

    /**
     * Lets the attributes of a visibility kind through ("publicattribute", "protectedattribute",
     * "privateattribute", "packageattribute", as SetVisibilityKindAttributeVisibleCommand names them);
     * removing the filter hides them.
     */
    public void setAttributeVisibilityFilter(String kind) {
        // The kind loses its "attribute" part, so "publicattribute" gives the key
        // "attribute.visibility.public" that isFeatureVisible reads. The box is then refitted so
        // its size follows the new set of shown attributes.
        setFlag("attribute.visibility." + kind.replace("attribute", ""), true);
        fitToFeatures();
    }

    public void removeAttributeVisibilityFilter(String kind) {
        // Same key as the setter, set to false, so attributes of that kind stop passing
        // isFeatureVisible.
        setFlag("attribute.visibility." + kind.replace("attribute", ""), false);
        fitToFeatures();
    }

    /** As for attributes, with "publicoperation"... */
    public void setOperationVisibilityFilter(String kind) {
        // Works as for attributes: "privateoperation" gives the key
        // "operation.visibility.private".
        setFlag("operation.visibility." + kind.replace("operation", ""), true);
        fitToFeatures();
    }

    public void removeOperationVisibilityFilter(String kind) {
        setFlag("operation.visibility." + kind.replace("operation", ""), false);
        fitToFeatures();
    }

    public boolean isPublicAttributeVisibility() {
        return flag("attribute.visibility.public");
    }

    public boolean isProtectedAttributeVisibility() {
        return flag("attribute.visibility.protected");
    }

    public boolean isPrivateAttributeVisibility() {
        return flag("attribute.visibility.private");
    }

    public boolean isPackageAttributeVisibility() {
        return flag("attribute.visibility.package");
    }

    public boolean isPublicOperationVisibility() {
        return flag("operation.visibility.public");
    }

    public boolean isProtectedOperationVisibility() {
        return flag("operation.visibility.protected");
    }

    public boolean isPrivateOperationVisibility() {
        return flag("operation.visibility.private");
    }

    public boolean isPackageOperationVisibility() {
        return flag("operation.visibility.package");
    }

    /** Whether a feature is shown: its compartment is shown and its visibility kind not filtered. */
    public boolean isFeatureVisible(UFeature feature) {
        // A feature with no visibility counts as public, and the kind's name completes the key,
        // for example "protected". Operations are checked against the operation flags and every
        // other feature against the attribute flags. Both the compartment switch and the kind flag
        // must be on for the feature to show.
        String kind = feature.getVisibility() == null ? UVisibilityKind.PUBLIC.getName() : feature.getVisibility().getName();
        if (feature instanceof UOperation) {
            return getAllOperationVisibility() && flag("operation.visibility." + kind);
        }
        return getAllAttributeVisibility() && flag("attribute.visibility." + kind);
    }

    public boolean getReturnTypeVisibility() {
        return flag("operation.return_type.visibility");
    }

    public void setReturnTypeVisibility(boolean visible) {
        addStyleMap("operation.return_type.visibility", String.valueOf(visible));
        // Refitting after the change keeps the box width in step with the longer or shorter
        // operation strings.
        fitToFeatures();
    }

    public boolean getParameterVisibility() {
        return flag("operation.parameter.visibility");
    }

    public void setParameterVisibility(boolean visible) {
        addStyleMap("operation.parameter.visibility", String.valueOf(visible));
        fitToFeatures();
    }

    public boolean getParameterTypeVisibility() {
        return flag("operation.parameter_type.visibility");
    }

    public void setParameterTypeVisibility(boolean visible) {
        setFlag("operation.parameter_type.visibility", visible);
        fitToFeatures();
    }

    /** The parameters' directions ("in", "out", "inout") show only once they are switched on. */
    public boolean getParameterDirectionKindVisibility() {
        // Only the literal "true" turns directions on, so an absent key leaves them hidden.
        return "true".equals(getStyleMapFromKey("operation.parameter_direction_kind.visibility"));
    }

    public void setParameterDirectionKindVisibility(boolean visible) {
        setFlag("operation.parameter_direction_kind.visibility", visible);
        fitToFeatures();
    }

    /**
     * A class box (or an ER entity) in the plain notation takes the size of its name and the features it shows, as
     * they change (unless it was sized by hand: auto resize off).
     */
    public void fitToFeatures() {
        // Only the exact ClassifierPresentation class (not its subclasses) and ER entities, and
        // only in the plain notation 0, are refitted here. The old bounds are captured before
        // resize so the attached lines can be moved from the old box to the new one.
        if ((getClass() == ClassifierPresentation.class || this instanceof EREntityPresentation) && getNotationType() == 0) {
            Rectangle2d oldBounds = getBoundsRect();
            resize();
            adjustAttachedClients(oldBounds, getBoundsRect());
        }
    }

    public boolean isNameVisibility() {
        return flag("name.visibility");
    }

    public List getAttributeInfos() {
        List result = new ArrayList();
        // Each entry is the five-string array from getAttributeInfo, one for each attribute the
        // filters let through, with ports excluded.
        for (Iterator it = ClassifierPresentationUtil.getStructualFeatures(this).iterator(); it.hasNext();) {
            result.add(ClassifierPresentationUtil.getAttributeInfo((UStructuralFeature) it.next()));
        }
        return result;
    }

    public List getOperationInfos() {
        List result = new ArrayList();
        UClassifier c = getClassifier();
        if (c == null) {
            return result;
        }
        // Only the behavioral features that pass isFeatureVisible are taken, and of those only
        // operations.
        for (Iterator it = ClassifierPresentationUtil.getTargetFeatures(this, c.getBehavioralFeatures()).iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UOperation) {
                List info = ClassifierPresentationUtil.getOperationInfo((UOperation) f);
                // [6]: the parameters with their types and directions as this box shows them
                info.add(ClassifierPresentationUtil.getParameterString((UOperation) f, getParameterTypeVisibility(),
                        getParameterDirectionKindVisibility()));
                result.add(info);
            }
        }
        return result;
    }

    public String getDummyDrawingAttrStr(String[] info) {
        return ClassifierPresentationUtil.getFullSignatureAttrString(info, true);
    }

    /** The operation as drawn: its parameters and return type as far as this box shows them. */
    public String getDummyDrawingMethodStr(List info) {
        // A copy is edited so the caller's info keeps its entries. Index 2 takes the parameter
        // text built for this box (index 6) or becomes empty, and index 3, the return type, is
        // blanked when return types are hidden. For example, hidden parameters with a shown return
        // type "int" draw as "+size() : int".
        List shown = new ArrayList(info);
        shown.set(2, getParameterVisibility() ? info.get(6) : "");
        shown.set(3, getReturnTypeVisibility() ? info.get(3) : "");
        return ClassifierPresentationUtil.getFullSignatureMethodStr(shown, true);
    }

    public double getAttrMaxWidth() {
        double w = 0;
        for (Iterator it = getAttributeInfos().iterator(); it.hasNext();) {
            // The widest attribute string as drawn with its visibility symbol; the result is 0
            // when no attribute shows.
            w = Math.max(w, textWidth(getDummyDrawingAttrStr((String[]) it.next())));
        }
        return w;
    }

    public double getMethodMaxWidth() {
        double w = 0;
        for (Iterator it = getOperationInfos().iterator(); it.hasNext();) {
            w = Math.max(w, textWidth(getDummyDrawingMethodStr((List) it.next())));
        }
        return w;
    }

    /** The box is wide enough for its name, its stereotypes and its shown features, each inset 10 a side. */
    public double getDefaultWidth() {
        // An interface drawn as a circle ignores its features and takes the icon size.
        if (isInterfaceAndInIconStatus()) {
            return ICON_SIZE;
        }
        // Example: a label 60 wide, attributes up to 80 and operations up to 100 give 100 + 20 =
        // 120, which is used unless the superclass default is larger.
        return Math.max(super.getDefaultWidth(), Math.max(textWidth(getLabel()), Math.max(getAttrMaxWidth(), getMethodMaxWidth())) + 20.0);
    }

    /** A box is never smaller than the size it is made with (a classifier drawn as its icon than the icon). */
    public double getMinWidth() {
        // Icon notation sets the floor at ICON_SIZE for any model, not only for interfaces.
        return getNotationType() == ICON_NOTATION ? ICON_SIZE : DEFAULT_WIDTH;
    }

    public double getMinHeight() {
        return getNotationType() == ICON_NOTATION ? ICON_SIZE : DEFAULT_HEIGHT;
    }

    /** The name compartment and each shown compartment with its features. */
    public double getDefaultHeight() {
        if (isInterfaceAndInIconStatus()) {
            return ICON_SIZE;
        }
        // Each shown compartment adds one label height per shown feature plus a margin above and
        // below. Three attributes with a label height of 15 add 3 * 15 + 2 * 4 = 53. A hidden
        // compartment adds nothing even if it has features.
        double h = super.getDefaultHeight();
        if (getAllAttributeVisibility()) {
            h += getAttributeInfos().size() * getLabelHeight() + 2 * ClassifierPresentationUtil.COMPARTMENT_MARGIN;
        }
        if (getAllOperationVisibility()) {
            h += getOperationInfos().size() * getLabelHeight() + 2 * ClassifierPresentationUtil.COMPARTMENT_MARGIN;
        }
        return h;
    }

    /** The composite (or the other) attributes of this classifier whose type is the element. */
    public List getSameTypeCompositeProp(UModelElement element) {
        return getSameTypeProp(element, true);
    }

    public List getSameTypeNonCompositeProp(UModelElement element) {
        return getSameTypeProp(element, false);
    }

    private List getSameTypeProp(UModelElement element, boolean composite) {
        List result = new ArrayList();
        UClassifier c = getClassifier();
        if (c == null) {
            return result;
        }
        for (Iterator it = c.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            // The type is compared by identity, so only attributes typed exactly by the given
            // element are counted.
            if (!(f instanceof UAttribute) || ((UAttribute) f).getType() != element) {
                continue;
            }
            UAssociationEnd end = ((UAttribute) f).getAssociationEnd();
            // An attribute without an association end counts as non-composite.
            boolean isComposite = end != null && UAggregationKind.COMPOSITE.equals(end.getAggregation());
            if (isComposite == composite) {
                result.add(f);
            }
        }
        return result;
    }

    // --- template parameters ------------------------------------------------------------------

    public boolean isTemplateParameterVisibility() {
        return flag("template_parameter.visibility");
    }

    public void setTemplateParameterVisibility(boolean visible) {
        addStyleMap("template_parameter.visibility", String.valueOf(visible));
    }

    public boolean isTemplateParameterMultiline() {
        // Only the literal "true" splits the parameters onto separate lines; without the key they
        // share one line.
        return "true".equals(getStyleMapFromKey("template_parameter.multiline"));
    }

    /** The dashed box of the template parameters over the top right corner; null when none shows. */
    public Rectangle2d getTemplateParameterRect() {
        UClassifier c = getClassifier();
        // There is no box when the model is not a classifier or the parameters are hidden, and
        // none when the classifier has no template parameters.
        if (c == null || !isTemplateParameterVisibility()) {
            return null;
        }
        List infos = ClassifierPresentationUtil.getAliasTemplateParameterInfos(c);
        if (infos.isEmpty()) {
            return null;
        }
        double w = 0;
        StringBuilder oneLine = new StringBuilder();
        for (Iterator it = infos.iterator(); it.hasNext();) {
            // Only the first entry of each info array, the name, is measured and joined.
            String text = ((String[]) it.next())[0];
            w = Math.max(w, textWidth(text));
            oneLine.append(oneLine.length() > 0 ? ", " : "").append(text);
        }
        int lines = isTemplateParameterMultiline() ? infos.size() : 1;
        // In multiline mode the box is as wide as the widest name and one line per parameter tall.
        // On a single line it is as wide as the names joined with ", ". For example, "T" and "K"
        // measure "T, K" plus MARGIN on each side.
        double width = (isTemplateParameterMultiline() ? w : textWidth(oneLine.toString())) + 2 * MARGIN;
        double height = lines * getLabelHeight() + 2 * MARGIN;
        // The box is centred on the top-right corner of the class box, so half of it sticks out
        // above and to the right.
        return new Rectangle2d(getMaxX() - width / 2.0, getMinY() - height / 2.0, width, height);
    }

    public Rectangle2d getBoundsRectWithParameter() {
        Rectangle2d r = getBoundsRect();
        Rectangle2d t = getTemplateParameterRect();
        if (t != null) {
            r.add(t);
        }
        return r;
    }

    // --- interfaces and their partners ----------------------------------------------------------

    public boolean isInterfaceAndInIconStatus() {
        // The model must be an interface and the notation must be the icon one; an interface drawn
        // as a box answers false.
        return DependencyUtil.isInterfaceModel(getModel()) && getNotationType() == ICON_NOTATION;
    }

    /** An interface drawn as a circle needs a partner circle for the relations to attach to. */
    public boolean needCreatePartner() {
        return getModel() instanceof UClassifier && DependencyUtil.isPartnerRequired((UClassifier) getModel())
                && isInterfaceAndInIconStatus();
    }

    public List getPartner() {
        return partners;
    }

    public void addPartner(IClassifierPresentation partner) {
        // Adding a partner that is already held changes nothing and marks no change.
        if (!partners.contains(partner)) {
            setChanged();
            partners.add(partner);
        }
    }

    /** The partner nearest to the center of this one; null without partners. */
    public IClassifierPresentation getCenterPartner() {
        // Distances run from this box's centre to each partner's centre. Because the comparison is
        // strict, the first partner in list order wins a tie.
        IClassifierPresentation best = null;
        double bestDistance = Double.MAX_VALUE;
        Pnt2d center = new Pnt2d(getCenterX(), getCenterY());
        for (Iterator it = partners.iterator(); it.hasNext();) {
            IClassifierPresentation p = (IClassifierPresentation) it.next();
            Rectangle2d r = p.getBoundsRect();
            double d = center.distance(new Pnt2d(r.getCenterX(), r.getCenterY()));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** This and its partners together. */
    public Rectangle2d getCombinedInterfaceBound() {
        // Starts from this box's bounds and adds each partner's bounds, giving the smallest
        // rectangle that holds them all.
        Rectangle2d r = getBoundsRect();
        for (Iterator it = partners.iterator(); it.hasNext();) {
            r.add(((IClassifierPresentation) it.next()).getBoundsRect());
        }
        return r;
    }

    public IDependencyPresentation getFirstDependency() {
        // Returns the first client, in getClients order, that is a dependency but not a usage, or
        // null when there is none.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IDependencyPresentation && !(c instanceof IUsagePresentation)) {
                return (IDependencyPresentation) c;
            }
        }
        return null;
    }

    public IDependencyPresentation getFirstUsage() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IUsagePresentation) {
                return (IDependencyPresentation) c;
            }
        }
        return null;
    }

    /** Whether this presentation is held to the others by that one relation only. */
    public boolean isPartnerWithRelationOnly(DependencyPresentation relation) {
        // Clients that are not binary relations are ignored. The method returns false as soon as a
        // different binary relation turns up. It returns true only when exactly one was counted,
        // and that one must then be the given relation; with none it is false.
        int relations = 0;
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IBinaryRelationPresentation) {
                relations++;
                if (c != relation) {
                    return false;
                }
            }
        }
        return relations == 1;
    }

    /** The usages of this interface go to its center partner; the realizations stay on it. */
    public void dispatchRelationsForInterface() {
        // Without partners nothing is moved.
        IClassifierPresentation partner = getCenterPartner();
        if (partner == null) {
            return;
        }
        // The loop runs over a copy of the client list so it does not depend on that list while
        // usages are retargeted. Only usages whose target is this interface move to the centre
        // partner; usages that start from it, and the other relations, stay where they are.
        for (Iterator it = new ArrayList(getClients()).iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IUsagePresentation && ((IUsagePresentation) c).getTargetPresentation() == this) {
                ((IUsagePresentation) c).setTargetPresentation(partner);
            }
        }
    }

    /** In icon notation, the ends of the lines attached to this circle go to its center. */
    public void changeEndPointForIF() {
        // Only an interface in icon notation is handled; a box keeps its line ends.
        if (!isInterfaceAndInIconStatus()) {
            return;
        }
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (!(c instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) c;
            // Both ends are checked separately, so a line with both ends on this circle has both
            // moved to its centre.
            if (line.getSourcePresentation() == this) {
                line.setSourceEnd(getCenterX(), getCenterY());
            }
            if (line.getTargetPresentation() == this) {
                line.setTargetEnd(getCenterX(), getCenterY());
            }
        }
    }

    // --- entity -------------------------------------------------------------------------------

    public void storeState(Hashtable state) {
        // The partner list is stored as a copy, so later changes to this list don't alter the
        // saved state.
        state.put("classType", Integer.valueOf(classType));
        state.put("partners", new ArrayList(partners));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A key missing from the state leaves the current value in place; the restored partner
        // list is copied so the state's list is not shared.
        if (state.get("classType") != null) {
            classType = ((Integer) state.get("classType")).intValue();
        }
        if (state.get("partners") != null) {
            partners = new ArrayList((List) state.get("partners"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        ClassifierPresentation cloned = (ClassifierPresentation) super.clone();
        // The clone gets its own empty partner list instead of sharing this one's partners.
        cloned.partners = new ArrayList(0);
        return cloned;
    }

    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // The replacement keeps the old entry's position in the list. A change is marked only when
        // something was replaced, for sub-elements and partners alike.
        int i = subElements.indexOf(oldPresentation);
        if (i >= 0) {
            setChanged();
            subElements.set(i, newPresentation);
        }
        i = partners.indexOf(oldPresentation);
        if (i >= 0) {
            setChanged();
            partners.set(i, newPresentation);
        }
    }
}

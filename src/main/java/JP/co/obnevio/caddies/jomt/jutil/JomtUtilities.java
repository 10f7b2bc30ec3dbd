package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.CustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of the commands and views: file names, texts, tagged values of the model elements,
 * geometry of lines, images.
 */
public class JomtUtilities {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /** The clipboard flavor of model elements copied inside the program. */
    public static DataFlavor ASTAH_FLAVOR = new DataFlavor(List.class, "model elements");

    /** Characters no file name may hold on any of the supported systems. */
    static final String ILLEGAL_FILE_CHARS = "\\/:*?\"<>|";

    private JomtUtilities() {
    }

    // ------------------------------------------------------------ texts and files

    public static String getDateString(String format) {
        // A new SimpleDateFormat is made per call, since instances of that class are not meant to
        // be shared between threads.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static boolean isLegalFileName(String name) {
        // Null, empty and all-blank names are rejected before any character is checked.
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (isIllegal(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isIllegal(char c) {
        // Control characters below the space (codes under 32) are illegal as well as the listed
        // ones.
        return ILLEGAL_FILE_CHARS.indexOf(c) >= 0 || c < ' ';
    }

    /** The name with every character that a file name may not hold replaced by '_'. */
    public static String getLegalFileName(String name) {
        // The length is kept, because each illegal character becomes exactly one '_'. For example,
        // "a:b" gives "a_b". A null name fails here.
        StringBuilder b = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            b.append(isIllegal(c) ? '_' : c);
        }
        return b.toString();
    }

    /** As getLegalFileName; a folder name also may not end with a dot or a space. */
    public static String getLegalDirectoryName(String name) {
        String legal = getLegalFileName(name);
        int end = legal.length();
        // All trailing dots and spaces are stripped, and the cut is marked with one '_'. For
        // example, "docs. ." gives "docs_", a name of only dots and spaces gives "_", and "" stays
        // "".
        while (end > 0 && (legal.charAt(end - 1) == '.' || legal.charAt(end - 1) == ' ')) {
            end--;
        }
        return end == legal.length() ? legal : legal.substring(0, end) + "_";
    }

    /** A path in one form for comparing: '/' separators, and no case where the system ignores it. */
    public static String convertForAllOsString(String path) {
        String p = path.replace('\\', '/');
        // Windows and macOS paths are lower-cased, since their usual file systems ignore case.
        // Other systems keep case, so the result serves for comparing, not for opening files.
        String os = System.getProperty("os.name", "").toLowerCase();
        return os.startsWith("windows") || os.startsWith("mac") ? p.toLowerCase() : p;
    }

    public static String normalizeToNFC(String text) {
        // NFC joins decomposed characters, so "e" followed by a combining accent becomes one "é"
        // and names from different systems compare equal.
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** Whether the file is a project file by its extension. */
    public static boolean isJudeProjectFile(File file) {
        String name = file.getName().toLowerCase();
        // Only existing regular files count, so a folder with a project extension does not.
        return file.isFile() && (name.endsWith(Project.FILE_EXTENTION) || name.endsWith(Project.FILE_EXTENTION_ASTA)
                || name.endsWith(Project.FILE_EXTENTION_JUTH));
    }

    /** A name on one line: every line end becomes a space. */
    public static String replaceNewLineCodes(String text) {
        // CR LF is listed first, so it becomes one space, not two.
        return text == null ? null : text.replaceAll("\r\n|\r|\n", " ");
    }

    /** The text without its parts in braces, e.g. "data {x}" gives "data". */
    public static String removeMiddleBracket(String text) {
        // One pass removes only brace groups with no braces inside them. For example, "a {b {c}}"
        // gives "a {b }".
        return text == null ? null : text.replaceAll("\\{[^{}]*\\}", "").trim();
    }

    /** A text of the resources: a label, else a configuration value (e.g. activity.&lt;tag&gt;.base). */
    public static String getResourceString(String key) {
        return AppContext2.getInstance().getString(key);
    }

    /** The index of the table column with that header, or -1. */
    public static int getColumnIndex(JTable table, String header) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // A null header never matches. The first column with the name wins.
            if (header != null && header.equals(table.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A new list with the same elements. */
    public static List getReferenceCollection(List list) {
        // This is a shallow copy: changes to the copy do not reach the list, but the elements are
        // shared.
        return new ArrayList(list);
    }

    /** Opens the address in the system's browser (or the program the system gives it). */
    public static void openDocument(URL url) {
        // This is checked first because getDesktop or browse throws where the desktop or the
        // browse action is unsupported.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            logger.warn("no browser to open " + url);
            return;
        }
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (IOException | URISyntaxException e) {
            logger.error("error has occurred.", e);
        }
    }

    /** The image as base64 PNG data (for XMI files); "" for no image. */
    public static String getImageData(Object icon) {
        // Anything other than an ImageIcon with a positive width gives the empty string.
        if (!(icon instanceof ImageIcon) || ((ImageIcon) icon).getIconWidth() <= 0) {
            return "";
        }
        Image image = ((ImageIcon) icon).getImage();
        // The icon is drawn into an ARGB buffer because its Image need not be a RenderedImage,
        // which ImageIO.write takes. Transparency is kept.
        BufferedImage buffer = new BufferedImage(((ImageIcon) icon).getIconWidth(),
                ((ImageIcon) icon).getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = buffer.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffer, "png", out);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            return "";
        }
        // The output uses the standard base64 alphabet, without line breaks.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ------------------------------------------------------------ editions

    /** The tagged-value tab is shown in the editions above the free one. */
    public static boolean isShowTaggedValue() {
        // Only edition code J hides the tab. Every other code, including an unknown one, shows it.
        return !"J".equals(AppContext2.getEditionCode());
    }

    /** The hyperlink tab is shown in the editions above the free one. */
    public static boolean isShowHyperlink() {
        return !"J".equals(AppContext2.getEditionCode());
    }

    // ------------------------------------------------------------ model elements

    /** The name of the tag of a tagged value, of the tagged value a presentation shows, or null. */
    static String tagOf(Object object) {
        // A presentation is replaced by its model, so a presentation of a tagged value yields that
        // value's tag.
        if (object instanceof IUPresentation) {
            object = ((IUPresentation) object).getModel();
        }
        if (object instanceof UTaggedValue && ((UTaggedValue) object).getTag() != null) {
            return ((UTaggedValue) object).getTag().getName();
        }
        return null;
    }

    private static boolean refersToTag(ModelRef ref, String tag) {
        // Either the element or the presentation of the reference may carry the tag.
        return ref != null && (tag.equals(tagOf(ref.getElement())) || tag.equals(tagOf(ref.getPresentation())));
    }

    public static boolean isDFDID(ModelRef ref) {
        return refersToTag(ref, "jude.dfd.id");
    }

    public static boolean isDFDOperator(ModelRef ref) {
        return refersToTag(ref, "jude.dfd.operation");
    }

    public static boolean isRequirementID(ModelRef ref) {
        return refersToTag(ref, "jude.require.id");
    }

    public static boolean isRequirementText(ModelRef ref) {
        return refersToTag(ref, "jude.require.text");
    }

    public static boolean isTransitionWeight(ModelRef ref) {
        return refersToTag(ref, "jude.uml.activityedge.weight");
    }

    public static boolean isObjectNodeControl(IUPresentation presentation) {
        return "jude.uml.objectnode.control".equals(tagOf(presentation));
    }

    public static boolean isObjectNodeEffect(IUPresentation presentation) {
        return "jude.uml.objectnode.effect".equals(tagOf(presentation));
    }

    public static boolean isObjectNodeOrdering(IUPresentation presentation) {
        return "jude.uml.objectnode.ordering".equals(tagOf(presentation));
    }

    public static boolean isObjectNodeStream(IUPresentation presentation) {
        return "jude.uml.objectnode.stream".equals(tagOf(presentation));
    }

    public static boolean isObjectNodeUpperBound(IUPresentation presentation) {
        return "jude.uml.objectnode.upperbound".equals(tagOf(presentation));
    }

    /** A reference to a part of an element's label (an attribute, a tagged value, ...) rather than the whole. */
    public static boolean isSubItem(ModelRef ref) {
        // This is true when the reference points at an element other than the one its presentation
        // stands for.
        return ref != null && ref.getElement() != null && ref.getPresentation() != null
                && ref.getElement() != ref.getPresentation().getModel();
    }

    private static String taggedValue(UModelElement element, String tag) {
        UTaggedValue value = element.getTaggedValue(tag);
        // A missing tagged value and one without a value both give null.
        return value == null || value.getValue() == null ? null : value.getValue().getBody();
    }

    /** The requirement's id (tagged value jude.require.id), or null. */
    public static String getModelId(UClassifier element) {
        return taggedValue(element, "jude.require.id");
    }

    /** The requirement's text (tagged value jude.require.text), or null. */
    public static String getModelText(UClassifier element) {
        return taggedValue(element, "jude.require.text");
    }

    public static boolean isAllAttributes(List elements) {
        return allOf(elements, UAttribute.class);
    }

    public static boolean isAllOperations(List elements) {
        return allOf(elements, UOperation.class);
    }

    private static boolean allOf(List elements, Class type) {
        // A null or empty list gives false.
        if (elements == null || elements.isEmpty()) {
            return false;
        }
        for (Iterator i = elements.iterator(); i.hasNext();) {
            if (!type.isInstance(i.next())) {
                return false;
            }
        }
        return true;
    }

    /** The same element, or elements of the same kind with the same full name. */
    public static boolean equivalent(UModelElement a, UModelElement b, boolean byReference) {
        if (a == b) {
            return true;
        }
        // With byReference only identity counts. Otherwise both elements must be of the same
        // class, with equal full names, and a's full name must not be null.
        if (byReference || a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        return a.getFullName().equals(b.getFullName());
    }

    /** Whether the list holds the element (itself, or an equivalent one unless byReference). */
    public static boolean contains(List list, Object element, boolean byReference) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object o = i.next();
            // Objects that are not model elements are matched by identity only.
            if (o == element || (!byReference && o instanceof UModelElement && element instanceof UModelElement
                    && equivalent((UModelElement) o, (UModelElement) element, false))) {
                return true;
            }
        }
        return false;
    }

    /** Multiplicities compare equal also when both are missing or empty. */
    public static boolean specialMultiplicityEquals(UMultiplicity a, UMultiplicity b) {
        boolean noA = a == null || a.getMultiplicityRanges().isEmpty();
        boolean noB = b == null || b.getMultiplicityRanges().isEmpty();
        // When either multiplicity is missing or empty, they are equal only if both are. Otherwise
        // UMultiplicity.equals decides.
        return noA || noB ? noA == noB : a.equals(b);
    }

    /** The end of the association nearer to the point: the first end at the start of the line, else the last. */
    public static UAssociationEnd getAssociationEnd(Object association, Pnt2d point, Pnt2d[] line) {
        List ends = ((UAssociation) association).getConnections();
        // An association without ends, or an empty line, gives null.
        if (ends.isEmpty() || line.length == 0) {
            return null;
        }
        double toStart = point.distance(line[0]);
        double toEnd = point.distance(line[line.length - 1]);
        // A tie goes to the first end. With more than two ends, only the first or the last can be
        // returned.
        return (UAssociationEnd) ends.get(toStart <= toEnd ? 0 : ends.size() - 1);
    }

    // ------------------------------------------------------------ geometry and labels

    /**
     * The point of the polyline nearest to the point, put into nearest; returns the index of the
     * segment it lies on.
     */
    public static int getNearestPointOnLine(Pnt2d[] line, Pnt2d point, Pnt2d nearest) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        // The point is projected onto each segment, with t clamped to [0,1] so the foot stays on
        // the segment. For example, segment (0,0)-(10,0) and point (4,3) give (4,0) at distance 3.
        for (int i = 0; i + 1 < line.length; i++) {
            double dx = line[i + 1].x - line[i].x;
            double dy = line[i + 1].y - line[i].y;
            double length2 = dx * dx + dy * dy;
            // A zero-length segment gives t = 0, its start point, instead of a division by zero.
            double t = length2 == 0 ? 0 : ((point.x - line[i].x) * dx + (point.y - line[i].y) * dy) / length2;
            t = Math.max(0, Math.min(1, t));
            double x = line[i].x + t * dx;
            double y = line[i].y + t * dy;
            double d = point.distance(x, y);
            // The comparison is strict, so on a tie the earlier segment is kept.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
                nearest.set(x, y);
            }
        }
        // A single point has no segment, so the loop leaves nearest unset; it is set here and 0 is
        // returned. An empty line leaves nearest as it was and returns 0.
        if (line.length == 1) {
            nearest.set(line[0]);
        }
        return best;
    }

    /**
     * A drawn rectangle: a plain rectangle figure, not the box of a model element (every box is
     * an IRectPresentation).
     */
    public static boolean isRect(IUPresentation presentation) {
        // The class is compared exactly, so subclasses of RectPresentation do not count.
        return presentation != null && presentation.getClass() == JP.co.obnevio.caddies.jomt.jmodel.RectPresentation.class;
    }

    /** Whether the edited text differs from the tagged value's value. */
    public static boolean isTaggedValueValueModified(String text, UTaggedValue value) {
        // A missing value and a null text both count as empty, so they compare equal.
        String old = value.getValue() == null ? "" : value.getValue().getBody();
        return !old.equals(text == null ? "" : text);
    }

    private static String name(UModelElement element) {
        String name = element == null ? null : element.getNameString();
        // A null element or a null name gives "", so the labels built from it hold no null.
        return name == null ? "" : name;
    }

    /** The label of an instance: "name : Classifier" (several classifiers joined by ","). */
    static String instanceLabel(UInstance instance) {
        StringBuilder b = new StringBuilder(name(instance));
        List classifiers = instance.getClassifiers();
        for (int i = 0; i < classifiers.size(); i++) {
            // For example, name "a" with classifiers A and B gives "a : A,B". With no classifiers
            // it gives just "a".
            b.append(i == 0 ? " : " : ",").append(name((UModelElement) classifiers.get(i)));
        }
        return b.toString();
    }

    private static boolean differs(String text, String label) {
        // The edited text is trimmed before the comparison, but the label is not.
        return !label.equals(text == null ? "" : text.trim());
    }

    public static boolean isObjectModified(String text, UObject object) {
        return differs(text, instanceLabel(object));
    }

    public static boolean isComponentInstanceModified(String text, UComponentInstance instance) {
        return differs(text, instanceLabel(instance));
    }

    public static boolean isNodeInstanceModified(String text, UNodeInstance instance) {
        return differs(text, instanceLabel(instance));
    }

    /** A lifeline reads "name : Base". */
    public static boolean isLifeLineModified(String text, UClassifierRole role) {
        // With no base, the label is the name alone, without the colon.
        String label = name(role) + (role.getBase() == null ? "" : " : " + name(role.getBase()));
        return differs(text, label);
    }

    /** An object node reads "name : Type". */
    public static boolean isObjectFlowStateModified(String text, UObjectFlowState state) {
        UClassifierInState type = state.getType();
        // This uses the classifier the in-state type refers to, or the in-state type itself when
        // it refers to none.
        UModelElement classifier = type == null ? null : (type.getType() != null ? type.getType() : type);
        String label = name(state) + (classifier == null ? "" : " : " + name(classifier));
        return differs(text, label);
    }

    /** Data stores and external entities of data flow diagrams show their name only. */
    public static boolean isDFDObjectFlowStateModified(String text, UObjectFlowState state) {
        return differs(text, name(state));
    }

    public static boolean isSubactivityStateModified(String text, UModelElement state) {
        return differs(text, name(state));
    }

    /** The font of a package's name: the presentation's font, bold when asked. */
    public static java.awt.Font getFontForLabel(JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation presentation, boolean bold) {
        java.awt.Font font = presentation.getFont();
        // The existing style bits are kept and bold is added, so italic stays.
        return bold ? font.deriveFont(font.getStyle() | java.awt.Font.BOLD) : font;
    }

    /** The font of an operation row: italic for an abstract operation. */
    public static java.awt.Font getFontForOperation(JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation presentation, Boolean isAbstract) {
        java.awt.Font font = presentation.getFont();
        // Only Boolean.TRUE makes the font italic, so null counts as not abstract.
        return Boolean.TRUE.equals(isAbstract) ? font.deriveFont(font.getStyle() | java.awt.Font.ITALIC) : font;
    }

    /** An association end reads its name. */
    public static boolean isAssociationEndModified(String text, ModelRef ref) {
        return differs(text, name((UModelElement) ref.getElement()));
    }

    /** Read-only diagrams take selections and popup menus only. */
    public static boolean onlySelectionAndPopUpMode(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram diagram) {
        return JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil.isReadOnly(diagram);
    }

    /** With reuse, the colour of an existing presentation of the element; else none (the default). */
    public static unnamed.ColorHandler getPrefferedColor(boolean reuse, UModelElement element) {
        if (!reuse) {
            return null;
        }
        // The first rectangle presentation with a body colour wins, in the element's presentation
        // order.
        for (Iterator i = element.getPresentations().iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof IRectPresentation && ((IRectPresentation) p).getBodyColor() != null) {
                return ((IRectPresentation) p).getBodyColor();
            }
        }
        return null;
    }

    /** The name under which a project keeps its own stereotype definitions. */
    static final String DEFAULT_PROFILE = "jude.profiles";

    /** Gives the project its profile of stereotype definitions when it has none yet. */
    public static void ensureDefaultUMLProfile(JP.co.obnevio.caddies.golf.model.EntityStore store) {
        // An entry of another type under that name is replaced by a new profile.
        if (!(store.lookup(DEFAULT_PROFILE) instanceof JP.co.obnevio.caddies.uml.profile.UMLProfile)) {
            store.putNamedEntity(DEFAULT_PROFILE, new JP.co.obnevio.caddies.uml.profile.UMLProfile(DEFAULT_PROFILE));
        }
    }

    /** Gives the project its set of mind-map icons when it has none yet. */
    public static void ensureDefaultMMUserIcon(JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore store) {
        String name = JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager.PROJECT_ICONS;
        // An entry of another type under that name is replaced by a new icon set.
        if (!(store.lookup(name) instanceof JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager.UserIconInfo)) {
            store.putNamedEntity(name, new JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager.UserIconInfo(false));
        }
    }

    /** The name of an anonymous bound class: "Template<T->Actual,...>". */
    public static String getAnonymousBoundClassInfo(UClassifier classifier) {
        return getAnonymousBoundClassInfo(classifier, true, false);
    }

    /**
     * The name of an anonymous bound class from its template binding: the template's name, then
     * the actual classifiers, each after its formal parameter when withFormals; qualified names
     * the template and the actuals with their full names.
     */
    public static String getAnonymousBoundClassInfo(UClassifier classifier, boolean withFormals, boolean qualified) {
        List bindings = classifier.getTemplateBinding();
        if (bindings == null || bindings.isEmpty()) {
            // Without a binding, the plain name is returned without angle brackets.
            return name(classifier);
        }
        JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding binding =
                (JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding) bindings.get(0);
        UModelElement template = binding.getSignature() == null ? null : binding.getSignature().getTemplate();
        // For example, template List with formal T and actual Integer gives "List<T->Integer>", or
        // "List<Integer>" without formals. Qualified names use "::" separators. Only the first
        // binding is read.
        StringBuilder b = new StringBuilder(template == null ? "" : qualified ? template.getFullNameWithoutRoot("::") : name(template));
        b.append('<');
        List substitutions = binding.getParameterSubstitutions();
        for (int i = 0; i < substitutions.size(); i++) {
            JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition sub =
                    (JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition) substitutions.get(i);
            if (i > 0) {
                b.append(',');
            }
            // A formal whose parameter element is not a model element is left out, so only the
            // actual is written.
            if (withFormals && sub.getFormal() != null && sub.getFormal().getOwnedParameteredElement() instanceof UModelElement) {
                b.append(name((UModelElement) sub.getFormal().getOwnedParameteredElement())).append("->");
            }
            UClassifier actual = sub.getActual();
            b.append(actual == null ? "" : qualified ? actual.getFullNameWithoutRoot("::") : name(actual));
        }
        return b.append('>').toString();
    }

    /** Whether the label shows one line of text. */
    public static boolean isSingleLine(ILabelPresentation presentation) {
        String label = presentation.getLabel();
        // A null label counts as a single line. Splitting keeps trailing empty pieces, so a label
        // ending in a line break counts as two lines.
        return label == null || JomtUtilities.splitStringByReturnMark(label).length < 2;
    }

    /** Gives the presentation the colour, or its default colour when there is none. */
    public static void setPreferedColor(IRectPresentation presentation, unnamed.ColorHandler color) {
        if (color == null) {
            // Null restores the default colour rather than leaving the current one in place.
            presentation.setBodyColorWithDefault();
        } else {
            presentation.setBodyColor(color);
        }
    }

    /** A note's comment is read only with its presentations. */
    public static boolean isPresentationRequired(UModelElement element) {
        return element instanceof UComment;
    }

    /** A presentation that stands for a model element is read only with that element. */
    public static boolean isModelRequired(UPresentation presentation) {
        return presentation.getModel() != null;
    }

    /** The collaboration of an interaction diagram and the machine of a state or activity diagram belong to their diagram. */
    public static boolean isDiagramRequired(UModelElement element) {
        return element instanceof UCollaboration || element instanceof UStateMachine;
    }

    /** Forgets the element's uid, so that it is given a new one. */
    public static void clearUid(Object entity) {
        // Only UElement uids are cleared. Other objects are left as they are.
        if (entity instanceof UElement) {
            ((UElement) entity).setUid(null);
        }
    }

    /** The type an attribute takes when its type cannot go with it. */
    public static UClassifier getAttrDefType() {
        return JUPrimitive.INT;
    }

    /** A table that shows the text of the cell under the mouse as its tool tip. */
    public static JTable getTooltipedTable() {
        return new JTable() {
            @Override
            public String getToolTipText(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                // A point outside any cell gives -1, and so no tip.
                if (row < 0 || column < 0) {
                    return null;
                }
                Object value = getValueAt(row, column);
                // Null and empty values show no tip.
                return value == null || "".equals(value.toString()) ? null : value.toString();
            }
        };
    }

    /**
     * Gives the element the tagged values of the custom property definitions
     * (CustomProperty.instance) whose target kind and stereotype it has, with their default
     * values, unless it has them already. Call inside a transaction of the element's store.
     */
    public static void compareStereotypeAndsetTagValue(UModelElement element) {
        CustomProperty defs = CustomProperty.instance;
        // Nothing happens until the definitions are loaded, which SystemInitializer.initialize
        // does.
        if (defs == null || element == null) {
            return;
        }
        String[] ids = defs.getTaggedValueIds();
        for (int i = 0; i < ids.length; i++) {
            String tag = defs.getTargetName(ids[i]);
            // A definition applies only when it names a tag and both the element's kind and its
            // stereotype fit.
            if (tag == null || !isOfKind(element, defs.getTargetClass(ids[i]))
                    || !hasStereotype(element, defs.getTargetStereotype(ids[i]))) {
                continue;
            }
            SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
            // An existing tagged value is never overwritten. A missing default becomes the empty
            // string.
            if (simple instanceof SimpleModelElement && ((SimpleModelElement) simple).getTaggedValue(tag) == null) {
                String value = defs.getTargetDefaultValue(ids[i]);
                ((SimpleModelElement) simple).setTaggedValue(tag, value == null ? "" : value);
            }
        }
    }

    /** Whether one of the kinds names a model type of the element (without its U: Classifier, UseCase). */
    private static boolean isOfKind(UModelElement element, String[] kinds) {
        if (kinds == null) {
            return false;
        }
        // The class chain's interfaces are walked. A trimmed kind matches with or without its U
        // prefix, ignoring case; for example, "usecase" matches UUseCase.
        for (Class c = element.getClass(); c != null; c = c.getSuperclass()) {
            Class[] types = c.getInterfaces();
            for (int t = 0; t < types.length; t++) {
                for (int k = 0; k < kinds.length; k++) {
                    String kind = kinds[k].trim();
                    if (types[t].getSimpleName().equalsIgnoreCase("U" + kind) || types[t].getSimpleName().equalsIgnoreCase(kind)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the element has one of the stereotypes; no stereotypes named asks for none. */
    private static boolean hasStereotype(UModelElement element, String[] names) {
        // No names, or a single blank name, means any element fits, with or without stereotypes.
        if (names == null || names.length == 0 || (names.length == 1 && names[0].trim().length() == 0)) {
            return true;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            Object s = it.next();
            for (int k = 0; k < names.length; k++) {
                // Names are trimmed, but they are compared with case.
                if (s instanceof UStereotype && names[k].trim().equals(((UStereotype) s).getNameString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The structure tree of the main window's project view; null while there is no window. */
    public static StructureViewTree getStructureViewTree() {
        // This is null while no view manager is set.
        return AppContext.viewManager == null ? null : AppContext.viewManager.getProjectView().getTree();
    }

    /**
     * Selects the node of the element in the structure tree and scrolls it into view; the tree
     * takes the focus when asked to.
     */
    public static void showTreeNodeInStructureView(UModelElement element, boolean focus) {
        StructureViewTree tree = getStructureViewTree();
        // Only a tree built of DefaultMutableTreeNode is searched.
        if (tree == null || element == null || !(tree.getModel().getRoot() instanceof DefaultMutableTreeNode)) {
            return;
        }
        // The search is breadth first, so the shallowest node of the element is chosen when it
        // appears more than once.
        Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object value = node.getUserObject();
            // A node matches by holding the element itself, or a ModelRef to it, by identity.
            if (value == element || (value instanceof ModelRef && ((ModelRef) value).getElement() == element)) {
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                if (focus) {
                    tree.requestFocusInWindow();
                }
                return;
            }
        }
    }

    /**
     * Shows on the label the text of what its handle refers to (the element's text as the model
     * holds it); a handle that is no model reference leaves the label as it is.
     */
    /** A label of an element whose labels stand in a list (jviewElement.SortTextNode). */
    public static boolean isSortTextNode(unnamed.DiagramElement element) {
        // Both conditions are needed: the element is a label figure and its owner is a
        // SortTextNode.
        return element instanceof JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure
                && element.getOwner() instanceof JP.co.obnevio.caddies.jomt.jviewElement.SortTextNode;
    }

    public static void setSelectedString(JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure label, Object handle) {
        if (label != null && handle instanceof ModelRef) {
            // The text shown is the reference's toString.
            String text = handle.toString();
            label.setText(text == null ? "" : text);
        }
    }

    /** Asks whether a new class of the typed name is to be made; true when the user agrees. */
    public static boolean doCreateNewClass(String name) {
        // Only a yes answer counts, so no, cancel and closing the dialog all give false.
        return JP.co.obnevio.caddies.jomt.jview.MessageDialogs.getPromptStatusWithArg("uml",
                "create_new_class.message", name) == javax.swing.JOptionPane.YES_OPTION;
    }

    /** The namespace that the dialog chose for the element's conversion. */
    public static JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace getNamespace(
            JP.co.obnevio.caddies.jomt.jview.ConversionDialog dialog, UModelElement element) {
        return dialog.getNamespace(element);
    }

    /** Links the element and what it was converted to (the map's entry for it), if the dialog asks so. */
    public static void setHyperlinkRelation(JP.co.obnevio.caddies.jomt.jview.ConversionDialog dialog,
            UModelElement element, java.util.Map converted) {
        // A missing map or entry, or a target that is not a model element, links nothing.
        Object target = converted == null ? null : converted.get(element);
        if (target instanceof UModelElement) {
            setHyperlinkRelation(dialog, element, (UModelElement) target);
        }
    }

    /**
     * Links the element and what it was converted to by a "model" hyperlink each way, if the
     * dialog's hyperlink box is checked.
     */
    public static void setHyperlinkRelation(JP.co.obnevio.caddies.jomt.jview.ConversionDialog dialog,
            UModelElement element, UModelElement converted) {
        if (!dialog.isHyperlinkCreated() || element == null || converted == null) {
            return;
        }
        // The link is made both ways, so each element gets a hyperlink naming the other's id.
        addModelLink(element, converted);
        addModelLink(converted, element);
    }

    /**
     * The vertical movement of a group, shortened so that no state invariant among the moved
     * presentations leaves its lifeline: none above the lifeline's top, none below the activation
     * where the lifeline is destroyed (as MoveMode holds a single one).
     */
    public static JP.co.obnevio.caddies.golf.geom2D.Vec2d adjustStateInvariant(List presentations,
            JP.co.obnevio.caddies.golf.geom2D.Vec2d movement) {
        // This works on a copy, so the movement passed in is not changed. Only y is ever adjusted.
        JP.co.obnevio.caddies.golf.geom2D.Vec2d v = new JP.co.obnevio.caddies.golf.geom2D.Vec2d(movement.x, movement.y);
        for (Object o : presentations) {
            if (!(o instanceof JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation)) {
                continue;
            }
            IRectPresentation state = (IRectPresentation) o;
            List covereds = ((JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment) state.getModel()).getCovereds();
            for (Object role : covereds) {
                for (Object p : ((UModelElement) role).getPresentations()) {
                    // Only lifelines on the same diagram as the state invariant bound it.
                    if (!(p instanceof JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation)
                            || ((IUPresentation) p).getDiagram() != state.getDiagram()) {
                        continue;
                    }
                    JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation lifeline =
                            (JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation) p;
                    // The top is recomputed for each lifeline, so earlier corrections count.
                    double top = state.getLocation().y + v.y;
                    JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation destroy = lifeline.getDestroyActivation();
                    // For example, a top at 80 with the lifeline starting at 100 adds 20 to v.y. A
                    // bottom at 230 with the destroy activation at 200 takes 30 off. Only one of
                    // the two applies per lifeline.
                    if (top < lifeline.getLifelineLocY()) {
                        v.y += lifeline.getLifelineLocY() - top;
                    } else if (destroy != null && destroy.getMinY() < top + state.getHeight()) {
                        v.y += destroy.getMinY() - top - state.getHeight();
                    }
                }
            }
        }
        return v;
    }

    private static void addModelLink(UModelElement owner, UModelElement target) {
        JP.co.obnevio.caddies.jomt.jmodel.Hyperlink link = new JP.co.obnevio.caddies.jomt.jmodel.Hyperlink();
        link.setOwner(owner);
        link.setType("model");
        // The link names the target by its id, with the type "model".
        link.setName(target.getId());
        JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil.addHyperlink(link);
    }

    /*
     * Icons, the installation folder and small helpers of the windows.
     */
    static final String IMAGE_DIR = "/JP/co/obnevio/caddies/jomt/resource/images/";

    /** The bundled image of that name, or null when there is none. */
    public static ImageIcon getIcon(String name) {
        if (name == null) {
            return null;
        }
        // The image is looked up on the class path under IMAGE_DIR. A missing resource gives null
        // rather than an empty icon.
        URL url = JomtUtilities.class.getResource(IMAGE_DIR + name);
        return url == null ? null : new ImageIcon(url);
    }

    /** The installation folder, ending with the separator. */
    public static String getInstalledPath() {
        return LayoutUtil.getInstallDirectory();
    }

    public static void setLocationScreenCenter(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is centred on the default toolkit's screen size, with integer division. A
        // window larger than the screen gets a negative location.
        window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
    }

    /** The lines of the text, whatever the line ends (CR LF, CR or LF). */
    public static String[] splitStringByReturnMark(String text) {
        // Limit -1 keeps trailing empty strings, so "a\n" gives ["a", ""]. CR LF comes first, so
        // it splits only once. A null text fails here.
        return text.split("\r\n|\r|\n", -1);
    }
}

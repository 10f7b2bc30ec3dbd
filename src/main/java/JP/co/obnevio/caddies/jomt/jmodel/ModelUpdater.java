package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;
import unnamed.DiagramElement;

/**
 * Reads the styles of presentations for the views, and writes them for the style commands. A
 * style is a value under a key in a presentation's style map ("fill.color", "line.color",
 * "font.color", "font.name", ...); where the presentation has none, the project's default (the
 * root presentation's style) or the colour settings give it.
 */
public class ModelUpdater {

    /**
     * The fallback for line and text colours where neither the presentation nor its style gives
     * one.
     */
    private static final ColorHandler BLACK = ColorStyleFactory.getInstance().getColorHandler(Color.BLACK);

    private static final String DEFAULT_FONT_NAME = "Dialog";

    private static final String DEFAULT_FONT_STYLE = "plain";

    private static final String DEFAULT_FONT_SIZE = "12";

    // --- plain style access -------------------------------------------------------------------

    static String style(Object target, String key) {
        // Only style targets and diagrams hold styles. Anything else reads as unset (null), so the
        // callers' fallbacks apply.
        if (target instanceof StyleTarget) {
            return ((StyleTarget) target).getStyleMapFromKey(key);
        }
        if (target instanceof UDiagram) {
            return ((UDiagram) target).getStyleMapFromKey(key);
        }
        return null;
    }

    static ColorHandler toColor(String value) {
        // Blank values count as unset, like null.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // Color.decode takes a hex or decimal number such as "#ff8000" or "0xff8000". Anything
            // else counts as unset instead of failing.
            return ColorStyleFactory.getInstance().getColorHandler(Color.decode(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String toStyleColor(ColorHandler color) {
        // The form toColor reads back: red 255, green 128, blue 0 gives "#ff8000". Alpha is not
        // kept.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The presentation's own value of a style; null where it takes the default. */
    public static String getStyleOverride(StyleTarget target, String key) {
        return target == null ? null : target.getStyleMapFromKey(key);
    }

    /** The value of a style: the presentation's own, else the project's, else the built-in one. */
    public static String getStyleValue(StyleTarget target, String key) {
        // Order: the presentation's own value, then the root presentation's, then the built-in
        // font defaults.
        String value = getStyleOverride(target, key);
        if (value == null) {
            value = getStyleOverride(ERModelManager.getRootPresentation(), key);
        }
        // Only the three font keys have built-in values; any other key can still come back null.
        if (value == null) {
            if ("font.name".equals(key)) {
                value = DEFAULT_FONT_NAME;
            } else if ("font.style".equals(key)) {
                value = DEFAULT_FONT_STYLE;
            } else if ("font.size".equals(key)) {
                value = DEFAULT_FONT_SIZE;
            }
        }
        return value;
    }

    /** The presentation's own font size; -1 where it takes the default. */
    public static int getFontSizeValue(StyleTarget target, String key) {
        // -1 stands both for no override and for an unparsable one, so callers cannot tell them
        // apart.
        String value = getStyleOverride(target, key);
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getStyle(UModelElementTable table, String key) {
        return table.getStyleMapFromKey(key);
    }

    public static int getIntStyle(UModelElementTable table, String key) {
        String value = getStyle(table, key);
        try {
            // Both a missing and an unparsable value give 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBooleanProperty(UMindMapDiagram diagram, String key) {
        // Only "true" in any letter case reads as true; null and anything else read as false.
        return Boolean.valueOf(diagram.getStyleMapFromKey(key)).booleanValue();
    }

    public static int getIntProperty(UMindMapDiagram diagram, String key) {
        String value = diagram.getStyleMapFromKey(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // --- fonts ----------------------------------------------------------------------------------

    static int awtStyle(String style) {
        int s = Font.PLAIN;
        if (style != null) {
            // These are substring tests, so "bold italic" sets both flags: Font.BOLD | Font.ITALIC
            // = 1 | 2 = 3.
            if (style.contains("bold")) {
                s |= Font.BOLD;
            }
            if (style.contains("italic")) {
                s |= Font.ITALIC;
            }
        }
        return s;
    }

    /** The font of a presentation, from its font styles. */
    public static JFont getFont(StyleTarget target) {
        int size;
        try {
            // getStyleValue always gives a value for "font.size", so trim cannot meet null. An
            // unparsable size falls back to 12.
            size = Integer.parseInt(getStyleValue(target, "font.size").trim());
        } catch (NumberFormatException e) {
            size = Integer.parseInt(DEFAULT_FONT_SIZE);
        }
        Font font = new Font(getStyleValue(target, "font.name"), awtStyle(getStyleValue(target, "font.style")), size);
        return FontConverter.toJFont(font);
    }

    static void putFont(StyleTarget target, JFont font) {
        // All three keys are written, so the presentation no longer takes any part of its font
        // from the project.
        target.addStyleMap("font.name", font.getFontName());
        target.addStyleMap("font.style", font.getFontStyle());
        target.addStyleMap("font.size", String.valueOf(font.getFontSize()));
    }

    /** Gives a presentation a font of its own. */
    public static void applyFont(UPresentation presentation, JFont font) {
        putFont(presentation, font);
        // The style map and the AWT font are set together, so the stored style and the drawn font
        // agree.
        presentation.setFont(FontConverter.toAwtFont(font));
    }

    /** Makes a font the project's default: the root presentation holds it. */
    public static void applyProjectFont(StyleTarget root, JFont font) {
        // Only the root's style map changes. Presentations without a font of their own pick it up
        // through getStyleValue.
        putFont(root, font);
    }

    // --- colours ----------------------------------------------------------------------------------

    static ColorHandler color(Object target, String key, ColorHandler fallback) {
        ColorHandler c = toColor(style(target, key));
        return c != null ? c : fallback;
    }

    static ColorHandler defaultFill(Object target) {
        ColorHandler c = null;
        // Rectangle-like presentations take their diagram colour first. Other targets, or those
        // for which that gives null, take the common colour setting.
        if (target instanceof IRectPresentation) {
            c = DiagramColorResolver.getPresentationColor((IRectPresentation) target);
        }
        if (c == null) {
            c = ColorSettings.getColor("other.color.common");
        }
        return c;
    }

    /**
     * There is no fallback here: the result is null where the style is unset or unparsable.
     */
    public static ColorHandler getColor(IExObservable target, String key) {
        return color(target, key, null);
    }

    /** The colour of an element of a mind map or a matrix ("color"). */
    public static ColorHandler getColor(PresentationElement element) {
        return color(element, "color", defaultFill(element));
    }

    public static void setColor(Object target, ColorHandler color) {
        // Targets that are not style targets are ignored. A null colour removes the own colour, so
        // the default applies again.
        if (target instanceof StyleTarget) {
            if (color == null) {
                ((StyleTarget) target).removeStyleMap("color");
            } else {
                ((StyleTarget) target).addStyleMap("color", toStyleColor(color));
            }
        }
    }

    public static ColorHandler getColorStyle(StylePresentation presentation) {
        return color(presentation, "color", null);
    }

    public static void setColorStyle(StylePresentation presentation, Object color) {
        setColor(presentation, ColorHandler.of(color));
    }

    /** Colours the topic and its subtree markers (the alert colour marks a fault). */
    public static void applyStyle(IMMTopicPresentation topic, Object color) {
        setColor(topic, ColorHandler.of(color));
    }

    public static ColorHandler getFillColor(Object target) {
        return color(target, RectPresentation.FILL_COLOR, defaultFill(target));
    }

    public static ColorHandler getFillColorHandler(RectPresentation presentation) {
        return getFillColor(presentation);
    }

    public static ColorHandler getShapeColor(LinePresentation2 presentation) {
        return getFillColor(presentation);
    }

    public static ColorHandler getStyleColor(IRectPresentation presentation, String key) {
        // Falls back to the fill colour, not to black.
        return color(presentation, key, getFillColor(presentation));
    }

    public static ColorHandler getFrameColor(TextPresentation presentation) {
        // An unset frame colour takes the fill colour.
        return color(presentation, "frame.color", getFillColor(presentation));
    }

    public static boolean isFillEnabled(TextPresentation presentation) {
        // Only the exact string "true" fills; an unset style means no fill.
        return "true".equals(style(presentation, "isfilled"));
    }

    public static ColorHandler getLineColor(Object target) {
        return color(target, "line.color", BLACK);
    }

    public static ColorHandler getBorderColor(Object target) {
        return getLineColor(target);
    }

    public static ColorHandler getAnchorLineColor(IAssociationClassAnchorPresentation anchor) {
        return getLineColor(anchor);
    }

    public static ColorHandler getNameColor(IUPresentation presentation) {
        return color(presentation, JomtPresentation.FONT_COLOR, BLACK);
    }

    public static ColorHandler getNameColorHandler(IUPresentation presentation) {
        return getNameColor(presentation);
    }

    public static ColorHandler getFontColor(ILabelPresentation presentation) {
        return getNameColor(presentation);
    }

    public static ColorHandler getTextColor(Object presentation) {
        return color(presentation, JomtPresentation.FONT_COLOR, BLACK);
    }

    public static ColorHandler getLabelColor(Object presentation) {
        return getTextColor(presentation);
    }

    public static ColorHandler getColorHandler(Object presentation) {
        return getTextColor(presentation);
    }

    /** The style key of a feature's own colour. */
    public static String getStyleKey(UFeature feature) {
        // For example, a feature with id "f1" gets FONT_COLOR_SUBITEM + ".f1". This must match the
        // key that getSubItemColorHandler builds.
        return JomtPresentation.FONT_COLOR_SUBITEM + "." + feature.getId();
    }

    /** The colour under a sub-item key; null where the item has no colour of its own. */
    public static ColorHandler getSubItemFontColor(UPresentation presentation, Object key) {
        // A null key looks up the literal key "null", since String.valueOf turns null into that
        // string.
        return color(presentation, String.valueOf(key), null);
    }

    /** A sub-item's colour: its own, else the one of all sub-items, else the name's. */
    public static ColorHandler getSubItemColorHandler(IUPresentation presentation, UElement element) {
        // Order: the element's own colour, then the colour of all sub-items, then the name colour,
        // which falls back to black.
        ColorHandler c = element == null ? null
                : color(presentation, JomtPresentation.FONT_COLOR_SUBITEM + "." + element.getId(), null);
        if (c == null) {
            c = color(presentation, JomtPresentation.FONT_COLOR_SUBITEM, null);
        }
        return c != null ? c : getNameColor(presentation);
    }

    public static ColorHandler getFeatureColor(IUPresentation presentation, UElement element) {
        return getSubItemColorHandler(presentation, element);
    }

    public static ColorHandler getAttributeColor(ILabelPresentation presentation, UElement element) {
        return getSubItemColorHandler(presentation, element);
    }

    public static ColorHandler getRoleColor(IObjectLinkPresentation presentation, UElement element) {
        return getSubItemColorHandler(presentation, element);
    }

    // --- shapes and lines -------------------------------------------------------------------------

    /** "line" (default), "dashed" or "dotted". */
    public static String getLineType(IRectPresentation presentation) {
        String v = style(presentation, "line.type");
        return v == null ? "line" : v;
    }

    public static String getStrokeStyle(IRectPresentation presentation) {
        return getLineType(presentation);
    }

    public static String getBorderStyle(IInteractionUsePresentation presentation) {
        String v = style(presentation, "border.style");
        return v == null ? "line" : v;
    }

    /** 0 for a solid line, 1 dashed, 2 dotted. */
    public static byte getLineStyle(Object presentation) {
        // Any other value, "line" and unset included, counts as solid.
        String v = style(presentation, "line.type");
        if ("dashed".equals(v)) {
            return 1;
        }
        if ("dotted".equals(v)) {
            return 2;
        }
        return 0;
    }

    public static Stroke getLineStroke(IFramePresentation presentation) {
        float width = 1.0f;
        // A missing or unparsable width gives 1.0.
        String v = style(presentation, "line.width");
        if (v != null) {
            try {
                width = Float.parseFloat(v.trim());
            } catch (NumberFormatException e) {
                width = 1.0f;
            }
        }
        // Dashed and dotted both get the same dash, 4 on and 4 off; only solid differs.
        return getLineStyle(presentation) == 0 ? new BasicStroke(width)
                : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 4.0f, 4.0f }, 0.0f);
    }

    /** "border_rect" (default), "border_none" or "border_round". */
    public static String getBorderType(IUPresentation presentation) {
        String v = style(presentation, "border.type");
        return v == null ? "border_rect" : v;
    }

    /** "rect" (default) or "round". */
    public static String getRectangleStyle(IRectPresentation presentation) {
        String v = style(presentation, "rect.style");
        return v == null ? "rect" : v;
    }

    public static double getCornerRadius(IRectPresentation presentation) {
        // Only "round" gives corners, with a radius of 10.
        return "round".equals(getRectangleStyle(presentation)) ? 10.0 : 0.0;
    }

    /** "rect" (default), "oval", "line", ... as the shape style says. */
    public static String getShapeType(IUPresentation presentation) {
        String v = style(presentation, "shape");
        return v == null ? "rect" : v;
    }

    public static String getTextShape(LinePresentation2 presentation) {
        return style(presentation, "text.shape");
    }

    /** What the presentation's shape is filled with: its fill colour. */
    public static ColorHandler getFillPattern(LinePresentation2 presentation) {
        return getFillColor(presentation);
    }

    /** 0: the text alone, 1: the text in a frame. */
    public static int getFrameMode(ITextPresentation presentation) {
        // Only the exact string "true" shows the frame.
        return "true".equals(style(presentation, "frame.visibility")) ? 1 : 0;
    }

    /** The icon registered for the stereotype of the model; null for none. */
    public static ImageIcon getStereotypeImage(LinePresentation2 presentation) {
        UModelElement m = presentation.getModel();
        String stereotype = m == null ? null : m.getStereotypeString();
        // A model without a stereotype, or with an empty one, has no icon.
        return stereotype == null || stereotype.length() == 0 ? null : UPresentation.getImageIcon(stereotype);
    }

    /** Whether the element that draws the presentation in its diagram's open view is selected. */
    public static boolean isSelected(IObjectFlowStatePresentation presentation) {
        // With no view manager, or no open view for the diagram, the presentation counts as not
        // selected.
        JP.co.obnevio.caddies.jomt.jview.DiagramView view = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager == null ? null
                : JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.findDiagramView(presentation.getDiagram());
        DiagramElement element = view == null ? null : view.getElement(presentation);
        return element != null && element.isSelected();
    }

    /** The arrow at the start of a flow: "none" unless the style says otherwise. */
    public static String getStartArrowType(ITransitionPresentation presentation) {
        // Only "startarrow" or "bothArrow" (capital A, compared case-sensitively) give a start
        // arrow; an unset style gives none.
        return "startarrow".equals(style(presentation, "arrow")) || "bothArrow".equals(style(presentation, "arrow"))
                ? "arrow" : "none";
    }

    public static String getEndArrowType(ITransitionPresentation presentation) {
        String v = style(presentation, "arrow");
        // Unlike the start, an unset style gives an end arrow; "noarrow" and "startarrow" give
        // none.
        return v == null || "endarrow".equals(v) || "bothArrow".equals(v) ? "arrow" : "none";
    }

    /** Where a flow ends: its target, or null for a flow that ends nowhere yet. */
    public static IUPresentation getTarget(ITransitionPresentation presentation) {
        return presentation.getTargetPresentation();
    }

    /** "noarrow", "endarrow", "startarrow" or "bothArrow". */
    public static void setArrowStyle(IUPresentation presentation, String arrow) {
        // Stored unchecked. The getters compare case-sensitively, so "bothArrow" must keep its
        // capital A.
        presentation.addStyleMap("arrow", arrow);
    }

    public static int getPointCount(IUPresentation presentation) {
        if (presentation instanceof IPathPresentation) {
            Object[] points = ((IPathPresentation) presentation).getPoints();
            // Points that are null count as 0.
            return points == null ? 0 : points.length;
        }
        return 0;
    }

    public static int countObservers(IPolyLinePresentation presentation) {
        return presentation.getObservers().size();
    }

    /** The state of a plain rectangle read from an older file: its notation. */
    public static void updateRectState(IRectPresentation presentation, int notation) {
        presentation.setNotationType(notation);
    }

    /**
     * What a style command works on among the selected items: the figures that show a
     * presentation, and the selected features; each once.
     */
    public static List collectTargets(List selected) {
        List result = new ArrayList();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            // A figure counts only when its model reference has a presentation. Other objects
            // count when they are presentations or model elements; everything else is skipped.
            boolean target = o instanceof DiagramElement
                    ? ((DiagramElement) o).getModelRef() != null && ((DiagramElement) o).getModelRef().getPresentation() != null
                    : o instanceof IUPresentation || o instanceof UElement;
            // Duplicates are dropped while the selection order is kept.
            if (target && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** A model element was removed: the presentations that show it are told. */
    public static void notifyRemoved(UModelElement element) {
        // Walks a copy, so changes to the element's presentations during notification do not
        // disturb the loop.
        for (Iterator it = new ArrayList(element.getPresentations()).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            p.setChanged();
            // Observers get the removed element as the argument.
            p.notifyObservers(element);
        }
    }
}

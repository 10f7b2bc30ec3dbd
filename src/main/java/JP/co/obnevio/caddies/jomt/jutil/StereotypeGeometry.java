package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The drawing of a stereotype shown as an icon (an action with the shape of an accept time event,
 * a flow final node, ...), from stereotype_geometry.properties: the outline (a rectangle, a note
 * or a box) with its points, the parts drawn inside it (boxes, lines, texts; numbered from 1),
 * where its label goes, and its sizes. All points are fractions of the presentation's size.
 */
public class StereotypeGeometry {

    /**
     * Built once on first use and shared; the lock on all() guards it.
     */
    private static Map<String, StereotypeGeometry> byName;

    private final String name;
    private final Properties definition;

    private StereotypeGeometry(String name, Properties definition) {
        this.name = name;
        this.definition = definition;
    }

    private static synchronized Map<String, StereotypeGeometry> all() {
        if (byName == null) {
            byName = new HashMap<String, StereotypeGeometry>();
            Properties all = AppContext2.loadResource("stereotype_geometry");
            for (String key : all.stringPropertyNames()) {
                // Only a name with a notation key counts as a geometry; other keys are read only
                // as part of one.
                if (key.endsWith(".notation")) {
                    String n = key.substring(0, key.length() - ".notation".length());
                    Properties own = new Properties();
                    for (String k : all.stringPropertyNames()) {
                        // Every key under the name loses its prefix: "x.part.1.kind" becomes
                        // "part.1.kind" of geometry "x".
                        if (k.startsWith(n + ".")) {
                            own.setProperty(k.substring(n.length() + 1), all.getProperty(k));
                        }
                    }
                    byName.put(n, new StereotypeGeometry(n, own));
                }
            }
        }
        return byName;
    }

    /** The geometry of that name, or null. */
    public static StereotypeGeometry forName(String name) {
        return name == null ? null : all().get(name);
    }

    /** The geometry drawn for the stereotype (its name, with or without guillemets), or null. */
    public static StereotypeGeometry forStereotype(String stereotype) {
        if (stereotype == null) {
            return null;
        }
        // Both ASCII and guillemet brackets are stripped: "<<timer>>" and "«timer»" both give
        // "timer".
        String plain = stereotype.replace("<<", "").replace(">>", "").replace("\u00ab", "").replace("\u00bb", "").trim();
        for (StereotypeGeometry g : all().values()) {
            // Matching ignores case; if several geometries match, the one the hash map yields
            // first wins.
            if (plain.equalsIgnoreCase(g.definition.getProperty("stereotype"))) {
                return g;
            }
        }
        return null;
    }

    /** The geometry of the notation a label names (its stereotype text or the geometry's name). */
    public static StereotypeGeometry forNotation(String notation) {
        // The stereotype text is tried first, then the geometry's name.
        StereotypeGeometry g = forStereotype(notation);
        return g != null ? g : forName(notation);
    }

    private String get(String key) {
        return definition.getProperty(key);
    }

    private static Pnt2d[] points(String text) {
        if (text == null || text.trim().length() == 0) {
            return new Pnt2d[0];
        }
        // Pairs are separated by whitespace, x and y by a comma: "0,0 1,0.5" gives two points. A
        // malformed pair throws.
        String[] pairs = text.trim().split("\\s+");
        Pnt2d[] points = new Pnt2d[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            points[i] = new Pnt2d(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
        }
        return points;
    }

    private int integer(String key, int fallback) {
        String v = get(key);
        // A missing key gives the fallback; a malformed number throws NumberFormatException.
        return v == null ? fallback : Integer.parseInt(v.trim());
    }

    // ------------------------------------------------------------ outline

    public boolean isRectNotation() {
        return "rect".equals(get("notation"));
    }

    public boolean isNoteNotation() {
        return "note".equals(get("notation"));
    }

    public boolean isBoxNotation() {
        return "box".equals(get("notation"));
    }

    public Pnt2d[] getPoints() {
        return points(get("points"));
    }

    public int getZOrder() {
        return integer("z", 0);
    }

    /** Width and height equal. */
    public boolean isSquare() {
        // A missing key reads as false.
        return Boolean.parseBoolean(get("square"));
    }

    public Pnt2d getDefaultSize() {
        // Takes the first point of "size"; a missing or empty key gives an empty array, and
        // indexing it throws.
        return points(get("size"))[0];
    }

    public Pnt2d getMinSize() {
        String min = get("min");
        return min == null ? getDefaultSize() : points(min)[0];
    }

    /** Where a one-line label goes: its centre and half its size. */
    public boolean hasNodePoints() {
        return get("node") != null;
    }

    public Pnt2d[] getNodePoints() {
        return points(get("node"));
    }

    /** The area a multi-line label fills: its centre and half its size. */
    public boolean hasLabelArea() {
        return get("label") != null;
    }

    public Pnt2d[] getLabelArea() {
        return points(get("label"));
    }

    // ------------------------------------------------------------ parts

    public int getPartCount() {
        return integer("parts", 0);
    }

    private String kind(int part) {
        return get("part." + part + ".kind");
    }

    public boolean isBoxPart(int part) {
        return "box".equals(kind(part));
    }

    public boolean isLinePart(int part) {
        return "line".equals(kind(part));
    }

    public boolean isTextPart(int part) {
        return "text".equals(kind(part));
    }

    public Pnt2d[] getPoints(int part) {
        return points(get("part." + part + ".points"));
    }

    public int getZOrder(int part) {
        // Parts default to z 1, above the outline's default of 0.
        return integer("part." + part + ".z", 1);
    }

    public String getText(int part) {
        return get("part." + part + ".text");
    }

    public int getFontSize(int part) {
        return integer("part." + part + ".font", 10);
    }

    public String toString() {
        return name;
    }
}

/*
 * Each width method walks the rows that rows() picks, measures each row's text with the
 * presentation's textWidth and keeps the largest, starting from 0. The primaryKeys flag chooses
 * the key rows or the other rows, so a caller asks for the two groups separately. A presentation
 * whose model is not an EREntity has no rows, so every width it gets is 0.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The widths of the columns of an entity's attribute rows (name, type, null option, foreign key
 * sign), each the widest text of the key rows or of the other rows, in the entity's font.
 */
public class AttributeMetrics {

    /**
     * The null option column shows this text for a row whose isNotNull is true, and NULL
     * otherwise.
     */
    public static final String NOT_NULL = "NOT NULL";

    public static final String NULL = "NULL";

    public static final String FOREIGN_KEY = "(FK)";

    /**
     * An empty list rather than null, so the width loops run zero times for a presentation without
     * an entity model.
     */
    static List rows(EREntityPresentation p, boolean primaryKeys) {
        if (!(p.getModel() instanceof EREntity)) {
            return Collections.EMPTY_LIST;
        }
        EREntity e = (EREntity) p.getModel();
        return primaryKeys ? e.getPrimaryKeys() : e.getNonPrimaryKeys();
    }

    public static double getNameWidth(EREntityPresentation p, boolean primaryKeys) {
        double w = 0;
        for (Iterator it = rows(p, primaryKeys).iterator(); it.hasNext();) {
            w = Math.max(w, p.textWidth(((ERAttribute) it.next()).getNameString()));
        }
        return w;
    }

    public static double getTypeWidth(EREntityPresentation p, boolean primaryKeys) {
        double w = 0;
        for (Iterator it = rows(p, primaryKeys).iterator(); it.hasNext();) {
            Object a = it.next();
            // Rows that are not structural features or have no type are skipped; if no row has a
            // type, the column width stays 0.
            if (a instanceof UStructuralFeature && ((UStructuralFeature) a).getType() != null) {
                w = Math.max(w, p.textWidth(((UStructuralFeature) a).getType().getNameString()));
            }
        }
        return w;
    }

    public static double getNullOptionWidth(EREntityPresentation p, boolean primaryKeys) {
        double w = 0;
        for (Iterator it = rows(p, primaryKeys).iterator(); it.hasNext();) {
            w = Math.max(w, p.textWidth(((ERAttribute) it.next()).isNotNull() ? NOT_NULL : NULL));
        }
        return w;
    }

    /**
     * The result is either 0, when no row is a foreign key, or the width of "(FK)", however many
     * rows are foreign keys.
     */
    public static double getForeignKeyWidth(EREntityPresentation p, boolean primaryKeys) {
        double w = 0;
        for (Iterator it = rows(p, primaryKeys).iterator(); it.hasNext();) {
            if (((ERAttribute) it.next()).isForeignKey()) {
                w = Math.max(w, p.textWidth(FOREIGN_KEY));
            }
        }
        return w;
    }
}

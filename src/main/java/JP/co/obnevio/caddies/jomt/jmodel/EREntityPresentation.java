package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An entity of an ER diagram: its name above the box, and in the box its primary keys over a
 * line and its other attributes under it, as much as the diagram's display level shows
 * ("entity": none, "primary_key": the keys, else all). An entity whose key holds a foreign key
 * depends on its parent and has rounded corners.
 */
public class EREntityPresentation extends ClassifierPresentation implements IEREntityPresentation, IBorderedPresentation {

    static final long serialVersionUID = 2146270567311690453L;

    public static final String ENTITY_LEVEL = "entity";

    public static final String PRIMARY_KEY_LEVEL = "primary_key";

    protected EREntity getEntity() {
        return getModel() instanceof EREntity ? (EREntity) getModel() : null;
    }

    protected String getDisplayLevel() {
        // Null off an ER diagram, which then shows the attribute level.
        return getDiagram() instanceof UERDiagram ? ((UERDiagram) getDiagram()).getDisplayLevel() : null;
    }

    public boolean isEntityLevel() {
        return ENTITY_LEVEL.equalsIgnoreCase(getDisplayLevel());
    }

    public boolean isPrimaryKeyLevel() {
        return PRIMARY_KEY_LEVEL.equalsIgnoreCase(getDisplayLevel());
    }

    public boolean isAttributeLevel() {
        // Any level other than the two names, null included, shows every attribute.
        return !isEntityLevel() && !isPrimaryKeyLevel();
    }

    /** A dependent entity: one of its primary keys is a foreign key. */
    public boolean isDependency() {
        // Without an entity model, the entity is never dependent.
        EREntity e = getEntity();
        if (e == null) {
            return false;
        }
        for (Iterator it = e.getPrimaryKeys().iterator(); it.hasNext();) {
            // One primary key that is also a foreign key is enough.
            if (e.getForeignKeys().contains(it.next())) {
                return true;
            }
        }
        return false;
    }

    /** The attributes the display level shows: the keys first, then the others. */
    public List getVisibleERAttributes() {
        List result = new ArrayList();
        EREntity e = getEntity();
        // With no entity model, or at entity level, nothing is listed.
        if (e == null || isEntityLevel()) {
            return result;
        }
        result.addAll(e.getPrimaryKeys());
        // At primary-key level the keys alone are listed.
        if (isAttributeLevel()) {
            result.addAll(e.getNonPrimaryKeys());
        }
        return result;
    }

    public boolean getAlternateKeyVisibility() {
        return flag("er.alternate_key.visibility");
    }

    public boolean getForeignKeySignVisibility() {
        return flag("er.foreign_key_sign.visibility");
    }

    public boolean getInversionEntryVisibility() {
        return flag("er.inversion_entry.visibility");
    }

    public boolean getNullOptionVisibility() {
        return flag("er.null_option.visibility");
    }

    public boolean getTypeAndLengthVisibility() {
        return flag("er.type_and_length.visibility");
    }

    /** The height of the name above the box. */
    public double getNameHeight() {
        // The stereotypes stand above the box along with the name.
        return getLabelHeight() + getStereotypesHeight();
    }

    public double getActualNameHeight() {
        return getLabelHeight();
    }

    /** The box starts under the name. */
    public double getBodyLocationY() {
        return getMinY() + getNameHeight();
    }

    public double getBodyHeight() {
        return getHeight() - getNameHeight();
    }

    public double getDefaultHeight() {
        // Keys count as 0 at entity level or without an entity model.
        int keys = getEntity() == null || isEntityLevel() ? 0 : getEntity().getPrimaryKeys().size();
        // Keys and other attributes each get at least one row, so an empty box still has two. With
        // 2 keys and 3 other attributes: 5 rows at attribute level, 2 + 1 = 3 at primary-key
        // level, 1 + 1 = 2 at entity level.
        int rows = Math.max(1, keys) + Math.max(1, getVisibleERAttributes().size() - keys);
        // Height is the name height, plus one label height per row, plus four margins.
        return getNameHeight() + rows * getLabelHeight() + 4 * MARGIN;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/** A detector entry that may belong to an owner entry, and is applied together with a group of entries. */
public interface ConflictItem extends ConflictEntry {

    /** The entry this one belongs to; null for none. */
    Object getOwner();

    /** The entries this one is applied together with. */
    void setGroup(List group);
}

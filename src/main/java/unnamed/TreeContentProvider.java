package unnamed;

import java.util.List;

/**
 * What a model tree shows: its root node, and for each node whether it holds others (and is a
 * subsystem) and the nodes directly under it.
 */
public interface TreeContentProvider {

    /**
     * Where the tree starts; getChildren walks down from it.
     */
    Object getRootNode();

    boolean isContainer(Object node);

    boolean isSubsystem(Object node);

    List getChildren(Object node);
}

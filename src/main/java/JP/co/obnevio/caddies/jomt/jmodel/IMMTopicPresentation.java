/*
 * Declares the mind-map topic contract: parent and children in a tree, left and right children,
 * edge, boundary, icons, image, text, position, folding and the root, top and floating states.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IMMTopicPresentation extends IMindMapElementPresentation {
    void addIcon(String string);
    /**
     * Only this children query is typed; getChildren and getAllParents return raw lists.
     */
    List<IMMTopicPresentation> getAllChildren();
    List getAllParents();
    IMMBoundaryPresentation getBoundary();
    List getChildren();
    List getChildren(String string);
    IMMEdgePresentation getEdge();
    List getLeftChildrenTopics();
    IMMTopicPresentation getParent();
    String getPosition();
    List getRightChildrenTopics();
    String getText();
    int getTopicIndex();
    boolean isFloatingTopic();
    boolean isFolded();
    boolean isPositionLeft();
    boolean isPositionRight();
    boolean isRoot();
    boolean isShowWithFolded();
    boolean isTop();
    void removeAllIcons();
    void removeImagePresentation();
    void resizeWithAutoHeight();
    void setChildren(List list);
    void setFolded(boolean flag);
    /**
     * The setter takes MMEdgePresentation while getEdge returns IMMEdgePresentation, so a caller
     * holding only the interface type cannot pass it back in without that type.
     */
    void setEdge(MMEdgePresentation presentation);
    void setImagePresentation(IImagePresentation presentation);
    void setParent(IMMTopicPresentation presentation);
    void setPosition(String string);
    void setText(String string);
}

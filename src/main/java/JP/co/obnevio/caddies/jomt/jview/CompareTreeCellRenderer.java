/*
 * Renders each row of a comparison tree as one shared panel holding an element icon, two state
 * icons, a spacer and the renderer's own text label, and returns that panel to the tree. For nodes
 * that carry a ModelRef, the element icon comes from the ref's element, and the two state icons
 * come from the DiffItem attached to the ref plus the type string CompareTreeModel reports for
 * that element. The primary icon describes the first side and the secondary icon the second side.
 * A diagram or ownership difference judged mismatched shows its icon only on the row of the
 * element at the matching end. To find a diagram's parent, the current project's entity store is
 * briefly switched to one side's root.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * ツリーのセルに、モデル要素のアイコンと両側の状態アイコンを描画するクラスです。
 */
class CompareTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * One panel and one set of labels are reused for every cell the tree paints, so each call
	 * overwrites the icons and text it sets.
	 */
	private JPanel panel;
	
	private JLabel elementIconLabel;

	private JLabel stateIconLabel;

	private JLabel secondaryIconLabel;

	/**
	 * Supplies the type strings, the match map, the list of differences and the two roots that the
	 * icon choices depend on.
	 */
	private final CompareTreeModel treeModel;

    /**
     * The renderer adds itself to the panel last, so its text follows the icons and the spacer.
     * The zero gaps in the FlowLayout keep the icons touching.
     */
    public CompareTreeCellRenderer(CompareTreeModel model) {
    	super();
    	treeModel = model;
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
    	panel = new JPanel(layout);
    	panel.setOpaque(false);
    	// Both the renderer and the panel are left transparent so the tree's background shows
    	// through behind the row.
    	setOpaque(false);
        elementIconLabel = new JLabel();
        elementIconLabel.setOpaque(false);
        elementIconLabel.setForeground(Color.GRAY);

        stateIconLabel = new JLabel();
        stateIconLabel.setOpaque(false);
        stateIconLabel.setForeground(Color.GRAY);
        
        secondaryIconLabel = new JLabel();
        secondaryIconLabel.setOpaque(false);
        secondaryIconLabel.setForeground(Color.GRAY);
        
        // アイコンと文字列の間に空白を置く
        JLabel spaceKeeper = new JLabel(" ");
        spaceKeeper.setOpaque(false);
        spaceKeeper.setForeground(Color.GRAY);
        
        panel.add(elementIconLabel);
        panel.add(stateIconLabel);
        panel.add(secondaryIconLabel);
        panel.add(spaceKeeper);
        panel.add(this);
    }

    /**
     * セルにアイコンを表示します。
     * 
     * 
     * @param tree JTree
     * @param value Object
     * @param selected boolean
     * @param expanded boolean
     * @param leaf boolean
     * @param row int
     * @param hasFocus boolean
     * @return Component
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {

        String strVal = tree.convertValueToText(value, this.selected, expanded, leaf, row, hasFocus);
        // This is the base text, and a type suffix may be appended to it further down.
        setText(strVal);

        if (selected) {
            setForeground(this.getTextSelectionColor());
        } else {
            setForeground(this.getTextNonSelectionColor());
        }

        if (value instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObj instanceof ModelRef) {
                // The ref's element is cast to UModelElement. It serves as the key for the element
                // icon, for the type lookup and for the side comparisons in the icon methods.
                UModelElement metaType = (UModelElement) ((ModelRef) userObj).getElement();
                Object userObject = ((ModelRef) userObj).getObject();
                elementIconLabel.setIcon(getElementIcon(metaType, userObject));

                // A String, or a DiffItem without state, clears both state icons. A null object or
                // a DiffItem with state gets both icons computed; the icon methods handle the null
                // case themselves.
                if (userObject instanceof String
                        || (userObject instanceof DiffItem && !((DiffItem) userObject)
                                .hasState())) {
                    stateIconLabel.setIcon(null);
                    secondaryIconLabel.setIcon(null);
                } else if (userObject == null || userObject instanceof DiffItem) {
                    DiffItem myModelElement = (DiffItem) userObject;

                    // 種別を末尾に表示
                    String stereotype = getStereotypeSuffix(metaType);
                    if (!stereotype.equals("")) {
                        setText(strVal + stereotype);
                    }
                    
                    // ステートアイコンを表示
                    stateIconLabel.setIcon(getPrimaryIcon(myModelElement, metaType));
                    secondaryIconLabel.setIcon(getSecondaryIcon(myModelElement, metaType));
                }
                
            }
        }
        this.selected = selected;
        // The layout is redone here so the panel reflows around icons or text that changed before
        // the tree paints it.
        panel.doLayout();
        return panel;
    }

    
    /**
     * metaTypeによって、アイコンの種類が決まります。
     * @param metaType メタ型です。
     * @param userObject ModelRefが持っていたオブジェクト。
     * @return 種類によって分類された時のアイコンです。
     */
    protected Icon getElementIcon(UModelElement metaType, Object userObject) {
        // The ER model is matched by identity and gets its own icon. Every other element is looked
        // up through ViewIcons.getIcon.
        if (metaType == ERModelManager.getERModel()) {
            return ViewIcons.getERModelIcon();
        } else {
            return ViewIcons.getIcon(metaType);
        }
    }



    /**
     * Returns "" when the type string is empty, and " [type]" otherwise. Because equals is called
     * on the result, getTypes must not return null here.
     */
    protected String getStereotypeSuffix(UModelElement metaType) {
        String type = treeModel.getTypes(metaType);
        if (type.equals("")) {
            return "";
        }
        return " [" + type + "]";
    }
    
    /**
     * 一方の側の状態アイコンを返します。
     * 不一致のものは、片側の要素にのみアイコンが表示されます。
     */
    protected Icon getPrimaryIcon(DiffItem myModelElement, UModelElement metaType) {
        Icon stateIcon = null;
        // Rows without an element get no state icon.
        if (metaType == null) {
            return stateIcon;
        }
        String type = treeModel.getTypes(metaType);
        if (myModelElement == null) {
            if (type.equals(CompareTreeModel.FIRST_TYPE) || type.equals(CompareTreeModel.FIRST_MIXED_TYPE)) {
                stateIcon = ViewIcons.getMarkedStateIcon();
            } else {
                stateIcon = ViewIcons.getStateIcon();
            }
        } else if ((myModelElement instanceof DiagramDiffItem)
                || (myModelElement instanceof OwnershipDiffItem)) {
            // 不一致のものは、片側にのみ表示される。
            if (isMismatchedLink(myModelElement) && getSourceElement(myModelElement) != metaType) {
                if (getTargetElement(myModelElement) == metaType) {
                    if (myModelElement.isChecked()) {
                        stateIcon = ViewIcons.getMarkedAltStateIcon();
                    } else {
                        stateIcon = ViewIcons.getAltStateIcon();
                    }
                }
            } else {
                if (myModelElement.isChecked()) {
                    stateIcon = ViewIcons.getMarkedStateIcon();
                } else {
                    stateIcon = ViewIcons.getStateIcon();
                }
            }
        } else if (myModelElement instanceof MatchedDiffItem) {
            if (myModelElement.isChecked()) {
                stateIcon = ViewIcons.getMarkedStateIcon();
            } else {
                stateIcon = ViewIcons.getStateIcon();
            }
        } else if (myModelElement instanceof OneSideDiffItem && myModelElement.getFirst() != null) {
            // The icon is marked for the first type and for both mixed types. It is also marked
            // when the element is a non-container and the item is checked.
            if (type.equals(CompareTreeModel.FIRST_TYPE) || type.equals(CompareTreeModel.FIRST_MIXED_TYPE)
                    || type.equals(CompareTreeModel.SECOND_MIXED_TYPE)
                    || (isNonContainer(metaType) && myModelElement.isChecked())) {
                stateIcon = ViewIcons.getMarkedStateIcon();
            } else {
                stateIcon = ViewIcons.getStateIcon();
            }
        } else if (myModelElement instanceof OneSideDiffItem
                && myModelElement.getSecond() != null) {
            if (type.equals(CompareTreeModel.FIRST_TYPE)
                    || (isNonContainer(metaType) && myModelElement.isChecked())) {
                stateIcon = ViewIcons.getMarkedAltStateIcon();
            } else {
                stateIcon = ViewIcons.getAltStateIcon();
            }
        }
        return stateIcon;
    }

    /**
     * 指定された差分が、一致・不一致部分どちらのものかをしらべ、一致しないものならtrueを返します。
     */
    protected boolean isMismatchedLink(DiffItem memberDiagram) {
        // An ownership difference always counts as mismatched.
        if (memberDiagram instanceof OwnershipDiffItem) {
            return true;
        }
        if (memberDiagram instanceof DiagramDiffItem) {
            
            // Each diagram's parent is looked up under its own side's root, because the diagram
            // belongs to that side's model.
            UModelElement fromOfUseCaseDiagram = getParentInRoot((UDiagram) memberDiagram.getFirst(), treeModel.firstRoot);
            UModelElement toOfUseCaseDiagram = getParentInRoot((UDiagram) memberDiagram.getSecond(), treeModel.secondRoot);
            
            // This returns true when both parents have match-map entries that point to different
            // objects. For example, parents P1 and P2 mapping to distinct M1 and M2 give true.
            // Otherwise the next test applies when both parents are present.
            if (treeModel.getMatchMap().get(fromOfUseCaseDiagram)!=null 
                    && treeModel.getMatchMap().get(toOfUseCaseDiagram)!=null 
                    && treeModel.getMatchMap().get(fromOfUseCaseDiagram)
                    != treeModel.getMatchMap().get(toOfUseCaseDiagram)) {
                return true;
            } else if (fromOfUseCaseDiagram != null && toOfUseCaseDiagram != null
                && !hasLinkBetween(fromOfUseCaseDiagram, toOfUseCaseDiagram)) {
                return true;
            } 
            return false;
        } else { 
            return false;
        }
    }

    private boolean hasLinkBetween(UModelElement fromOfUseCaseDiagram,
        UModelElement toOfUseCaseDiagram) {
        
        // Two parents with equal ids count as linked, without any search.
        if(fromOfUseCaseDiagram.getId().equals(toOfUseCaseDiagram.getId())){
            return true;
        }
        
        Iterator it = treeModel.differences.iterator();
        while (it.hasNext()) {
            DiffItem mde = (DiffItem) it.next();
            if (!(mde instanceof MatchedDiffItem)) {
                continue;
            }
            // Because && binds tighter than ||, a matched pair is found in either order. The pairs
            // are compared by identity.
            if (mde.getFirst() == fromOfUseCaseDiagram
                    && mde.getSecond() == toOfUseCaseDiagram
                    || mde.getFirst() == toOfUseCaseDiagram
                    && mde.getSecond() == fromOfUseCaseDiagram) {
                return true;
            }
        }
        return false;
    }
    
    // 指定したルートに一時的に切り替えて、ダイアグラムの親を取得する
    private UModelElement getParentInRoot(UDiagram diagram, EntityRoot newRoot) {
        // The store's root is swapped, SimpleUmlUtil is pointed at the store, the parent is read,
        // and then the previous root is put back. Callers rely on the store being at its former
        // root afterwards.
        EntityStore store = ProjectAccess.getCurrentProject().doc;
        EntityRoot nowRoot = store.getEntityRoot();
        store.setRoot(newRoot);
        SimpleUmlUtil.setEntityStore(store);
        SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UModelElement target = sd.getParent();
        store.setRoot(nowRoot);
        return target;
    }
    
    private boolean isNonContainer(UModelElement metaType) {
        // This is true when the type string is ELEMENT_TYPE, or when the element is neither a
        // package nor a diagram.
        return CompareTreeModel.ELEMENT_TYPE.equals(treeModel.getTypes(metaType)) || !(metaType instanceof UPackage) && !(metaType instanceof UDiagram);
    }


    /**
     * もう一方の側の状態アイコンを返します。
     * 不一致のものは、片側の要素にのみアイコンが表示されます。
     */
    protected Icon getSecondaryIcon(DiffItem myModelElement, UModelElement metaType) {
        Icon stateIcon = null;
        if (metaType == null) {
            return stateIcon;
        }
        String type = treeModel.getTypes(metaType);
        if (myModelElement == null) {
            // This mirrors getPrimaryIcon for the second side, so it is marked for the second type
            // or the second mixed type.
            if (type.equals(CompareTreeModel.SECOND_TYPE) || type.equals(CompareTreeModel.SECOND_MIXED_TYPE)) {
                stateIcon = ViewIcons.getMarkedStateIcon();
            } else {
                stateIcon = ViewIcons.getStateIcon();
            }
        } else if ((myModelElement instanceof DiagramDiffItem)
                || (myModelElement instanceof OwnershipDiffItem)) {
            // 不一致のものは、片側にのみ表示される。
            if (isMismatchedLink(myModelElement) && getTargetElement(myModelElement) != metaType) {
                if (getSourceElement(myModelElement)==metaType) {
                    if (myModelElement.isChecked()) {
                        stateIcon = ViewIcons.getAltStateIcon();
                    } else {
                        stateIcon = ViewIcons.getMarkedAltStateIcon();
                    }
                }
            } else {
                if (myModelElement.isChecked()) {
                    stateIcon = ViewIcons.getStateIcon();
                } else {
                    stateIcon = ViewIcons.getMarkedStateIcon();
                }
            }
        } else if (myModelElement instanceof MatchedDiffItem) {
            // This is inverted against the primary icon, so a checked match shows the unmarked
            // icon on this side.
            if (myModelElement.isChecked()) {
                stateIcon = ViewIcons.getStateIcon();
            } else {
                stateIcon = ViewIcons.getMarkedStateIcon();
            }
        } else if (myModelElement instanceof OneSideDiffItem && myModelElement.getFirst() != null) {
            if (type.equals(CompareTreeModel.SECOND_TYPE)
                    || (isNonContainer(metaType) && !myModelElement.isChecked())) {
                stateIcon = ViewIcons.getMarkedAltStateIcon();
            } else {
                stateIcon = ViewIcons.getAltStateIcon();
            }
        } else if (myModelElement instanceof OneSideDiffItem
                && myModelElement.getSecond() != null) {
            // The icon is marked for the second type and for both mixed types. It is also marked
            // when the element is a non-container and the item is unchecked.
            if ((type.equals(CompareTreeModel.SECOND_TYPE) || type.equals(CompareTreeModel.FIRST_MIXED_TYPE))
                    || type.equals(CompareTreeModel.SECOND_MIXED_TYPE)
                    || (isNonContainer(metaType) && !myModelElement.isChecked())) {
                stateIcon = ViewIcons.getMarkedStateIcon();
            } else {
                stateIcon = ViewIcons.getStateIcon();
            }
        }
        return stateIcon;
    }

    /**
     * For ownership differences, the comparison uses the owned element of the second side's
     * ownership. For all other differences it uses the second side itself.
     */
    protected UModelElement getTargetElement(DiffItem myModelElement) {
        if (myModelElement instanceof OwnershipDiffItem) {
            return ((UElementOwnership)myModelElement.getSecond()).getOwnedElement();
        } else {
            return (UModelElement)myModelElement.getSecond();
        }
    }

    /**
     * This mirrors getTargetElement, using the first side.
     */
    protected UModelElement getSourceElement(DiffItem myModelElement) {
        if (myModelElement instanceof OwnershipDiffItem) {
            return ((UElementOwnership)myModelElement.getFirst()).getOwnedElement();
        } else {
            return (UModelElement)myModelElement.getFirst();
        }
    }
}

/*
 * Renders project tree cells with text and an icon chosen from what the node's ModelRef holds. The
 * text comes from the tree's convertValueToText and is then adjusted by refineNodeText. The icon
 * is set in layers: leaf, open or closed first, then overrides for special names, for
 * presentation-only references by presentation kind, and for model elements by element type, with
 * the root icon applied last so it wins. A separate link label shows a hyperlink icon when the
 * presentation or element has hyperlinks, and the inherited rendererComponent is returned.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import unnamed.ButtonIcon;

public class DiagramTreeCellRenderer extends ChooserCallback {
    public DiagramTreeCellRenderer() {
        super();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The tree's own text conversion gives the base name, which refineNodeText may replace for
        // some node kinds.
        String text = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
        String nodeName = refineNodeText(value, text);

        // Cleared on every call because one renderer serves all rows; without this a hyperlink
        // icon from an earlier row would remain.
        linkIconLabel.setIcon(null);

        setEnabled(tree.isEnabled());

        setText(nodeName);

        if (sel) {
            setForeground(getTextSelectionColor());
        } else {
            setForeground(getTextNonSelectionColor());
        }

        setIcon(IconProvider.getDefaultNodeIcon());
        // Leaf state takes priority over expanded state when choosing the structural icon.
        if (leaf) {
            setIcon(getLeafIcon());
        } else if (expanded) {
            setIcon(getOpenIcon());
        } else {
            setIcon(getClosedIcon());
        }

        // 簡略名のアイコン設定
        if (nodeName != null) {
            // Special node names override the structural icon: ".." shows the closed icon and
            // "Relation" shows the relation icon.
            if (nodeName.equals("..")) {
                setIcon(getClosedIcon());
            }
            if (nodeName.equals("Relation")) {
                setIcon(IconProvider.getRelationIcon());
            }
        }

        if (value instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject != null && userObject instanceof ModelRef) {
                UElement element = ((ModelRef) userObject).getElement();
                List tags;
                // With no element the reference stands for a presentation alone and the icon
                // follows its kind; otherwise the icon follows the element.
                if(element == null){
                    IUPresentation presentation = ((ModelRef) userObject).getPresentation();
                    if (presentation instanceof IMMTopicPresentation) {
                        setIcon(IconProvider.getTopicIcon());
                    } else if (presentation instanceof ITextPresentation) {
                        setIcon(IconProvider.getTextIcon());
                    } else if (presentation instanceof IImagePresentation) {
                        setIcon(IconProvider.getImageIcon());
                    } else if (presentation instanceof IObjectPresentation) {
                        // 協調図の場合はアイコンが異なるため
                        if(presentation.getDiagram().getDiagramType().equals("Collaboration Diagram")){
                            // Objects on a diagram whose type string is exactly "Collaboration
                            // Diagram" get a separate icon.
                            setIcon(IconProvider.getCollaborationObjectIcon());
                        }else{
                            setIcon(IconProvider.getObjectIcon());
                        }
                    } else {
                        // Fallback for other presentations: the icon comes from the presentation's
                        // model, and a typed UProperty also gets formatter text that replaces the
                        // name set earlier.
                        UModelElement model = presentation.getModel();
                        setIcon(IconProvider.getIcon(model, true));
                        if(model instanceof UProperty){
                            UProperty property = (UProperty)model;
                            if(property.getType() != null){
                                setText(getTextFormatter().formatProperty((ModelRef)userObject, property));
                            }
                        }
                    }
                    tags = HyperlinkUtil.getHyperlinks(presentation);
                }else{
                    if(element instanceof UClassifier){
                        // A classifier also reaches the else branch below, since it is not a
                        // UTaggedValue, so applyClassifier runs in addition to the element icon.
                        applyClassifier((UClassifier)element);
                    }
                    if(element instanceof UTaggedValue){
                        // A tagged value shows the use case description icon and label only when
                        // built-in templates exist; otherwise it keeps the icon and text already
                        // set.
                        if(UCDescriptionTemplate.getBuiltInTemplates().size() != 0){
                            setIcon(IconProvider.getUseCaseDescriptionIcon());
                            setText(AppContext2.getResources().getString("uml.usecase_description.label"));
                        }
                    }else {
                        setIcon(IconProvider.getIcon(element));
                    }
                    tags = HyperlinkUtil.getHyperlinks(element);
                }
                
                // tags is assigned in both branches above; a non-empty list shows the hyperlink
                // icon in the side label.
                if(!tags.isEmpty()){
                    linkIconLabel.setIcon(IconProvider.getHyperlinkIcon());
                }
            }
            
            // Checked after every model-based icon, so a root node always shows the root icon.
            if (((DefaultMutableTreeNode) value).isRoot()) {
                setIcon(IconProvider.getRootIcon());
            }
            
        }

        // Stores the selection state in the inherited field before the composite is laid out and
        // returned.
        this.selected = sel;
        rendererComponent.doLayout();
        return rendererComponent;
        
    }
    
    /**
     * Multi-line names of action and subactivity states are joined with spaces, and image
     * presentations are named by a label plus location and size in the form "label(x y width
     * height)". Other nodes keep the converted text.
     */
    private String refineNodeText(Object value, String text) {
        String nodeName = text;
        if (value instanceof JomtTreeNode) {
            // The user object is cast to ModelRef without a check, so any JomtTreeNode passed here
            // must hold a ModelRef.
            IUPresentation p = ((ModelRef) ((JomtTreeNode) value).getUserObject()).getPresentation();
            if (p != null) {
                if (p.getModel() instanceof UActionState) {
                    nodeName = nodeName.replaceAll("\n", " ");
                } else if (p.getModel() instanceof USubactivityState) {
                    nodeName = nodeName.replaceAll("\n", " ");
                } else if (p instanceof IImagePresentation) {
                    StringBuilder nodeNameSb = new StringBuilder();
                    Pnt2d startPoint = ((IImagePresentation) p).getLocation();
                    ButtonIcon image = ((IImagePresentation) p).getImage();
                    nodeNameSb.append(translate("uml.image_presentation.label"));
                    nodeNameSb.append("(");
                    nodeNameSb.append(startPoint.getX());
                    nodeNameSb.append(" ");
                    nodeNameSb.append(startPoint.getY());
                    nodeNameSb.append(" ");
                    nodeNameSb.append(image.getImageWidth());
                    nodeNameSb.append(" ");
                    nodeNameSb.append(image.getImageHeight());
                    nodeNameSb.append(")");
                    nodeName = nodeNameSb.toString();
                }
            }
        }
        return nodeName;
    }

    /**
     * 与えられたIDに対応する文字列返す。
     */
    private static String translate(String key) {
        String translated = AppContext2.getResources().getString(key);
        // Falls back to the key itself when no resource text exists.
        return translated != null ? translated : key;
    }
}

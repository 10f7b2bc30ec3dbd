/*
 * Changes the font color of the selected diagram elements inside one store transaction. The color
 * comes either from a color name given as the argument, which is parsed once, or from a chooser
 * dialog that is pre-filled with the current color when a single label is selected. Targets are
 * either one attribute or operation picked by an "attributeN"/"methodN" argument, or the current
 * diagram selection, which is empty for a read-only diagram. Labels get a name or sub-item color.
 * Other elements get a name color and, unless limited by the flags, sub-item colors or requirement
 * tagged-value colors. The flags and the picked feature are set by setArgumentString, so it must
 * run before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.BaseCommand;
import unnamed.ColorActionListener;
import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;
import unnamed.DiagramElement;
import unnamed.FontColorChooser;

/**
 * フォントの色を変更するコマンド
 *
 */
public class SetFontColorCommand extends BaseCommand {

    /**
     * Fetched again from the current project on every execute; all color writes go through this
     * store's transaction.
     */
    protected EntityStore store;
    /**
     * Stays null until an argument color name parses or the chooser returns a selection; once set,
     * execute skips the dialog and reuses this color.
     */
    protected ColorHandler colorHandler;

    /**
     * Set only by selectModelFeature; when non-null it becomes the sole target, and
     * selectedPresentation is the presentation whose sub-item color is changed for it.
     */
    private Object selectedObject = null;
    private IUPresentation selectedPresentation = null;

    // タイトルのみ変更
    private boolean titleOnlyWhenSelected = AppContext.ViewList.getBoolean(
            "basic.set_font_color_for_title_only_when_the_frame_is_selected");

    /**
     * Each flag is set by its own argument keyword; separate calls can set more than one, and
     * setRequireColor then gives nameOnly the highest precedence, then text, then id.
     */
    private boolean nameOnly = false;
    private boolean requirementIdOnly = false;
    private boolean requirementTextOnly = false;

    protected ColorHandler[] defaultColors
            = PresentationViewBase.COLORS;

    /**
     * 引数文字列を設定する
     * @param str 対象の指定または色の名前
     */
    @Override
    public void setArgumentString(String str) {
        // Keywords are checked first, then feature selectors, and any other string is treated as a
        // color name. For example, "method1" selects the second behavioral feature of the first
        // selected classifier, while "blue" only reaches setColorFromName when selectModelFeature
        // returns false.
        if (str != null) {
            if (str.equals("name")) {
                nameOnly = true;
            } else if (str.equals("requirement_id")) {
                requirementIdOnly = true;
            } else if (str.equals("requirement_text")) {
                requirementTextOnly = true;
            } else if (!selectModelFeature(str)) {
                setColorFromName(str);
            }
        }
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        store = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            List allTargets = getSelectedTargets();
            // With nothing to color, the busy indicator is cleared and no dialog is shown.
            if (allTargets.size() == 0) {
                AppContext.BusyIndicator.setBusy(false);
                return;
            }
            if (colorHandler == null) {
                FontColorChooser.setOwner(AppContext.viewManager.getCurrentDiagramView().getComponent());
                Color currentColor = null;
                // The chooser is pre-filled only for a single label target; in every other case it
                // opens with a null color.
                if (allTargets.size() == 1) {
                    Object curTarget = allTargets.get(0);
                    if (curTarget instanceof LabelFigure) {
                        ModelRef ref =
                                ((DiagramElement) curTarget).getModelRef();
                        IUPresentation pres = ref.getPresentation();
                        UElement element = ref.getElement();
                        IUPresentation parent =
                                ((ILabelPresentation) ref.getPresentation()).getCompositeParent();
                        // A label inside a composite reads its style from the composite parent,
                        // which the write loop below also targets.
                        if (parent != null) pres = parent;

                        // Sub-item labels read the "font.color.subitem" style of their element,
                        // with an attribute link mapped to its attribute. Other labels read the
                        // name color. resolveColor leaves the color null when the handler is null.
                        if (JomtUtilities.isSubItem(ref)) {
                            if (element instanceof UAttributeLink) {
                                element = ((UAttributeLink) element).getAttribute();
                            }
                            if (pres.isSupportedStyleKey("font.color.subitem")) {
                                currentColor = resolveColor(currentColor,
                                        ModelUpdater.getSubItemColorHandler(pres, element));
                            }
                        } else {
                            if (pres.isSupportedStyleKey("font.color")) {
                                currentColor = resolveColor(currentColor,
                                        ModelUpdater.getNameColorHandler(pres));
                            }
                        }
                    }
                }
                FontColorChooser chooser = FontColorChooser.create(currentColor,
                        AppContext2.getProperties(), AppContext.ViewList);
                chooser.open();

                // Any result other than 1 ends the command without any model change.
                if (chooser.getResult() != 1) {
                    return;
                }

                colorHandler = chooser.getSelectedColor();

                // メニューから呼び出された場合
                if (colorHandler != null && commandEvent.getSource() instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) commandEvent.getSource();
                    for (int i = 0; i < button.getActionListeners().length; i++) {
                        if (button.getActionListeners()[i] instanceof ColorActionListener) {
                            ColorActionListener listener
                                    = (ColorActionListener) button.getActionListeners()[i];
                            String colorName =
                                    GolfUtilities.toColorName(colorHandler.getColor());
                            listener.setColor(colorName, button);
                            listener.setActionCommand("SetFontColor%" + colorName);
                            break;
                        }
                    }
                }
            }
            // The chooser can confirm with no color selected; nothing is written then.
            if (colorHandler == null) {
                return;
            }

            try {
                // On BadTransactionException the error is shown and the transaction is aborted.
                // Other exceptions abort the transaction and are rethrown to the outer catch,
                // which shows them.
                store.beginTransaction();
                for (int i = 0; i < allTargets.size(); i++) {
                    Object curTarget = allTargets.get(i);
                    // Like the pre-fill step, a label writes to its composite parent when it has
                    // one. A sub-item without an element first gets a tagged value created for it.
                    // An ER subtype relationship colors its discriminator attribute.
                    if (curTarget instanceof LabelFigure) {
                        ModelRef ref =
                                ((LabelFigure) curTarget).getModelRef();
                        UElement element = ref.getElement();
                        IUPresentation pres = ref.getPresentation();
                        IUPresentation parent =
                                ((IJomtPresentation) ref.getPresentation()).getCompositeParent();
                        if (parent != null) {
                            pres = parent;
                        }
                        if (JomtUtilities.isSubItem(ref)) {
                            if (element == null) {
                                element = getOrCreateElement(ref);
                            }
                            if (element instanceof UAttributeLink) {
                                element = ((UAttributeLink) element).getAttribute();
                            } else if (element instanceof ERSubtypeRelationship) {
                                element = ((ERSubtypeRelationship) element).getDiscriminatorAttribute();
                            }
                            pres.setSubItemFontColor(element, colorHandler);
                        } else {
                            pres.setNameFontColor(colorHandler);
                        }
                    } else if (((curTarget instanceof UAttribute) ||
                            (curTarget instanceof UOperation))) {
                        // These are the attribute or operation objects chosen by
                        // selectModelFeature, so selectedPresentation is non-null here.
                        UElement element = (UElement) curTarget;
                        selectedPresentation.setSubItemFontColor(element, colorHandler);
                    } else if (curTarget instanceof DiagramElement) {
                        ModelRef ref = ((DiagramElement) curTarget)
                                .getModelRef();
                        IUPresentation pres = ref.getPresentation();
                        // Requirement presentations are handled by setRequireColor. Others always
                        // get the name color, and get sub-item colors too unless
                        // titleOnlyWhenSelected or nameOnly is set.
                        if (pres instanceof IRequirementPresentation) {
                            setRequireColor(pres);
                        } else {
                            pres.setNameFontColor(colorHandler);
                            if (titleOnlyWhenSelected || nameOnly) {
                                continue;
                            }
                            pres.setSubItemFontColor(colorHandler);
                        }
                    }
                }
                store.commitTransaction();
                AppContext.BusyIndicator.setBusy(false);
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
            } catch (Exception e) {
                store.abortTransaction();
                throw e;
            } finally {
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Branches are tried in order. For example, with both nameOnly and requirementIdOnly set, only
     * the name color changes. With no flag set, the name is colored, and the text and id tagged
     * values are colored too unless titleOnlyWhenSelected is set.
     */
    private void setRequireColor(IUPresentation pres) {
        if (nameOnly) {
                pres.setNameFontColor(colorHandler);
        } else if (requirementTextOnly) {
                setTaggedValueColor(pres, "jude.require.text");
        } else if (requirementIdOnly) {
                setTaggedValueColor(pres, "jude.require.id");
        } else {
                pres.setNameFontColor(colorHandler);
            if (titleOnlyWhenSelected) {
                return;
            }
            setTaggedValueColor(pres, "jude.require.text");
            setTaggedValueColor(pres, "jude.require.id");
        }
    }

    /**
     * The element's name comes from the reference object, and a tagged value with that key and an
     * empty value is set on the model only when it is missing, before it is read back.
     */
    private UElement getOrCreateElement(ModelRef ref) {
        String key = ref.getObject().toString();
        IUPresentation pres = ref.getPresentation();
        if (pres.getModel().getTaggedValue(key) == null) {
            ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(pres.getModel())).setTaggedValue(key, "");
        }
        return pres.getModel().getTaggedValue(key);
    }

    private void setTaggedValueColor(IUPresentation pres, String key) {
        // The tagged value is created with an empty value when missing, so that a sub-item color
        // can be attached to it. This runs inside the caller's transaction.
        UTaggedValue tag = pres.getModel().getTaggedValue(key);
        if (tag == null) {
            ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(pres.getModel())).setTaggedValue(key, "");
            tag = pres.getModel().getTaggedValue(key);
        }
        pres.setSubItemFontColor(tag, colorHandler);
    }

    /**
     * Returns the handler's color, or passes currentColor through unchanged when the handler is
     * null.
     */
    private Color resolveColor(Color currentColor, ColorHandler handler) {
        if (handler != null)
        {
            currentColor = handler.getColor();
        }
        return currentColor;
    }

    protected List getSelectedTargets() {
        List allTargets = new ArrayList();
        // A feature picked by the argument takes priority over the diagram selection.
        if (selectedObject != null) {
            allTargets.add(selectedObject);
            return allTargets;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // A read-only diagram yields an empty list, which makes execute return before the dialog.
        if (TaggedValueUtil.isReadOnly(view.getDiagram())) {
            return allTargets;
        }
        return ModelUpdater.collectTargets(view.getSelectionModel().getSelectedElements());
    }

    /**
     * Only the first selected model is examined, and only when it is a classifier. The index is
     * zero-based into the structural or behavioral feature list, and an out-of-range index makes
     * List.get throw IndexOutOfBoundsException.
     */
    private boolean selectModelFeature(String str) {
        Object[] objs = AppContext.viewManager.getCurrentDiagramView()
                                              .getSelectedModels();
        if (objs.length == 0) {
            return false;
        }

        ModelRef ref = (ModelRef) objs[0];
        UElement element = ref.getElement();

        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;

            int index = parseSuffixIndex(str, "attribute");
            if (index != -1) {
                List attributes = classifier.getStructuralFeatures();
                selectedObject = attributes.get(index);
                selectedPresentation = ref.getPresentation();
                return true;
            }

            index = parseSuffixIndex(str, "method");
            if (index != -1) {
                List methods = classifier.getBehavioralFeatures();
                selectedObject = methods.get(index);
                selectedPresentation = ref.getPresentation();
                return true;
            }

        }

        return false;
    }

    private int parseSuffixIndex(String str, String selection) {
        int ret = -1;
        int pos = str.indexOf(selection);
        if (pos != -1) {
            // The number is read from the position just after the selection word's length, counted
            // from the start: "attribute3" gives 3. A non-numeric suffix throws
            // NumberFormatException.
            ret = Integer.parseInt(str.substring(selection.length()));
        }

        return ret;
    }

    private void setColorFromName(String name) {
        // 引数が色名の場合最初にその色を決定
        Color c = GolfUtilities.parseColor(name);
        // An unparsable name leaves colorHandler unchanged, so execute falls back to the dialog.
        if (c != null) {
            colorHandler = ColorStyleFactory.getInstance().getHandler(c);
        }
    }
}

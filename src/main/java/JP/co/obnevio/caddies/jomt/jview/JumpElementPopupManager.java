/*
 * Builds the project view's jump popup menu for a selected model element, topic, text presentation
 * or tagged value. buildPopupMenu maps the selection's type to a menu resource key, takes the menu
 * for that key from menuCache, creating it once through MenuFactory, and then clears and refills
 * two submenus: the structure-tree jump item with "ShowInStructTree%id" entries and the
 * related-diagram item with "OpenModelFromPrj%id" entries. Because one menu object per key is
 * reused, every fill starts with removeAll on the submenu it changes. Finally the jump item is
 * enabled or disabled by the selection's type.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.MenuFactory;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierKindUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.DiagramOpenChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.DiagramActionSource;
import unnamed.ElementActionSource;
import unnamed.MenuComponent;
import unnamed.PopupMenuComponent;

/**
 * プロジェクトビューのジャンプ用ポップアップメニュー管理クラス。
 */
public class JumpElementPopupManager {

    /////////////////////////////////////////////
    // フィールド
    /////////////////////////////////////////////

    /**
     * リソース。
     */
    private PropertyStore resources;

    /**
     * ポップアップメニューファクトリ。
     */
    private MenuFactory menuFactory;

    /**
     * ポップアップメニューのキャッシュ。
     */
    private Map menuCache = new HashMap();

    /////////////////////////////////////////////
    // コンストラクタ
    /////////////////////////////////////////////

    /**
     * コンストラクタ。
     */
    public JumpElementPopupManager() {
    	// The field has no initializer, so this branch always runs. Without a resource store the
    	// constructor fails immediately, because the "none" item and the labels read from it.
    	if (resources == null) {
	        // The resource store is kept in a field because createNoneItem reads the "none" label
	        // from it on every fill.
	        resources = AppContext2.getResources();
	        if (resources == null) {
	            throw new RuntimeException("resource not found");
	        }
    	}
        // The jump menus are defined with the other menus (resource "menu").
        menuFactory = new MenuFactory(ProjectView.getMenuResource());
    }

    /////////////////////////////////////////////
    // privateメソッド
    /////////////////////////////////////////////

    /**
     * ポップアップメニュー取得。
     * @param resourceKey ポップアップメニュー用リソースキー
     * @return メニュー
     */
    private MenuComponent getCachedMenu(String resourceKey) {
        // One menu is kept per resource key, so the same component is returned on later calls and
        // its submenus still hold the items from the last fill until they are cleared.
        MenuComponent menu = (MenuComponent)menuCache.get(resourceKey);
        if (menu == null) {
            menu = menuFactory.createMenu(resourceKey);
            menuCache.put(resourceKey, menu);
        }
        return menu;
    }

    /////////////////////////////////////////////
    // publicメソッド
    /////////////////////////////////////////////

    /**
     * ポップアップメニュー作成。
     * @param selectedValue 選択要素
     * @return メニュー
     */
    public MenuComponent buildPopupMenu(Object selectedValue) {
        // A selection of an unsupported type yields the empty key.
        String resourceKey = getSearchPanelKey(selectedValue);
        MenuComponent menu = getCachedMenu(resourceKey);
        // The checks run in this order, so a value matching several types is handled by the first
        // matching branch only.
        if (selectedValue instanceof UModelElement) {
            addJumpItems((UModelElement)selectedValue, menu);
        } else if (selectedValue instanceof IMMTopicPresentation) {
            addTopicItems((IMMTopicPresentation)selectedValue, menu);
        } else if (selectedValue instanceof ITextPresentation) {
            addTextPresentationItems((ITextPresentation)selectedValue, menu);
        } else if (selectedValue instanceof UTaggedValue) {
            if (hasCreateDescription((UTaggedValue)selectedValue)) {
            	addTaggedValueItems((UTaggedValue)selectedValue, menu);
            } else {
            	// Without a "create_description" tag on its owner, a tagged value is treated like
            	// its owning element; with no owner the method returns null instead of a menu.
            	UModelElement me = ((UTaggedValue)selectedValue).getInvTaggedValue();
            	if (me == null) {
            		return null;
            	}
            	addJumpItems(me, menu);
            }
        }
        // The jump item is enabled per selection even when its submenu was filled, e.g. a
        // UDataType still gets its entries but the item is disabled.
        if (menu instanceof PopupMenuComponent) {
            JMenuItem item = MenuFactory.findMenuItem((((PopupMenuComponent)menu).getComponent())
                    .getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
            if (item != null) {
                item.setEnabled(isJumpTarget(selectedValue));
            }
        }
        return menu;
    }

    /**
     * ジャンプ可能判定。
     * @param selectedValue 選択要素
     * @return true：ジャンプ可能
     */
    protected boolean isJumpTarget(Object selectedValue) {
        // Accepted: packages, classifiers other than classifier-in-state, classifier roles, data
        // types and signals, plus attributes, operations, diagrams and tagged values; topic
        // presentations are accepted separately, anything else is rejected.
        if (selectedValue instanceof UPackage ||
            ((selectedValue instanceof UClassifier) &&
                    (!(selectedValue instanceof UClassifierInState) &&
                    !(selectedValue instanceof UClassifierRole) &&
                    !(selectedValue instanceof UDataType) &&
                    !(selectedValue instanceof USignal)
                    )) ||
            (selectedValue instanceof UAttribute) ||
            (selectedValue instanceof UOperation) ||
            (selectedValue instanceof UDiagram) ||
            (selectedValue instanceof UTaggedValue)
        ) {
            return true;
        } else if (selectedValue instanceof IMMTopicPresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * タグ付き値の所有要素が "create_description" タグを持つか判定。
     * @param tv タグ付き値
     * @return true：持つ
     */
    private boolean hasCreateDescription(UTaggedValue tv) {
    	// True only when the owning element has a simple wrapper and that wrapper has a
    	// "create_description" tagged value.
    	SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(tv.getInvTaggedValue());
    	if (sme != null) {
    		if(sme.getTaggedValue("create_description")!=null) {
    			return true;
    		}
    	}
		return false;
	}

    /////////////////////////////////////////////
    // privateメソッド
    /////////////////////////////////////////////

    /**
     * 検索パネルキー取得。
     * @param selectedValue 選択要素
     * @return メニューキー
     */
    private String getSearchPanelKey(Object selectedValue) {
        // Diagrams get their own menu key; other model elements and text presentations share the
        // plain search panel key.
        if (selectedValue instanceof UModelElement) {
            if (selectedValue instanceof UDiagram) {
                return "projectview.popupmenu.search_panel_diagram";
            } else {
                return "projectview.popupmenu.search_panel";
            }
        } else if (selectedValue instanceof ITextPresentation) {
            return "projectview.popupmenu.search_panel";
        } else if (selectedValue instanceof UTaggedValue) {
        	// A tagged value whose owner carries "create_description" gets the use-case menu key,
        	// matching the branch buildPopupMenu takes for it.
        	if(hasCreateDescription((UTaggedValue)selectedValue)) {
        		return "projectview.popupmenu.search_panel_uc";
        	} 
            if (selectedValue instanceof UDiagram) {
                return "projectview.popupmenu.search_panel_diagram";
            } else {
                return "projectview.popupmenu.search_panel";
            }
        }
        // Any other selection, including null, falls through to the empty key.
        return "";
    }
    /**
     * ジャンプメニュー追加。
     * @param me UMLモデル要素
     * @param menu メニュー
     */
    private void addJumpItems(UModelElement me, MenuComponent menu) {
        if (menu == null || me == null) {
            return;
        }
        // The menu must be a PopupMenuComponent, otherwise this cast throws; a submenu missing
        // from it is found as null and the helpers below skip it.
        JPopupMenu popupMenu = ((PopupMenuComponent)menu).getComponent();
        // ツリーからジャンプ
        JMenuItem item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree");
        // The structure-tree submenu lists the element itself followed by elements that refer to
        // it.
        addStructureTreeItems(me, item);
        // ダイアグラムを開く
        item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram");
        // The related-diagram submenu lists diagrams where the element or its referrers are shown.
        addPresentationsToItem(me, item);
    }
    /**
     * テキストプレゼンテーション項目追加。
     * @param textPresentation テキストプレゼンテーション
     * @param menu メニュー
     */
    private void addTextPresentationItems(ITextPresentation textPresentation, MenuComponent menu) {
        if (menu == null) {
            return;
        }
        JPopupMenu popupMenu = ((PopupMenuComponent)menu).getComponent();
        // A text presentation has no structure-tree target, so that submenu holds only the
        // disabled "none" entry.
        JMenuItem item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree");
        addNoneItem(item);
        item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram");
        // Only the presentation's own diagram is listed here; it must have a diagram, since
        // addOpenDiagramItem reads its name.
        if (item != null) {
            item.removeAll();
            addOpenDiagramItem(textPresentation, item);
        }
    }
    /**
     * トピック項目追加。
     * @param topic トピック
     * @param menu メニュー
     */
    private void addTopicItems(IMMTopicPresentation topic, MenuComponent menu) {
        if (menu == null) {
            return;
        }
        JPopupMenu popupMenu = ((PopupMenuComponent)menu).getComponent();
        // ツリーからジャンプ
        JMenuItem item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree");
        // The structure-tree submenu gets a single entry for the topic itself.
        addTopicPresentationsToItem(topic, item);
        // ダイアグラムを開く
        item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram");
        // The topic must also be an IUPresentation for this cast, and its diagram is listed as the
        // only entry.
        if (item != null) {
            item.removeAll();
            addOpenDiagramItem((IUPresentation)topic, item);
        }
    }

    /**
     * タグ付き値項目追加。
     * @param tv タグ付き値
     * @param menu メニュー
     */
    private void addTaggedValueItems(UTaggedValue tv, MenuComponent menu) {
    	if (menu == null) {
    		return;
    	}
    	JPopupMenu popupMenu = ((PopupMenuComponent)menu).getComponent();

		// sme and utv cannot be null here, because buildPopupMenu only calls this after
		// hasCreateDescription found both on the same owner.
		SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(tv.getInvTaggedValue());
		UTaggedValue utv = sme.getTaggedValue("create_description");

		// Only the structure-tree submenu is refilled on this path; the related-diagram submenu is
		// left as the menu was created.
		if (utv != null) {
			JMenuItem item = MenuFactory.findMenuItem(popupMenu.getSubElements(),
                    "projectview.popupmenu.item.jump_in_structure_tree");
			addTaggedValueToItem(utv, item);
		}
    }

    /**
     * プレゼンテーション項目追加。
     * @param me UMLモデル要素
     * @param item メニュー項目
     */
    void addPresentationsToItem(UModelElement me, JMenuItem item) {
        if ((me == null) || (item == null)) {
            return;
        }
        // Clearing first is needed because the submenu belongs to a cached menu and still holds
        // the entries from the previous selection.
        item.removeAll();

        boolean hasItem = false;
        // 自プレゼンテーションを追加
        List presentations = collectPresentations(me);
        for (int i = 0; i < presentations.size(); i++) {
            UPresentation present = (UPresentation)presentations.get(i);
            if (isDiagramOpenable(present)) {
                addOpenDiagramItem(present, item);
                hasItem = true;
            }
        }
        // 参照プレゼンテーションを追加
        List refers = collectTypePresentations(me);
        for (int i = 0; i < refers.size(); i++) {
            UPresentation present = (UPresentation)refers.get(i);
            if (isDiagramOpenable(present)) {
                addOpenReferDiagramItem(present, item);
                hasItem = true;
            }
        }
        // 参照クラスプレゼンテーションを追加
        List classiferList = collectClassifierPresentations(me);
        for (int i = 0; i < classiferList.size(); i++) {
            UPresentation present = (UPresentation)classiferList.get(i);
            if (isDiagramOpenable(present)) {
                addOpenReferDiagramItem(present, item);
                hasItem = true;
            }
        }
        // プレゼンテーションなし
        if (!hasItem) {
            // The disabled "none" entry keeps the submenu from being empty when no diagram
            // qualified.
            item.add(createNoneItem());
        }
    }

    /**
     * トピックプレゼンテーション項目追加。
     * @param top トピック
     * @param item メニュー項目
     */
    private void addTopicPresentationsToItem(IMMTopicPresentation top, JMenuItem item) {
        if ((top == null) || (item == null)) {
            return;
        }
        item.removeAll();

        addShowTopicItem(top, item);
    }

    /**
     * 構造ツリージャンプ項目追加。
     * @param me UMLモデル要素
     * @param item メニュー項目
     */
    void addStructureTreeItems(UModelElement me, JMenuItem item) {
        if ((me == null) || (item == null)) {
            return;
        }
        // Cleared for the same reason as in addPresentationsToItem: the menu is cached and reused.
        item.removeAll();

        // 自要素を追加
        addShowElementItem(me, item);
        // 要素に参照されている要素を追加
        if (me instanceof UClassifier) {
            // フィーチャや操作の引数
            List list = ((UClassifier)me).getTypeInv();
            // Elements typed by this classifier are added as referrers: features directly, and
            // parameters through the operation or other behavioural feature that owns them.
            for (int i = 0; i < list.size(); i++) {
                UModelElement obj = (UModelElement)list.get(i);
                if (obj instanceof UFeature) {
                    UFeature feature = (UFeature)obj;
                    // Attributes that act as association ends are skipped; every other feature,
                    // including operations, is listed.
                    if (!(feature instanceof UAttribute) ||
                        (((UAttribute)feature).getAssociationEnd()
                                                     == null)) {
                        addShowReferItem(feature, item);
                    }
                } else if (obj instanceof JUParameter) {
                    UBehavioralFeature beFeature =
                        ((JUParameter)obj).getBehavioralFeature();
                    if (beFeature != null) {
                        addShowReferItem(beFeature, item);
                    }
                }
            }
            // テンプレートや汎化から関連する別モデル要素参照を加える
            List elements = collectRelatedElements(((UClassifier)me));
            for (int i = 0; i < elements.size(); i++) {
                // This cast holds because collectRelatedElements only ever adds UClassifier
                // instances.
                addShowReferItem((UClassifier)elements.get(i), item);
            }
        }
    }

    /**
     * 関連要素を取得する（テンプレートパラメータ、汎化、テンプレート束縛から）。
     * @param classifier classifier
     * @return 要素
     */
    private List collectRelatedElements(UClassifier classifier) {
        // Gathers classifiers linked to this one in three ways, each added once because of the
        // contains checks: templates it is a default for, namespaces of its subclasses, and
        // elements bound through it.
        List list = new ArrayList();
        // テンプレートパラメータからテンプレートを取得
        List templates = classifier.getDefaultInv();
        for (int i = 0; i < templates.size(); i++) {
            // Example: if this classifier is the default of parameter X of template T, the chain
            // parameteredElement, owning parameter, signature, template yields T, which is added
            // when T is a classifier.
            UTemplateParameter param = (UTemplateParameter)templates.get(i);
            if (param instanceof UClassifierTemplateParameter) {
                UClassifier parameteredElement =
                    ((UClassifierTemplateParameter)param)
                    .getOwnedParameteredElement();
                // Each step of the chain may be null, and a null anywhere makes the template null
                // so nothing is added.
                UTemplateParameter owningParam =
                    parameteredElement != null ?
                    parameteredElement.getOwningParameter() : null;
                UTemplateSignature signature =
                    owningParam != null ? owningParam.getSignatrue() : null;
                UTemplateableElement template =
                    signature != null ? signature.getTemplate() : null;
                if (template instanceof UClassifier) {
                    if (!list.contains(template)) {
                        list.add(template);
                    }
                }
            }
        }
        // 汎化の子要素の名前空間を取得
        List list1 = classifier.getSpecializations();
        for (int i = 0; i < list1.size(); i++) {
            UModelElement modelElement = (UModelElement)list1.get(i);
            if (modelElement instanceof UGeneralization) {
                UGeneralization general = (UGeneralization) modelElement;
                // The wrapper is used only to read the child of the generalization whose parent is
                // this classifier.
                SimpleGeneralization simpleGeneralization = new SimpleGeneralization(null, general);
                UModelElement generation = simpleGeneralization.getChild();
                   if (generation instanceof UClassifier) {
                    // Only a child whose namespace is itself a classifier contributes, and it is
                    // that enclosing classifier that is added, not the child.
                    UNamespace namespace = generation.getNamespace();
                    if (namespace instanceof UClassifier) {
                        if (!list.contains(namespace)) {
                            list.add(namespace);
                        }
                    }
                }
            }
        }
        // テンプレート束縛から束縛要素を取得
        List actuals = classifier.getActualInv();
        for (int i = 0; i < actuals.size(); i++) {
            UTemplateParameterSubstition subst =
                (UTemplateParameterSubstition)actuals.get(i);
            // For each substitution that uses this classifier as an actual argument, the element
            // bound by that binding is added if it is a classifier.
            UTemplateBinding binding =
                subst != null ? subst.getTemplateBinding() : null;
            UTemplateableElement templateable =
                binding != null ? binding.getBoundElement() : null;
            if (templateable instanceof UClassifier) {
                if (!list.contains(templateable)) {
                    list.add(templateable);
                }
            }
        }
        return list;
    }

    /**
     * 「なし」項目追加。
     * @param item メニュー項目
     */
    private void addNoneItem(JMenuItem item) {
        if (item == null) {
            return;
        }
        // Replaces whatever the cached submenu held with the single disabled entry.
        item.removeAll();
        item.add(createNoneItem());
    }

    /**
     * タグ付き値項目追加。
     * @param tv タグ付き値
     * @param item メニュー項目
     */
    private void addTaggedValueToItem(UTaggedValue tv, JMenuItem item) {
        if ((tv == null) || (item == null)) {
            return;
        }
        item.removeAll();

        addShowTaggedValueItem(tv, item);
    }

    /**
     * ダイアグラムを開けるか判定。
     * @param present プレゼンテーション
     * @return true：開ける
     */
    private boolean isDiagramOpenable(UPresentation present) {
        // The presentation must be non-null; one without a diagram counts as not openable.
        UDiagram diagram = present.getDiagram();
        if ((diagram != null) && DiagramOpenChecker.getInstance().canOpen(diagram)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ダイアグラムを開く項目追加（プレゼンテーション）。
     * @param pres プレゼンテーション
     * @param item メニュー項目
     */
    private void addOpenDiagramItem(IUPresentation pres, JMenuItem item) {
        UDiagram diagram = pres.getDiagram();
        String type = "OpenModelFromPrj";
        // The command is the type and the presentation id joined by '%', e.g.
        // "OpenModelFromPrj%42" for id 42; the diagram must be non-null for the label.
        String value = type + '%' + pres.getId();
        DiagramActionSource actionSource = AppContext.ShapeFactory.createDiagramSource(diagram);
        item.add(MenuFactory.createMenuItem(diagram.getNameString(), value, actionSource));
    }

    /**
     * ダイアグラムを開く項目追加（参照先）。
     * @param pres プレゼンテーション
     * @param item メニュー項目
     */
    private void addOpenReferDiagramItem(IUPresentation pres, JMenuItem item) {
        UDiagram diagram = pres.getDiagram();
        // The suffix marks entries reached through a referring element; lookupLabel falls back to
        // the key itself when no text is defined.
        String name = diagram.getNameString()
                + lookupLabel(
                        "projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
        String type = "OpenModelFromPrj";
        String value = type + '%' + pres.getId();
        DiagramActionSource actionSource = AppContext.ShapeFactory.createDiagramSource(diagram);
        item.add(MenuFactory.createMenuItem(name, value, actionSource));
    }

    /**
     * 構造ツリージャンプ項目追加（トピック）。
     * @param top トピックプレゼンテーション
     * @param item メニュー項目
     */
    private void addShowTopicItem(IMMTopicPresentation top, JMenuItem item) {
        String type = "ShowInStructTree";
        // Structure-tree entries use "ShowInStructTree%" plus the id, the same form as the diagram
        // entries but with a different type.
        String value = type + '%' + top.getId();
        ElementActionSource actionSource = new ElementActionSource(ElementSourceProvider.forTopic());
        item.add(MenuFactory.createMenuItem(top.getLabel(), value, actionSource));
    }

    /**
     * 構造ツリージャンプ項目追加（要素）。
     * @param me UMLモデル要素
     * @param item メニュー項目
     */
    private void addShowElementItem(UModelElement me, JMenuItem item) {
        String type = "ShowInStructTree";
        // The entry label is the element's own name with no suffix, unlike addShowReferItem.
        String value = type + '%' + me.getId();
        ElementActionSource actionSource = new ElementActionSource(ElementSourceProvider.forElement(me));
        item.add(MenuFactory.createMenuItem(me.getNameString(), value, actionSource));
    }

    /**
     * 構造ツリージャンプ項目追加（参照要素）。
     * @param me UMLモデル要素
     * @param item メニュー項目
     */
    private void addShowReferItem(UModelElement me, JMenuItem item) {
        // Same command as addShowElementItem, with the refer suffix added to the label.
        String name = me.getNameString()
                + lookupLabel(
                        "projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
        String type = "ShowInStructTree";
        String value = type + '%' + me.getId();
        ElementActionSource actionSource = new ElementActionSource(ElementSourceProvider.forElement(me));
        item.add(MenuFactory.createMenuItem(name, value, actionSource));
    }

    /**
     * 構造ツリージャンプ項目追加（タグ付き値）。
     * @param tv タグ付き値
     * @param item メニュー項目
     */
    private void addShowTaggedValueItem(UTaggedValue tv, JMenuItem item) {
        String type = "ShowInStructTree";
        String value = type + '%' + tv.getId();
        ElementActionSource actionSource = new ElementActionSource(ElementSourceProvider.forElement(tv));
        // The label is the use-case description text from resources, not the tagged value's name.
        item.add(MenuFactory.createMenuItem(lookupLabel("uml.usecase_description.label"), value, actionSource));
    }

    /**
     * プレゼンテーション収集。
     * @param me UMLモデル要素
     * @return 収集プレゼンテーションリスト
     */
    protected List collectPresentations(UModelElement me) {
        // getNonAnchorPresentations returns a new list, so adding to it below does not change the
        // element's own presentation list.
        List list = getNonAnchorPresentations(me);
        if (me instanceof UClassifier) {
            UClassifier classifier = (UClassifier) me;
            // Non object-flow classifiers add presentations of their instances and of elements
            // based on them; object-flow classifiers add their object flow states' presentations
            // instead.
            if (!ClassifierKindUtil.isObjectFlowType(classifier) && !ClassifierKindUtil.isObjectFlowStateType(classifier)) {
                // 同じクラスの項目
                list.addAll(collectPresentationsOf(classifier.getClassifierInv()));
                // 同じベースの項目
                list.addAll(collectPresentationsOf(classifier.getBaseInv()));
            } else {
                // オブジェクトフロー
                list.addAll(collectObjectFlowPresentations(classifier));
            }
        }
        // 属性、操作はオーナーのプレゼンテーションを使う(アンカー除く)
        if ((me instanceof UAttribute) || (me instanceof UOperation)) {
            // Attributes and operations replace the list entirely with their owner's non-anchor
            // presentations, discarding what was gathered above.
            list = getNonAnchorPresentations(((UFeature)me).getOwner());
        }
        // トランジションの場合、内部遷移を持つステートのプレゼンテーションを使う(アンカー除く)
        if (me instanceof UTransition) {
            // A transition that is internal to a state uses that state's presentations; other
            // transitions keep their own.
            UState state = ((UTransition)me).getInternalTransitionInv();
            if (state != null) {
                list = getNonAnchorPresentations(state);
            }
        }
        return list;
    }

    /**
     * 参照プレゼンテーション収集。
     * @param me UMLモデル要素
     * @return 収集プレゼンテーションリスト
     */
    private List collectTypePresentations(UModelElement me) {
        List list = new ArrayList();
        if (me instanceof UClassifier) {
            UClassifier classifier = (UClassifier) me;
            if (!ClassifierKindUtil.isObjectFlowType(classifier) && !ClassifierKindUtil.isObjectFlowStateType(classifier)) {
                // Collects diagrams where elements typed by this classifier, or their owners, are
                // shown; object-flow classifiers give an empty list.
                list.addAll(collectPresentationsOf(classifier.getTypeInv()));
            }
        }
        return list;
    }

    /**
     * 関連要素のプレゼンテーションを取得する。
     * @param classifier classifier
     * @return プレゼンテーションリスト
     */
    private List collectClassifierPresentations(UModelElement classifier) {
        List list = new ArrayList();
        if (classifier instanceof UClassifier) {
            UClassifier classfier = (UClassifier) classifier;
            if (!ClassifierKindUtil.isObjectFlowType(classfier) && !ClassifierKindUtil.isObjectFlowStateType(classfier)) {
                // Here all presentations of each related classifier are taken, with no anchor or
                // path filter.
                List list1 = collectRelatedElements((UClassifier)classifier);
                for (int i = 0; i < list1.size(); i++) {
                    list.addAll(((UClassifier)list1.get(i)).getPresentations());
                }
            }
        }
        return list;
    }

    /**
     * アンカーを除くプレゼンテーション取得。
     * @param me UMLモデル要素
     * @return リスト
     */
    private List getNonAnchorPresentations(UModelElement me) {
        // Association-class anchors and association paths are dropped; a null element gives an
        // empty list.
        List list = new ArrayList();
        if (me != null) {
            List allpresents = me.getPresentations();
            for (int i = 0; i < allpresents.size(); i++) {
                UPresentation pres = (UPresentation)allpresents.get(i);
                if (!(pres instanceof IAssociationClassAnchorPresentation) &&
                        !(pres instanceof IAssociationPathPresentation)) {
                    list.add(pres);
                }
            }
        }
        return list;
    }

    /**
     * プレゼンテーション収集(要素親も)。
     * @param list リスト
     * @return 収集プレゼンテーションリスト
     */
    private Collection collectPresentationsOf(List list) {
        List presents = new ArrayList();
        // Each element must be a UModelElement; its own presentations are added along with those
        // of its owning classifier.
        for (UModelElement me : (List<UModelElement>)list) {
            presents.addAll(me.getPresentations());
            // 実体親
            if (me instanceof UFeature) {
                UClassifier owner = ((UFeature)me).getOwner();
                if (owner != null) {
                    presents.addAll(owner.getPresentations());
                }
            } else if (me instanceof JUParameter) {
                UBehavioralFeature bFeature =
                    ((JUParameter)me).getBehavioralFeature();
                if (bFeature != null) {
                    // For a parameter the owner of its behavioural feature is used.
                    presents.addAll(
                            bFeature.getOwner().getPresentations());
                }
            }
        }
        return presents;
    }

    /**
     * オブジェクトフローのプレゼンテーション(中身は必ず一つ)を収集。
     * @param classifier クラス
     * @return 収集プレゼンテーション。なければ空。
     */
    private Collection collectObjectFlowPresentations(UClassifier classifier) {
        // Each element typed by the classifier is taken to be a UClassifierInState, and only index
        // 0 of its own typed list is read, so each must have at least one entry, an object flow
        // state.
        List types = new ArrayList(classifier.getTypeInv());
        List presents = new ArrayList();
        for (UClassifierInState cis : (List<UClassifierInState>)types) {
            List flowlist = cis.getTypeInv();
            UObjectFlowState ofs = (UObjectFlowState) flowlist.get(0);
            presents.addAll(ofs.getPresentations());
        }
        return presents;
    }

    /**
     * 「なし」項目作成。
     * @return メニュー項目
     */
    private JMenuItem createNoneItem() {
        // A new disabled item is made on every call, since one Swing component can only sit in one
        // menu.
        JMenuItem item = new JMenuItem(resources.getString(
                "projectview.popupmenu.item.none"));
        item.setEnabled(false);
        return item;
    }

    /**
     * 国際化リソースの検索。
     * キーに対応するローカライズ文字列がない場合、入力されたキー文字列をそのまま返す。
     *
     * @param key リソースキー
     * @return ローカライズ文字列
     */
    private String lookupLabel(String key) {
        // Example: a key with no text gives back the key string, so the label is never null.
        String value = AppContext2.getResources().getString(key);
        if (value == null) {
            return key;
        } else {
            return value;
        }
    }

}

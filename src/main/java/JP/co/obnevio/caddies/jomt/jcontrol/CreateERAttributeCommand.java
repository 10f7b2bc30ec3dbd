/*
 * Command that adds an attribute to an ER entity, taken by default from the diagram selection, and
 * then refreshes the foreign keys of entities reached through the entity's identifying and subtype
 * relationships. createFeature calls createAttribute to pick name, domain, primary-key flag and
 * alias, then walks the child relationships recursively, applying stereotype tag values to each
 * foreign key. Subclasses change where the target comes from and how the alias is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

public class CreateERAttributeCommand extends CreateFeatureCommand {
    protected boolean primaryKey = false;
    /**
     * When true, the alias is not derived from the current diagram or from setAlias.
     */
    private boolean aliasDisabled = false;
    private String attributeLabel = null;
    private String alias = null;
    private UClassifier attributeDomain;
    /**
     * @see unnamed.BaseCommand#setArgumentString(java.lang.String)
     */
    @Override
    public void setArgumentString(String arg0) {
        // Only the exact lowercase "pk" marks the new attribute as a primary key; other arguments
        // leave the flag unchanged.
        if("pk".equals(arg0)) {
            primaryKey = true;
        }
    }
    @Override
    protected UFeature createFeature(EntityStore store, UClassifier parent) {
        // With a sibling feature set, the attribute is placed next to it on the side given by
        // insertBefore; otherwise it is appended to the entity.
        UFeature newAttr = createAttribute(store, (EREntity)parent, primaryKey, (ERAttribute)siblingFeature, insertBefore);

        // FK color
        List relations = ((EREntity)newAttr.getOwner()).getChildrenRelationships();
        // Starts from the owning entity's child relationships; only identifying and subtype ones
        // are followed.
        processRelationships(relations);

        return newAttr;
    }

    /**
     * 指定されたリレーションシップのリストの外部キーの色を更新します。
     *
     * @param relations リレーションシップのリスト
     */
    private void processRelationships(List relations) {
        List identifs = filterIdentifyingRelationships(relations);
        updateForeignKeys(identifs);
    }

    /**
     * 指定されたリレーションシップのリストの外部キーの色を更新します。
     *
     * @param identifs リレーションシップの ArrayList
     */
    private void updateForeignKeys(List identifs) {
        // A descent into a child entity happens only when the owner differs from the previous
        // key's owner in this call, e.g. keys owned by A, A, B descend into A once and then into
        // B, while A, B, A descend into A twice.
        EREntity currentEntity = null;
        for(Object o: identifs) {
            if(o instanceof ERRelationship) {
                ERRelationship rel = (ERRelationship) o;
                // 全子エンティティの FK に対して色の切替を行う
                for(int i = 0; i < rel.getFKs().size(); i++) {
                    // Keys are cast to ERAttribute below to read their owning entity.
                    Object obj = rel.getFKs().get(i);
                    JomtUtilities.compareStereotypeAndsetTagValue((UModelElement) obj);
                    // 子エンティティが同じなら、リレーションシップのチェックを次に移す。
                    if(currentEntity != ((ERAttribute)obj).getOwner()) {
                        currentEntity =
                            ((ERAttribute) obj).getOwner();
                        List nextRelations = currentEntity.getChildrenRelationships();
                        List nextIdentifs =
                            filterIdentifyingRelationships(nextRelations);
                        updateForeignKeys(nextIdentifs);
                    }
                }
            }else if(o instanceof ERSubtypeRelationship) {
                // 全子エンティティの SUBTYPE FK に対して色の切替を行う
                ERSubtypeRelationship rel = (ERSubtypeRelationship) o;
                for(int i = 0; i < rel.getSubTypeFKs().size(); i++) {
                    UModelElement obj = (UModelElement) rel.getSubTypeFKs().get(i);
                    JomtUtilities.compareStereotypeAndsetTagValue( obj);
                    // 子エンティティが同じなら、リレーションシップのチェックを次に移す。
                    if(currentEntity != ((ERAttribute)obj).getOwner()) {
                        currentEntity =
                            ((ERAttribute) obj).getOwner();
                        List nextRelations = currentEntity.getChildrenRelationships();
                        List nextIdentifs = filterIdentifyingRelationships(nextRelations);
                        updateForeignKeys(nextIdentifs);
                    }
                }
            }
        }
    }

    /**
     * 指定されたリレーションシップのリストから、
     * 依存リレーションシップとサブタイプリレーションシップのリストを抽出して返します。
     *
     * @param relations リレーションシップのリスト
     * @return 抽出されたリレーションシップの ArrayList
     */
    private List filterIdentifyingRelationships(List relations) {
        // Keeps identifying ERRelationships and every ERSubtypeRelationship in their original
        // order; non-identifying relationships and any other objects are dropped.
        List identifs = new ArrayList();
        for(int i = 0; i < relations.size(); i++) {
            Object o = relations.get(i);
            if(o instanceof ERRelationship) {
                ERRelationship rel = (ERRelationship) o;
                if(rel.isIdentifying()) {
                    identifs.add(rel);
                }
            }else if(o instanceof ERSubtypeRelationship) {
                ERSubtypeRelationship rel = (ERSubtypeRelationship) o;
                identifs.add(rel);
            }
        }
        return identifs;
    }

    @Override
    protected UClassifier getTargetClassifier() {
        return getSelectedClassifier();
    }
    @Override
    protected boolean isTargetAcceptable(UClassifier target){
        return super.isTargetAcceptable(target);
    }
    protected UFeature createAttribute(EntityStore store, EREntity parent, boolean isPK, ERAttribute attr, boolean beforeAttr){

        SimpleERAttribute sea = new SimpleERAttribute(store);
        String attributeName;
        // Without a label the name is the localized attribute label plus the project counter,
        // which is incremented after use, e.g. counter 3 gives suffix 3 and the next default name
        // gets 4.
        if(this.attributeLabel != null) {
            attributeName = this.attributeLabel;
        }else{
            attributeName = AppContext2.getInstance().getString("er.attribute.label");
            attributeName += AppContext.projectAccess.getCurrentProject().erAttributeNum++;
        }
        // ドメイン未指定時はドメインテンプレートを使う
        if(this.attributeDomain == null){
            this.attributeDomain = ERModelManager.getDomainTemplate();
        }
        ERAttribute ea;
        // A null sibling appends to the entity; otherwise the new attribute is placed before or
        // after the sibling as beforeAttr says.
        if(attr == null){
            ea = sea.createERAttribute(parent, attributeName, attributeDomain);
        }else{
            ea = sea.createBrotherERAttribute(attr, attributeDomain, attributeName, beforeAttr);
        }
        sea.setPrimaryKey(isPK);

        // From the project view, alias3 copies the physical name only in the physical model;
        // elsewhere, unless disabled, a physical-model ER diagram copies the name, and an explicit
        // alias then overrides it.
        if(isFromProjectView()){
            //物理モデル時は，論理名・説明も物理名と同じに設定する。
            if(JomtUtilities.getStructureViewTree().isPhysicalModel()){
                sea.setAlias3(ea.getName().getName());
            }
        }else if(!aliasDisabled){

        	UDiagram adiagram = null;
        	if(( AppContext.viewManager != null) && (AppContext.viewManager.getCurrentItem() != null)){
        		adiagram = AppContext.viewManager.getCurrentItem().getDiagram();
        	}

        	if((adiagram instanceof UERDiagram)
        			&& ("Physical Model".equals(((UERDiagram)adiagram).getModelType()))){
        		sea.setAlias3(ea.getName().getName());
        	}

        	if(alias != null){
        		sea.setAlias3(alias);
        	}
        }

        return ea;

    }
    protected void setAliasDisabled(boolean aliasDisabled){
        this.aliasDisabled = aliasDisabled;
    }
    /**
     * @param label
     */
    public void setAttributeLabel(String label) {
        this.attributeLabel = label;
    }
    /**
     * @param string
     */
    public void setAlias(String string) {
        this.alias = string;
    }
    /**
     * @param classifier
     */
    public void setAttributeDomain(UClassifier classifier) {
        this.attributeDomain = classifier;
    }
    @Override
    protected void selectElement(UElement me) {
        // Selects the new element in the view manager, which must exist here.
        AppContext.viewManager.select(me);
    }
}

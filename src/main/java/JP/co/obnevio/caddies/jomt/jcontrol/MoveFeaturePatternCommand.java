/*
 * Reorders attributes or operations inside a UML classifier or ER entity after a drop, and pulls
 * in features dragged from other classes. The caller sets presentation, features, featureIndex
 * (1-based) and, for ER, primaryKey, then calls execute. execute regroups the selection by owner
 * in declaration order and stops if isOrderUnchanged finds that the drop keeps the order.
 * Otherwise, in one transaction, it finds the feature at the drop position, relocates foreign
 * features with their font colours, and resets ER keys and foreign keys. It then checks
 * well-formedness and reorders through SimpleClassifier. UML, ER and transaction errors are shown
 * in a dialog and the transaction is aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FeatureMoveHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;
import unnamed.ColorHandler;

/**
 * UML/ERにおいて属性/操作などの機能要素を移動するときに実行するコマンドクラスです。
 * 
 *
 */
public class MoveFeaturePatternCommand extends BaseCommand {
    
    /** 機能要素が属するクラス */
    private IRectPresentation presentation;

    /** 配置する機能要素 */
    private List features;

    /** 機能要素を配置する場所のインデックス */
    private int featureIndex;

    /**
     * Whether the drop landed in the primary-key section of an ER entity. It decides which visible
     * key list gives the target position and which key flag every selected attribute receives.
     */
    private boolean primaryKey;

    @Override
    public void execute(){
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        if (store == null) return;
        if (features == null || features.isEmpty()) return;
        if (presentation == null || !isClassifierTarget(presentation.getModel())){
            return;
        }
        UClassifier model = (UClassifier)presentation.getModel();
        // The caller's list is replaced by the regrouped one. Every later step, including the list
        // comparison in isOrderUnchanged, relies on features being in the owners' declaration
        // order.
        features = expandFeatures(features);
        
        // 属性順序が変更されていない場合は処理を行わない
        if(this.isOrderUnchanged()){
            return;
        }

        try {
            try{
                // Begin, commit and each abort below are all guarded by the same useTransaction
                // flag. With the flag off, this command makes its store changes without opening or
                // closing a transaction.
                if(useTransaction){
                    store.beginTransaction();
                }
                // 特徴量をどの位置に動かすか
                UFeature feature = findTargetFeature();
                
                // 別クラスからの属性移動
                List list = relocateFeatures(model, feature);
                
                // ERに対応
                if(this.isAllERAttributes()){
                    // This runs before ensureWellFormed and the reorder, so key flags and foreign
                    // keys are already updated when the classifier is checked.
                    updateAttributeKeys(list);
                }
                
                // 制約チェック
                model.ensureWellFormed();
                
                // フィーチャーの移動
                applyFeatureOrder(store, model, feature);
                    
                if(useTransaction){
                    store.commitTransaction();
                }
                
            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorDialog("uml",e.getMessage());
                if(useTransaction){
                    store.abortTransaction();
                }

            } catch (ERException e){
                MessageDialogs.showErrorDialog("er",e.getMessage());
                if(useTransaction){
                    store.abortTransaction();
                }
                
            } catch (BadTransactionException e){
                MessageDialogs.showException(e);
                if(useTransaction){
                    store.abortTransaction();
                }
            } catch (Exception e) {
                // Any other exception aborts the transaction first and is then rethrown to the
                // outer catch. The outer catch only shows it, so it never reaches the caller.
                if(useTransaction){
                    store.abortTransaction();
                }
                throw e;
            }
            
        } catch (Exception e2){
            MessageDialogs.showException(e2);
        
        }
    }
    
    /**
     * 指定された要素がクラス型であるかどうかを返します。
     *
     * @param umlElement 指定された要素
     * @return
     *      指定された要素がクラス型の場合は true、その他の場合は false を返します。
     */
    protected boolean isClassifierTarget(UModelElement umlElement){
        // Tests the model of the presentation field; execute passes that same model as the
        // argument, so both agree there.
        if(presentation.getModel() instanceof UClassifier){
            return true;
        }
        return false;
    }
    
    /**
     * 指定された特徴量をクラス単位に拡張します。
     * 
     * @param features 指定された特徴量
     * @return 拡張された特徴量
     */
    private List expandFeatures(List features){
        List newList = new ArrayList();
        Collection collection = collectOwners(features);
    
        // The owners come from a HashSet, so when the selection spans several classes the order of
        // the owner groups is unspecified. Within a group, structural features come first, then
        // behavioural ones. Example: selection [b, a] from a class with attributes [a, b, c]
        // becomes [a, b].
        for(UClassifier owner : (UClassifier[])collection.toArray(new UClassifier[0])){
            List list = filterFeaturesOf(owner, features);
            newList.addAll(list);
        }
    
        return newList;
    }
    
    // 指定された特徴量に対して所属クラスを収集します。
    private Collection collectOwners(List features){
        // The HashSet holds each owner once, so several features of one class produce a single
        // group.
        Collection collection = new HashSet();
        for(UFeature feature : (UFeature[])features.toArray(new UFeature[0])){
            collection.add(feature.getOwner());
        }
    
        return collection;
    }

    /**
     * 指定されたクラス内で、指定された特徴量を含む特徴量のリストを返します。
     */
    private List filterFeaturesOf(UClassifier classifier,List features)
    {
        List cFeatures = new ArrayList();
        cFeatures.addAll(classifier.getStructuralFeatures());
        cFeatures.addAll(classifier.getBehavioralFeatures());
    
        List newList = new ArrayList();
        // The loop walks the classifier's own order, so the result is the selection re-sorted by
        // declaration order. A selected feature not owned by this classifier is left out.
        for(Object feature: cFeatures.toArray()){
            if(features.contains(feature)){
                newList.add(feature);
            }
        }
    
        return newList;
    }

    /**
     * 別クラスからの属性移動
     * @param classifier
     * @param feature
     * @return 別クラスからの属性移動リスト
     */
    private List relocateFeatures(UClassifier classifier , UFeature feature) {
        // Returns only the features that came from another namespace. Features already in the
        // target class still get their namespace and colours re-set but are not returned.
        List list = new ArrayList();
    	for (int i = 0; i < features.size(); i++) {
    	    UFeature f = (UFeature)features.get(i);
    	    // The feature at the drop position is never relocated; it only serves as the reference
    	    // point for changeFeatureOrder.
    	    if (f == feature) continue;
    	    SimpleModelElement modelElement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(f);
    	    // The old namespace is read before moveFeature and setNamespace change it, so the
    	    // colour loop below still sees the source class's presentations.
    	    UNamespace parent = f.getNamespace();
    		// For a feature from another class, types whose getOwningParameter() is set are
    		// replaced. An attribute gets the default attribute type; an operation's return
    		// parameter becomes void and its other parameters become int.
    		if (!f.getNamespace().equals(classifier)) {
    		    list.add(f);
    		    // 属性のタイプに対応
    		    if (f instanceof UAttribute &&
    		    		((UAttribute) f).getType() instanceof UClassifier &&
					((UAttribute) f).getType().getOwningParameter() != null
					) {
    				((SimpleAttribute)modelElement).setType(JomtUtilities.getAttrDefType());
    		    // 操作の引数、戻り値に対応
    		    } else if (f instanceof UOperation) {
    				List param = ((UOperation) f).getParameters();
    				for (int j = 0; j < param.size(); j++) {
    					JUParameter parameter = (JUParameter) param.get(j);
    					if(parameter.getType().getOwningParameter() != null){
    						JSimpleParameter jsimple=(JSimpleParameter)SimpleUmlUtil.getSimpleUml(parameter);
    						if(jsimple.getDirection().equals(UParameterDirectionKind.RETURN)){
    							jsimple.setType(JUPrimitive.VOID);
    						} else {
    							jsimple.setType(JUPrimitive.INT);
    						}
    					}
    				}
    		    }
    		    // The move happens after the types are replaced, so the feature arrives in the
    		    // target class without them.
    		    FeatureMoveHelper.moveFeature(f, classifier);
    	    }
    	    //Diagramの色設定なども再設定
    	    modelElement.setNamespace(classifier, f);
    	    Iterator iter = parent.getPresentations().iterator();
    	    while (iter.hasNext()) {
    		UPresentation presentation =
    		(UPresentation) iter.next();
    		// Only presentations on the same diagram as the target are handled, and only when the
    		// feature really changes class. The sub-item font colour is removed from the old
    		// presentation and set on the target presentation; entries with no style map or no
    		// colour are skipped.
    		if (presentation.getDiagram().equals(
    		    this.presentation.getDiagram())&&
    		    !parent.equals(classifier)){
    		if (presentation.getStyleMap() == null) continue;
        	    ColorHandler color = ModelUpdater.getSubItemFontColor(presentation, ModelUpdater.getStyleKey(f));
        	    if (color == null) continue;
        	    presentation.removeSubItemFontColorId(f);
        	    //ColorIdをもとにFontColorの再設定
        	    this.presentation.setSubItemFontColor(f, color);
        	    //ObjectのColorIdも削除
        	    if (f instanceof UAttribute) {
         		// For attributes, colour ids are also removed from the presentations of every
         		// object that is an instance of the old class.
         		Collection objs = ((UClassifier)parent)
        		.getClassifierInv();
         		Iterator objsIter = objs.iterator();
         		while (objsIter.hasNext()) {
    		    Object obj = objsIter.next();
    		    if (!(obj instanceof UObject)) continue;
    		    List presentations = ((UObject)obj).getPresentations();
    		    for (UPresentation uml : (List<UPresentation>) presentations) {
    			uml.removeSubItemFontColorId(f);
    		    }
         		}
        	    }
    		}
    	    }
    	}
    	return list;
    }
    
    /**
     * Foreign Keyの属性を移動時に再設定する
     */
    private void updateAttributeKeys(List attributes) {
        // ERに対応
        // すべてのForeign Key関連をクリアしておく
        for(int i=0;i<attributes.size();i++){
            // Clearing runs before the key flags change, so releaseAttributeKeys still sees each
            // attribute's old primary-key status when it decides whether to follow referencing
            // foreign keys.
            ERAttribute att = (ERAttribute)attributes.get(i);
            clearAttributeRelations(att);
        }
        
        // 移動するAttributeがPrimaryKeyかどうかを判定して、設定する
        for(int i=0;i<features.size();i++){
            // Unlike the first and last loops, this loop covers every selected attribute,
            // including those already in the entity, so a drop into the other section flips their
            // key flag. At entity level the flags are left unchanged.
            SimpleERAttribute att = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml((ERAttribute)features.get(i));
            
            if(!((IEREntityPresentation)this.presentation).isEntityLevel()){
                if(this.primaryKey){
                    // PrimaryKeyに対する処理
                    //   PrimaryKeyに設定
                    att.setPrimaryKey(true);
                }else{
                    // NonPrimaryKeyに対する処理
                    //   NonPrimaryKeyに設定
                    att.setPrimaryKey(false);
                }
            }
        }
        
        // Foreign Keyの再設定
        for(int i=0;i<attributes.size();i++){
            ERAttribute att = (ERAttribute)attributes.get(i);
            SimpleERAttribute att2 = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(att);
            // Foreign keys are rebuilt only for attributes that came from another entity, after
            // their new key flag has been set.
            att2.adjustFKs();
        }
    }

    /**
     * 移動属性がすべてERAttributeかどうかをチェックする。
     * ERAttribute以外のものもひとつでもあれば、Falseを返す。
     * @return boolean
     */
    private boolean isAllERAttributes() {
        // An empty list yields true, although execute never reaches this point with one.
        Iterator iter = features.iterator();
        while (iter.hasNext()) {
            if(!(iter.next() instanceof ERAttribute)){
                return false;
            }
        }
        
        return true;
    }

    /**
     * 特徴量をどの位置に動かすか
     * @return 移動先の位置にある特徴量
     */
    private UFeature findTargetFeature() {
        // Stays null at ER entity level, for a UML mix of attributes and operations, or when
        // featureIndex falls outside the chosen list.
        UFeature feature = null;

        if(presentation instanceof IEREntityPresentation){
            if(!((IEREntityPresentation)presentation).isEntityLevel()){
                // ERの場合は、PrimaryKey/NonPrimaryKey側の属性を対象にする
                if(this.primaryKey){
                    // ER positions count only the visible attributes of the chosen key section, so
                    // featureIndex is matched against what the presentation shows.
                    List pks = this.getVisiblePrimaryKeys((IEREntityPresentation)presentation);
                    feature = pickFeatureAt(pks);
                }else{
                    List npks = this.getVisibleNonPrimaryKeys((IEREntityPresentation)presentation);
                    feature = pickFeatureAt(npks);
                }
            }
        }else{
            // (UMLの場合のみ)
            if(JomtUtilities.isAllAttributes(features)){
                UClassifier model = (UClassifier)presentation.getModel();
                List atts = model.getStructuralFeatures();
                feature = pickFeatureAt(atts);
            }else if(JomtUtilities.isAllOperations(features)){
                UClassifier model = (UClassifier)presentation.getModel();
                List ops = model.getBehavioralFeatures();
                feature = pickFeatureAt(ops);
            }
        }

        return feature;
    }
    
    private UFeature pickFeatureAt(List featuress) {
        // featureIndex は1から始まっているので補正する
        int idx = featureIndex-1;
        if(idx>=0 && idx<featuress.size()){
            return (UFeature)featuress.get(idx);
        }
        return null;
    }

    /**
     * フィーチャーの移動
     * @param store
     * @param classifier
     * @param feature
     */
    private void applyFeatureOrder(
        EntityStore store,
        UClassifier classifier,
        UFeature feature) {

        // ERに対応
        // EntityLevelの場合には、移動処理をしない
        if(presentation instanceof IEREntityPresentation){
            // At entity level no reorder happens, although the relocation and key updates earlier
            // in execute have already run.
            if(((IEREntityPresentation)presentation).isEntityLevel()){
                return;
            }
        }

        // フティーチャー順序の入れ替え
        if( // 指定されたFeatureが属性または操作で、指定位置のfeatureが存在する場合のみ実行する
            (   (feature != null) ||
                (   (JomtUtilities.isAllAttributes(features) ||
                     JomtUtilities.isAllOperations(features) ||
                     this.isAllERAttributes()
                     ) &&
                    feature==null
                 )
        )){
            // The condition reduces to: a target feature exists, or the selection is all
            // attributes, all operations or all ER attributes. In the latter case a null target is
            // also passed to changeFeatureOrder.
            SimpleClassifier simpleClassifier = new SimpleClassifier(store,classifier);
            simpleClassifier.changeFeatureOrder(feature, features);
        }
    }

    /**
     * 配置する特徴量をセットします。
     * @param i 配置する特徴量
     */
    public void setFeatures(List i) {
        this.features = i;
    }

    /**
     * 機能要素が所属する要素を設定します。
     *
     * @param pres 要素のプレゼンテーション
     */
    public void setPresentation(IRectPresentation pres) {
        this.presentation = pres;
    }

    /**
     * 機能要素を配置する場所を設定します。
     *
     * @param ind インデックス
     */
    public void setFeatureIndex(int ind) {
        this.featureIndex = ind;
    }
    
    public void setPrimaryKey(boolean isPrimaryKey){
        this.primaryKey = isPrimaryKey;
    }
    
    /**
     * 属性順序が変更されているかチェックします。
     * 
     * @return 順序変更されていない場合は <code>true</code>
     */
    private boolean isOrderUnchanged() {
        List newList = null;
        
        // 変更前の属性
        if(presentation instanceof IEREntityPresentation){
            IEREntityPresentation erPresentation = (IEREntityPresentation)presentation;
            // 1.Entity Level
            if(erPresentation.isEntityLevel()){
                // Entity level always counts as changed, so execute goes on to relocate the
                // features.
                return false;
            }
            
            // 2.Attibute Level(下段:Non-PrimaryKey/上段:Primary Key)
            if(this.primaryKey){
                // Primary
                List pks = this.getVisiblePrimaryKeys(erPresentation);
                newList = selectFeatureWindow(pks);
            }else{
                // Non-Primary
                List npks = this.getVisibleNonPrimaryKeys(erPresentation);
                newList = selectFeatureWindow(npks);
            }
        } else {
            UClassifier model = (UClassifier)presentation.getModel();
            if (JomtUtilities.isAllAttributes(features)){
                List atts = model.getStructuralFeatures();
                newList = selectFeatureWindow(atts);
            } else if (JomtUtilities.isAllOperations(features)) {
                List ops = model.getBehavioralFeatures();
                newList = selectFeatureWindow(ops);
            } else {
                // A UML mix of attributes and operations counts as unchanged, so execute does
                // nothing for it.
                return true;
            }
        }

        // 属性順序に変更がない場合
        if(newList != null && newList.equals(features)){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 機能要素を移動した新しいウィンドウを作成します。
     * 
     * @param allFeaturess 全機能要素
     * @return 機能要素移動後のエリア
     */
    private List selectFeatureWindow(List allFeaturess) {
            List newList = new ArrayList();

            if (allFeaturess.isEmpty()) {
                    return newList;
            }

            // 移動対象機能が先頭位置にある
            if (features.contains(allFeaturess.get(0))
                            && featureIndex <= features.size()
                            && features.size() <= allFeaturess.size()) {
                    // Example: list [a, b, c, d], selection [a, b], featureIndex 2; this branch
                    // returns [a, b], which equals the selection, so the drop is treated as no
                    // change.
                    for (int i = 0; i < features.size(); i++) {
                            newList.add(allFeaturess.get(i));
                    }
                    // 移動対象機能が後方位置にある
            } else if (features
                            .contains(allFeaturess.get(allFeaturess.size() - 1))
                            && featureIndex >= allFeaturess.size() - features.size()
                            && features.size() <= allFeaturess.size()) {
                    // Example: list [a, b, c, d], selection [c, d], featureIndex 3 (at least 4 -
                    // 2); this branch returns [c, d]. Inserting at 0 while walking back from the
                    // end keeps the tail in its original order.
                    for (int i = 0; i < features.size(); i++) {
                            newList.add(0, allFeaturess.get(allFeaturess.size() - 1 - i));
                    }
                    // 該当機能要素なし
            } else {
                    // Otherwise the whole list is returned. It equals the selection only when
                    // every element is selected, so any other drop counts as a change.
                    for (int i = 0; i < allFeaturess.size(); i++) {
                            newList.add(allFeaturess.get(i));
                    }
            }

            return newList;
    }
    
    /**
     * Attributeに関連設定されている外部キーをクリアする。
     * @param att
     */
    private void clearAttributeRelations(ERAttribute att) {
        // A null attribute is ignored.
        if(att == null){
            return;
        }

        // すべての関連設定をクリアしておく
        releaseAttributeKeys(att);
        
        // ER属性のインデックスを削除
        SimpleERAttribute satt = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(att);
        // After the key links are released, the attribute's move-related relations and all of its
        // indexes are removed.
        satt.removeMoveFeatureRelations();
        satt.removeAllIndexes();
    }
    
    /**
     * AttributeがPrimary/NonPrimaryKeyかどうかでクリアする内容が変わる。
     * それぞれの関連をチェックする。
     * @param att
     */
    private void releaseAttributeKeys(ERAttribute att) {
        // 子属性に対する処理
        if(att.isPrimaryKey()){
            // For a primary key, every foreign key referencing it is released first, recursively
            // down the chain, before the attribute's own identifying relation.
            List obs = att.getReferencedForeignKeys();
            for(int i=0;i<obs.size();i++){
                ERAttribute ref  = (ERAttribute)obs.get(i);
                this.releaseAttributeKeys(ref);
            }
        }
        SimpleERAttribute.releaseIdentifiedInv(SimpleERAttribute.getIdentifiedInv(att));
    }
    
    
    private List getVisiblePrimaryKeys(IEREntityPresentation presentation) {
        List newList = new ArrayList();
        EREntity o = (EREntity)presentation.getModel();
        List visibleAttributes = presentation.getVisibleERAttributes();

        // Keeps the entity's primary-key order but drops attributes that the presentation does not
        // show.
        List pks = o.getPrimaryKeys();
        Iterator pki = pks.iterator();
        while (pki.hasNext()) {
            UAttribute att = (UAttribute)pki.next();
            if(visibleAttributes.contains(att)){
                newList.add(att);
            }
        }
        return newList;
    }
    
    private List getVisibleNonPrimaryKeys(IEREntityPresentation presentation){
        List newList = new ArrayList();
        EREntity o = (EREntity)presentation.getModel();
        List visibleAttributes = presentation.getVisibleERAttributes();

        // Keeps the entity's non-primary-key order but drops attributes that the presentation does
        // not show.
        List npks = o.getNonPrimaryKeys();
        Iterator npki = npks.iterator();
        while (npki.hasNext()) {
            UAttribute att = (UAttribute)npki.next();
            if(visibleAttributes.contains(att)){
                newList.add(att);
            }
        }
        return newList;
    }
}

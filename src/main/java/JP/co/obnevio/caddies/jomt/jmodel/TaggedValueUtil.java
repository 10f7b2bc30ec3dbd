package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

/**
 *
 * タグ付き値に関連するユーティリティクラスです。
 *
 */
public class TaggedValueUtil {

    /**
     * モデル要素からタグ付き値を検索して返します。<br>
     * 見つからない場合は、nullを返します。
     * @param element 対象要素
     * @param name タグ付き値名称
     * @return タグ付き値
     */
    public static UTaggedValue findTaggedValue(UModelElement element, String name) {
        // A null element yields null rather than throwing, so callers can chain lookups on
        // optional elements.
        if (element == null) return null;
        List tags = element.getTaggedValue();
        // An element with no tagged-value list is treated the same as one with no matching tag.
        if (tags == null) return null;
        for (Iterator i = tags.iterator(); i.hasNext(); ) {
            UTaggedValue tag = (UTaggedValue)i.next();
            // Compares by exact tag name and returns the first match, so if two tags share a name,
            // later ones are never seen.
            if (tag.getTag().getName().equals(name)) return tag;
        }
        return null;
    }

    /**
     * UEntityがスーパークラスから継承されたものか判定します。
     * @param entity 対象要素
     * @return true…継承されたもの
     */
    public static boolean isDerived(UModelElement entity) {
        // Only the exact body "true" counts; "TRUE" or " true" are read as not derived.
        UTaggedValue tagValue = findTaggedValue(entity, "derive");
        if (tagValue != null) {
            String body = tagValue.getValue().getBody();
            if (body.equals("true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非表示のリレーションか判定します。
     * @param dependency 対象要素
     * @return true…非表示
     */
    public static boolean isHiddenDependency(UDependency dependency) {
        // Only the presence of the tag matters here; its value is never read.
        return findTaggedValue(dependency, "hiddenDependency") != null;
    }

    /**
     * 属性のモデルが見つからないかを判定します。
     * @param property 対象属性
     * @return true…見つからない場合
     */
    public static boolean isTypeUnknown(UProperty property) {
        // Unlike most lookups here, this goes through the property's own getTaggedValue and does
        // no null check on the property itself.
        UTaggedValue taggedValue = property.getTaggedValue("jude.is_type_unknown");
        if (taggedValue != null) {
            String value = taggedValue.getValue().getBody();
            if (value.equals("true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * UTransitionにあるタグ付き値「jude.uml.activityedge.weight」を取得して返します。
     * @param transition UTransition
     * @return タグ付き値
     */
    public static UTaggedValue getWeight(UTransition transition){
        return findTaggedValue(transition, "jude.uml.activityedge.weight");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.ordering」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getOrdering(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.ordering");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.upperbound」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getUpperBound(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.upperbound");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.control」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getControl(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.control");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.effect」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getEffect(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.effect");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.exception」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getException(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.exception");
    }

    /**
     * UObjectFlowStateにあるタグ付き値「jude.uml.objectnode.stream」を取得して返します。
     * @param objectFlowState UObjectFlowState
     * @return タグ付き値
     */
    public static UTaggedValue getStream(UObjectFlowState objectFlowState){
        return findTaggedValue(objectFlowState, "jude.uml.objectnode.stream");
    }

    /**
     * タグ「jude.erentity.kind」のタグ付き値を戻します。
     * @param entity EREntity
     * @return タグ付き値
     */
    public static String getErEntityKind(EREntity entity){
        // Stays null when the tag is missing, so callers must tell "no kind" apart from an empty
        // body.
        String tagValue = null;
        UTaggedValue kindTag =
            entity.getTaggedValue("jude.erentity.kind");
        if(kindTag != null){
            tagValue = kindTag.getValue().getBody();
        }

        return tagValue;
    }

    /**
     * UERモデルの判定を行います。
     * タグ付き値"jude.er.model"の値が"true"のUMLモデルをERモデルと判定します。
     * @param model UModel
     * @return 判定結果
     */
    public static boolean isErModel(UModel model) {
        UTaggedValue tverModel = model.getTaggedValue("jude.er.model");
        if (tverModel == null) {
            return false;
        }
        // Any body other than exactly "true", including null, makes this false.
        return hasValue(tverModel, "true");
    }

    /**
     * Calls equals on the expected value, not on the body, so a null body gives false instead of
     * throwing; the tag itself must not be null.
     */
    public static boolean hasValue(UTaggedValue tag, String value) {
        String body = tag.getValue().getBody();
        return value.equals(body);
    }

    /**
     * ERのモデルが格納されたUMLモデルを検索します.
     *
     * @param model UModel
     * @return 判定結果
     */
    public static UModel findErModel(UModel model) {
        // Only an ER model is searched; for any other model the search is skipped and null is
        // returned.
        if (!isErModel(model)) {
            return null;
        }
        @SuppressWarnings("unchecked")
		List<Object> modelList = model.getAllOwnedElements();
        // Returns the first nested model flagged as the ER datatype model; the order is whatever
        // getAllOwnedElements gives.
        for (Object object : modelList) {
            if (object instanceof UModel) {
                UModel subModel = (UModel) object;
                if(isErDatatypeModel(subModel)) return subModel;
            }
        }
        return null;
    }

    public static boolean isErDatatypeModel(UModel model) {
        UTaggedValue tverModel = model.getTaggedValue("jude.er.datatype.model");
        if (tverModel == null) {
            return false;
        }
        return hasValue(tverModel, "true");
    }

    /**
     * ERのDomainモデルが格納されたUMLモデルを検索します.
     *
     * @param model UModel
     * @return 判定結果
     */
    public static UModel findErDomainModel(UModel model) {
        // Same guard as findErModel: only an ER model is searched for its domain model.
        if (!isErModel(model)) {
            return null;
        }
        @SuppressWarnings("unchecked")
		List<Object> modelList = model.getAllOwnedElements();
        for (Object object : modelList) {
            if (object instanceof UModel) {
                UModel subModel = (UModel) object;
                // The first owned model flagged with "jude.er.domain.model" wins.
                if(isErDomainModel(subModel)) return subModel;
            }
        }
        return null;
    }

    public static boolean isErDomainModel(UModel model) {
        UTaggedValue tverModel = model.getTaggedValue("jude.er.domain.model");
        if (tverModel == null) {
            return false;
        }
        return hasValue(tverModel, "true");
    }

    /**
     * ER モデルのスキーマパッケージ判定を行います。 スキーマであると判定されているパッケージを検索します
     *
     * @param model UModel
     * @return 判定結果
     */
    public static UPackage findSchemaPackage(UModel model) {
        // Returns null at once for a model that is not an ER model, even if it holds packages
        // tagged as schemas.
        if (!isErModel(model)) {
            return null;
        }
        @SuppressWarnings("unchecked")
		List<Object> packageList = model.getAllOwnedElements();
        for (Object object : packageList) {
            if (object instanceof UPackage) {
                UPackage paket = (UPackage) object;
                // With several schema packages, only the first one found is returned;
                // isDefaultSchema picks out a particular one.
                if (isErSchema(paket)) {
                    return paket;
                }
            }
        }
        return null;
    }

    /**
     * ER モデルのスキーマパッケージ判定を行います。
     * タグ付き値"jude.er.schema"の値が"true"のパッケージをスキーマと判定します。
     *
     * @param pack UPackage
     * @return 判定結果
     */
    public static boolean isErSchema(UPackage pack) {
        UTaggedValue tverSchema = pack.getTaggedValue("jude.er.schema");
        if (tverSchema == null) {
            return false;
        }
        return hasValue(tverSchema, "true");
    }

    /**
     * ER モデルのスキーマパッケージにおけるデフォルトスキーマ判定を行います。
     * "jude.er.default_schema"を検索して、調べます
     *
     * @param pack UPackage
     * @return 判定結果(true).. デフォルトスキーマ
     */
    public static boolean isDefaultSchema(UPackage pack) {
        // The default-schema flag alone is not enough; the package must also be a schema.
        UTaggedValue tverDefaultSchema =
            pack.getTaggedValue("jude.er.default_schema");
        if (tverDefaultSchema == null) {
            return false;
        }
        // defaultなSchemaとして設定されるのは、スキーマパッケージ内でのみなので
        return isErSchema(pack) && hasValue(tverDefaultSchema, "true");
    }

    /**
     * 第一引数のパッケージが、ERモデルを格納しているUMLモデル直下の
     * パッケージかどうかの判定をします。
     * スキーマパッケージか否か、ではない事に注意してください。
     *
     * @param pack UPackage
     * @return 判定結果
     */
    public static boolean isInErModel(UPackage pack) {
        if (pack == null) {
            return false;
        }

        // Only the package's direct namespace is checked, so packages nested deeper under the ER
        // model return false.
        UNamespace namespace = pack.getNamespace();
        if (namespace instanceof UModel && isErModel((UModel) namespace)) {
            return true;
        }
        return false;
    }

    /**
     * ERドメインに対し、"jude.type"という名前で「er_Domain」という値であるかを判定します。
     * @param ed UClassifier
     * @return er_Domainに対するタグ付き値である場合は true.
     */
    public static boolean isErDomain(UClassifier ed) {
        UTaggedValue type = findTaggedValue(ed, "jude.type");
        // Compares the body to the exact string "er_Domain" with case kept.
        if (type != null && type.getValue().getBody().equals("er_Domain")) {
        	return true;
        }
        return false;
    }

    /**
     * ERドメインのType Modifierを返します。<br>
     * ERデータタイプの場合、同様のタグと値の完全同一仕様のタグ付き値がつく
     * @param ed UClassifier
     * @return Type Modifier文字列.
     */
    public static String getDomainModifier(UClassifier ed){
    	// The lookup runs twice; both calls go through the ER datatype/domain check, so non-ER
    	// classifiers return null.
    	if(findDomainTaggedValue(ed, "jude.domain.modifier") != null){
			return findDomainTaggedValue(ed, "jude.domain.modifier").getValue().getBody();
    	}else{
    		return null;
    	}
    }

    private static UTaggedValue findDomainTaggedValue(UClassifier ed, String tag) {
        // The tag is honoured only on ER datatypes or ER domains; the same tag on any other
        // classifier is ignored.
        if (!isErDatatype(ed) && !isErDomain(ed)) {
            return null;
        }
        return findTaggedValue(ed, tag);
	}

    /**
     * ERドメインに対し、"jude.type"という名前で「er_datatype」という値であるかを判定します。
     * @param ed UClassifier
     * @return er_datatypeに対するタグ付き値である場合は true.
     */
    public static boolean isErDatatype(UClassifier ed) {
        UTaggedValue type = findTaggedValue(ed, "jude.type");
        return type != null && type.getValue().getBody().equals("er_datatype");
    }

    /**
     * 属性のモディファイアを返します。
     * タグ付き値"jude.modifier"がないものについては、""を返します。
     * @param p UProperty
     * @return Modifier文字列.
     */
    public static String getModifier(UProperty p){
    	// A missing tag gives "" rather than null, unlike getErEntityKind.
    	UTaggedValue findTaggedValue = TaggedValueUtil.findTaggedValue(p, "jude.modifier");
		if (findTaggedValue == null) {
			return "";
		}
		return findTaggedValue.getValue().getBody();
    }

    /**
     * マトリクスアクセスタイプを返します。
     * @param dependency UDependency
     * @return タグ付き値が存在しない場合は ""
     */
    public static String getMatrixAccessType(UDependency dependency) {
    	UTaggedValue findTaggedValue = TaggedValueUtil.findTaggedValue(dependency, "matrix_access_type");
		if (findTaggedValue == null) {
			return "";
		}
		return findTaggedValue.getValue().getBody();
    }

    /* 非表示の依存関係で、マトリクスアクセスタイプを持つかどうかを判定します。
	*/
    public static boolean hasMatrixAccessType(UDependency dependency) {
    	// Both conditions must hold: the hidden-dependency marker and a matrix access type tag.
    	return isHiddenDependency(dependency) && TaggedValueUtil.findTaggedValue(dependency, "matrix_access_type") != null;
    }
    /**
     * ExternalEntity属性が付与された要素であることを判定します。
     * @param classifier UClassifierの要素
     * @return 判定結果
     */
    public static boolean isExternalEntity(UModelElement classifier){
        if (classifier == null) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.external_entity");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * Datastore属性が付与された要素であることを判定します。
     * @param classifier UClassifierの要素
     * @return 判定結果
     */
    public static boolean isDatastore(UClassifier classifier){
        if (classifier == null) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.datastore");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * ExternalEntity属性が付与された要素であることを判定します。
     * @param classifier UModelElementの要素
     * @return 判定結果
     */
    public static boolean isExternalEntityElement(UModelElement classifier){
        // The element must be a UObjectFlowState; the same tag on any other element type is
        // ignored.
        if (classifier == null || !(classifier instanceof UObjectFlowState)) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.external_entity");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * Datastore属性が付与された要素であることを判定します。
     * @param classifier UModelElement要素
     * @return 判定結果
     */
    public static boolean isDatastoreElement(UModelElement classifier){
        // Restricted to UObjectFlowState, like isExternalEntityElement, with the datastore tag
        // instead.
        if (classifier == null || !(classifier instanceof UObjectFlowState)) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.datastore");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * ProcessBox属性が付与された要素であることを判定します。
     * @param classifier UModelElement要素
     * @return 判定結果
     */
    public static boolean isProcessBox(UModelElement classifier){
        // Only a USubactivityState can be a process box.
        if (classifier == null || !(classifier instanceof USubactivityState)) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.processbox");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * Anchor属性が付与された要素であることを判定します。
     * @param classifier UModelElement要素
     * @return 判定結果
     */
    public static boolean isAnchor(UModelElement classifier){
        // Only a UFinalState can be an anchor.
        if (classifier == null || !(classifier instanceof UFinalState)) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.anchor");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
        	return false;
        }
    }

    /**
     * Dataflow属性が付与された要素であることを判定します。
     * @param classifier UModelElement要素
     * @return 判定結果
     */
    public static boolean isDataflow(UModelElement classifier){
        // Only a UTransition can be a data flow.
        if (classifier == null || !(classifier instanceof UTransition)) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.dfd.kind.dataflow");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * DFDを扱うためのTaggedValueか否かを判定します。
     * @param tag 判定する対象
     * @return true DFD用のTaggedValue
     */
    public static boolean isDfdTag(UTaggedValue tag){
    	// A prefix match, so any tag name starting with "jude.dfd", such as "jude.dfd.id", counts.
    	return tag.getTag().getName().startsWith("jude.dfd");
    }

    /**
     * SysML要件を扱うためのTaggedValueかを判定します。
     * @param tag 判定する対象
     * @return true .. SysMLの要件用のTaggedValue
     */
    public static boolean isRequireTag(UTaggedValue tag) {
    	// A prefix match on "jude.require"; this also covers the kind, id and text tags.
    	return tag.getTag().getName().startsWith("jude.require");
    }

    /**
     * SysML要件の定義を行っているモデル要素であるかを判定します。
     * @param classifier 判定する対象
     * @return true SysML要件を定義しているモデル
     */
    public static boolean isRequirement(UClassifier classifier){
        if (classifier == null) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.require.kind.requirement");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * SysMLの要件定義のモデル要素で
     * test caseであるかを判定します。
     * @param classifier 判定する対象
     * @return true SysML要件でTestCaseとして定義されているモデル
     */
    public static boolean isTestCase(UClassifier classifier){
        if (classifier == null) {return false;}
        UTaggedValue value = findTaggedValue(classifier, "jude.require.kind.testcase");
        if (value != null) {
            return value.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * TypeModifierを扱うためのTaggedValueであるかを判定します。
     * @param tag 判定する対象
     * @return true TypeModifier形式のTaggedValue
     */
    public static boolean isTypeModifierTag(UTaggedValue tag){
        return tag.getTag().getName().startsWith("jude.type_modifier");
    }

    /**
     * 判定の対象がTaggedValueかを判定します。
     * @param element 判定する対象
     * @return true UMLのTaggedValueの要素
     */
    public static boolean isTaggedValue(UElement element){
        // instanceof is already false for null, so the null check does not change the result.
        return (element != null && element instanceof UTaggedValue);
    }

	/**
     * 判定の対象がDfdのID属性またはオペレーション属性かを判定します。
	 * @param ref 判定する対象
	 * @return true DFDのID属性またはオペレーション属性を定義しているタグ参照
	 */
	public static boolean isDfdIdOrOperation(ModelRef ref) {
		// Here the ref's extra object is expected to be a tag name string; other objects never
		// match.
		Object object = ref.getObject();
		if(!"jude.dfd.id".equals(object) && !"jude.dfd.operation".equals(object)) return false;
		return true;
	}

	/**
     * 判定の対象がRequirementのテキストID属性またはテキスト属性かを判定します。
	 * @param ref 判定する対象
	 * @return true Requirementのテキストまたはテキストid属性を定義しているタグ参照
	 */
	public static boolean isRequireIdOrText(ModelRef ref) {
		Object object = ref.getObject();
		if(!"jude.require.id".equals(object) && !"jude.require.text".equals(object)) return false;
		return true;
	}

	/**
     * JavaProfileセットを判定します。<br>
	 * @return true JavaProfileセットの場合
	 */
	public static boolean isJavaProfile(){
        // Reads the current model from ERModelManager, not from an argument; a null current model
        // would throw.
        UModel model = ERModelManager.getProjectModel();
        UTaggedValue tverJava = model.getTaggedValue("jude.profile.java");
        if (tverJava == null) {
            return false;
        }

        return hasValue(tverJava, "true");
	}

	/**
     * CSharpProfileセットを判定します。
	 * @return true CSharpProfileセットの場合
	 */
	public static boolean isCSharpProfile(){
        UModel model = ERModelManager.getProjectModel();
        UTaggedValue tverCSharp = model.getTaggedValue("jude.profile.c_sharp");
        if (tverCSharp == null) {
            return false;
        }

        return hasValue(tverCSharp, "true");
	}

	/**
     * IdlProfileセットかを判定します。
	 * @return true IdlProfileセットの場合
	 */
	public static boolean isIdlProfile(){
        UModel model = ERModelManager.getProjectModel();
        UTaggedValue tverIdl = model.getTaggedValue("jude.profile.idl");
        if (tverIdl == null) {
            return false;
        }

        return hasValue(tverIdl, "true");
	}

	/**
     * CPlusProfileセットかを判定します。
	 * @return true CplusProfileセットの場合
	 */
	public static boolean isCPlusProfile(){
        UModel model = ERModelManager.getProjectModel();
        UTaggedValue tverCplus = model.getTaggedValue("jude.profile.c_plus");
        if (tverCplus == null) {
            return false;
        }

        return hasValue(tverCplus, "true");
	}

	/**
     * 第2引数の内容のタグ付き値を持っているかを判定します。結果を返します。
	 * @param element 判定の対象
	 * @param tagName タグ付き値の種類
	 * @param value タグ付き値の内容
	 * @return true 対象があれば
	 */
	public static boolean hasTaggedValue(UModelElement element,
			String tagName, String value) {
		// Calls equals on the given value, so value must not be null; a null body just gives
		// false.
		UTaggedValue tag = element.getTaggedValue(tagName);
		if (tag == null) {
			return false;
		}
		return value.equals(tag.getValue().getBody());
	}

	//====================
	// JAVA
	//====================

    /**
     * JavaAnnotationが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 判定の対象
	 * @return 値を返します。なければ、""を返します。
	 */
	public static String getJavaAnnotations(UModelElement element){
		UTaggedValue findTaggedValue = TaggedValueUtil.findTaggedValue(element, "jude.java.annotations");
		// Also treats a tagged value with no value object as absent and returns "".
		if (findTaggedValue == null || findTaggedValue.getValue() == null) {
			return "";
		}
		return findTaggedValue.getValue().getBody();
	}

	//====================
	// REQUIRE
	//====================

    /**
     * RequireTextが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 判定の対象
	 * @return 値を返します。なければ、""をかえします。
	 */
	public static String getRequireText(UModelElement element){
		UTaggedValue re_tag = element.getTaggedValue("jude.require.text");
		if (re_tag == null || re_tag.getValue() == null) { return ""; }
		return re_tag.getValue().getBody();
	}

	//====================
	// DFD
	//====================

    /**
     * DfdTagが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 判定の対象
	 * @return 値を返します。なければ、""をかえします。
	 */
	public static String getDfdId(UModelElement element) {
		UTaggedValue df_tag = element.getTaggedValue("jude.dfd.id");
		if (df_tag == null || df_tag.getValue() == null) { return ""; }
		return df_tag.getValue().getBody();
	}

    /**
     * DfdOperationが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 確認の対象
	 * @return 値を返します。なければ、""を返します。
	 */
	public static String getDfdOperation(UModelElement element) {
		UTaggedValue do_tag = element.getTaggedValue("jude.dfd.operation");
		if (do_tag == null || do_tag.getValue() == null) { return ""; }
		return do_tag.getValue().getBody();
	}

	//====================
	// REQUIRE
	//====================

    /**
     * RequireIdが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 確認の対象
	 * @return 値を返します。なければ、""をかえします
	 */
	public static String getRequireId(UModelElement element) {
		UTaggedValue tt_tag = element.getTaggedValue("jude.require.id");
		if (tt_tag == null || tt_tag.getValue() == null) { return ""; }
		return tt_tag.getValue().getBody();
	}

	//====================
	// JAVA
	//====================

    /**
     * 引数の対象に、新しいタグ付き値JavaAnnotationsを追加します。
     * @param element 対象要素
     * @param annotations 追加するJavaAnnotation文字列(nullか""だったら、タグを削除)
     */
	public static void setJavaAnnotations(UModelElement element, String annotations){
		// Writes go through the SimpleUML wrapper, while reads here use the model element
		// directly.
		SimpleModelElement smodel = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);
		// Setting null or "" removes the tag, so getJavaAnnotations returns "" afterwards in both
		// cases.
		if (annotations == null || annotations.equals("")) {
			smodel.removeTaggedValue("jude.java.annotations");
		} else {
			smodel.setTaggedValue("jude.java.annotations", annotations);
		}
	}

	//====================
	// C_SHARPE
	//====================

    /**
     * CSharpAttributesが含まれているTaggedValueを検索し、その値を問い合わせます。
	 * @param element 確認の対象
	 * @return 値を返します。なければ、""をかえします。
	 */
	public static String getCSharpAttributes(UModelElement element){
		UTaggedValue tt_tag = TaggedValueUtil.findTaggedValue(element, "jude.c_sharp.attributes");
		if (tt_tag == null || tt_tag.getValue() == null) { return ""; }
		return tt_tag.getValue().getBody();
	}

	//====================
	// 検索マップ
	//====================

    /**
     * 引数のUMLDiagramがトレーサビリティダイアグラムであるかを判定します。
     * @param diagram 対象のUMLDiagram
     * @return 判定結果
     */
    public static boolean isTraceabilityMap(UDiagram diagram) {
        // The tag counts only on mind map diagrams; on any other diagram type it is ignored.
        if (!(diagram instanceof UMindMapDiagram)) {
            return false;
        }

        UTaggedValue tTraceiMap = diagram.getTaggedValue("jude.traceability_map");

        if (tTraceiMap == null) {

            return false;

        }

        return hasValue(tTraceiMap, "true");
    }

    /**
     * state属性の型がDFDのデータストアまたは外部エンティティかを判定
     * @param state 判定の対象になるstate属性
     * @return 判定結果
     */
	public static boolean isDfdOrRequireState(UClassifierInState state) {
		// Only the first type is checked; an empty type list throws here, which
		// hasDfdOrRequireState guards against.
		UModelElement modelElem = (UModelElement)state.getTypeInv().get(0);
		if(!(isDatastoreElement(modelElem) ||
				isExternalEntityElement(modelElem))){
			return false;
		}
		return true;
	}

    /**
     * Classifierがstate属性を持っているか
     * @param classifier 判定の対象になるClassifier
     * @return 判定結果
     */
	public static boolean hasDfdOrRequireState(UClassifier classifier) {
		// Returns false unless the first typeInv entry is a UClassifierInState.
		List typeInvList = classifier.getTypeInv();
		if(typeInvList.size() > 0){
			Object classifierInState = typeInvList.get(0);
			if(classifierInState instanceof UClassifierInState){
				return isDfdOrRequireState((UClassifierInState)classifierInState);
			}
		}
		return false;
	}

	/**
	 * 引数で指定した依存関係がタグ付き値"jude.uml.owned_element"を持つかを判定します。
	 * @param dependency 判定するオブジェクト
	 * @return true の場合、所有要素として扱われる依存関係
	 */
	public static boolean isOwnedElement(UDependency dependency) {
		return hasTaggedValue(dependency, "jude.uml.owned_element", "true");
	}

	/**
     * 入力ピンかどうかを判定します。
	 * @param state 対象
	 */
	public static boolean isInputPin(UObjectFlowState state){
		return hasTaggedValue(state, "jude.uml.inputpin", "true");
	}

	/**
     * 出力ピンかどうかを判定します。
	 * @param state 対象
	 */
	public static boolean isOutputPin(UObjectFlowState state){
		return hasTaggedValue(state, "jude.uml.outputpin", "true");
	}

	/**
	 * An object node that stands for a data store: the classifier of its type is one.
	 */
	public static boolean isDatastoreFlowState(UModelElement element) {
		UClassifier type = getFlowStateClassifier(element);
		return type != null && isDatastore(type);
	}

	/**
	 * An object node that stands for an external entity: the classifier of its type is one.
	 */
	public static boolean isExternalFlowState(UModelElement element) {
		UClassifier type = getFlowStateClassifier(element);
		return type != null && isExternalEntity(type);
	}

	private static UClassifier getFlowStateClassifier(UModelElement element) {
		if (!(element instanceof UObjectFlowState)) {
			return null;
		}
		UClassifierInState type = ((UObjectFlowState) element).getType();
		return type == null || !(type.getType() instanceof UClassifier) ? null : type.getType();
	}

	/**
	 * An element of the ER model: an entity, a domain or a data type.
	 */
	public static boolean isERElement(UClassifier classifier) {
		return classifier instanceof EREntity || isErDomain(classifier) || isErDatatype(classifier);
	}

	/**
	 * A use case or an actor.
	 */
	public static boolean isUseCaseElement(UClassifier classifier) {
		return classifier instanceof UUseCase || DependencyUtil.isActor(classifier);
	}

	/** The data types of the ER model, which the system provides. */
	public static boolean isSystemClassifier(UClassifier classifier) {
		return isErDatatype(classifier);
	}

	/** The domains of the ER model, which stand behind attributes and are not shown as classes. */
	public static boolean isHiddenClassifier(UClassifier classifier) {
		return isErDomain(classifier);
	}

	/** The external entities of data flow diagrams. */
	public static boolean isExternalClassifier(UClassifier classifier) {
		return isExternalEntity(classifier);
	}

	/** The data stores of data flow diagrams, which their diagrams create. */
	public static boolean isGeneratedClassifier(UClassifier classifier) {
		return isDatastore(classifier);
	}

	/** A classifier that is no class of its own: an ER data type or domain, a DFD entity or store. */
	public static boolean isExcluded(UClassifier classifier) {
		return isSystemClassifier(classifier) || isHiddenClassifier(classifier)
				|| isExternalClassifier(classifier) || isGeneratedClassifier(classifier);
	}

	/**
	 * Whether a "true" tag of the element gives it a fixed width ("activity.TAG.width"), so that
	 * its presentation does not resize itself.
	 */
	public static boolean hasFixedSize(UModelElement element) {
		for (Iterator it = element.getTaggedValue().iterator(); it.hasNext();) {
			UTaggedValue value = (UTaggedValue) it.next();
			if (value.getValue() != null && "true".equals(value.getValue().getBody())
					&& JomtUtilities.getResourceString("activity." + value.getTag().getName() + ".width") != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A diagram that may not be edited: the store of the current project takes no changes to it.
	 */
	public static boolean isReadOnly(UDiagram diagram) {
		EntityStore store = EntityStore.getCurrentStore();
		return diagram != null && store != null && !store.isEditable(diagram);
	}

	/**
	 * A mind map made from other elements (a traceability map): it refers to its source by id.
	 */
	public static boolean isSpecialDiagram(UDiagram diagram) {
		return diagram != null && diagram.getStyleMapFromKey("refer.id") != null;
	}

	/** The label of a tagged value that shows its tag. */
	public static boolean isTagLabel(ModelRef ref) {
		return ref.getElement() instanceof UTaggedValue && "tag".equals(ref.getObject());
	}

	/** The label of a tagged value that shows its value. */
	public static boolean isTagValueLabel(ModelRef ref) {
		return ref.getElement() instanceof UTaggedValue && "value".equals(ref.getObject());
	}
}

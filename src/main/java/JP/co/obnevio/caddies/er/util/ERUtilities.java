package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.NameUtil;

/**
 * The texts of the ER model that the entity report shows, and the ER data types and domains.
 */
public class ERUtilities {
	/** A length or precision that a data type may have or not. */
	public static String OPTIONAL = "Optional";

	private static final String KIND_TAG = "jude.erentity.kind";

	private static final String MODIFIER_TAG = "jude.modifier";

	private ERUtilities() {
	}

	/**
	 * The data type of the ER model with the given name, or null.
	 */
	public static UClassifier getERDataType(Object name) {
		// Returns null when the package is missing, is not a namespace, or the name is null. The
		// match uses name.toString(), and the first match wins.
		Object types = ERModelManager.getDataTypePackage();
		if (!(types instanceof UNamespace) || name == null) {
			return null;
		}
		for (Iterator it = ((UNamespace) types).getOwnedElements().iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof UClassifier
				&& name.toString().equals(((UClassifier) element).getNameString())) {
				return (UClassifier) element;
			}
		}
		return null;
	}

	/**
	 * Whether the data type template marks the type with this name as built in.
	 */
	public static boolean isBuiltInDataType(String name) {
		// the template lists its types as items, each with its label (the type's name)
		ERDataTypeProperty property = ERDataTypeProperty.getInstance();
		// A null item array means no type counts as built in. The first item whose label equals
		// the name decides the result.
		String[] items = property.getDataTypeItems(property.getTemplateName());
		for (int i = 0; items != null && i < items.length; i++) {
			if (property.getLabel(items[i]).equals(name)) {
				return property.isBuiltIn(items[i]);
			}
		}
		return false;
	}

	/**
	 * Gives a domain made under another domain the data type and length of that parent domain.
	 */
	public static void changeToParentProperties(UClassifier domain, UClassifier parent) {
		// Both classifiers need SimpleClassifier wrappers, otherwise the casts fail.
		SimpleClassifier from = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(parent);
		SimpleClassifier to = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(domain);
		to.setERDomainType(from.getERDomainType());
		to.setERDomainLengthAndPrecision(from.getERDomainLengthAndPrecision());
	}

	public static String getERModelName() {
		UModelElement model = ERModelManager.getERModel(ERModelManager.getEntityStore());
		// Returns "" when the entity store holds no ER model.
		return model == null ? "" : model.getNameString();
	}

	public static String getERModelDefinition() {
		UModelElement model = ERModelManager.getERModel(ERModelManager.getEntityStore());
		return model == null ? "" : model.getDefinitionString();
	}

	public static String getEntityLogicalName(EREntity entity) {
		return NameUtil.getLogicalName(entity);
	}

	public static String getEntityPhysicalName(EREntity entity) {
		return NameUtil.getPhysicalName(entity);
	}

	public static String getEntityAlias1(EREntity entity) {
		return NameUtil.getAlias1(entity);
	}

	public static String getEntityAlias2(EREntity entity) {
		return NameUtil.getAlias2(entity);
	}

	public static String getEntityDefinition(EREntity entity) {
		return entity.getDefinitionString();
	}

	/**
	 * The kind of the entity (Event, Resource, Summary), or "".
	 */
	public static String getEntityKindName(EREntity entity) {
		return tagValue(entity, KIND_TAG);
	}

	/**
	 * The attributes that the entity shows: those that no other attribute stands for.
	 */
	public static List getEntityAttributesWithoutIdentifiedInv(EREntity entity) {
		// Keeps the entity's feature order; features that are not ER attributes are left out.
		List list = new ArrayList();
		for (Iterator it = entity.getStructuralFeatures().iterator(); it.hasNext();) {
			Object feature = it.next();
			if (feature instanceof ERAttribute
				&& ((ERAttribute) feature).getIdentifiedAttribute() == null) {
				list.add(feature);
			}
		}
		return list;
	}

	public static String getAttributeLogicalName(ERAttribute attribute) {
		return NameUtil.getLogicalName(attribute);
	}

	public static String getAttributePhysicalName(ERAttribute attribute) {
		return NameUtil.getPhysicalName(attribute);
	}

	public static String getAttributeAlias1(ERAttribute attribute) {
		return NameUtil.getAlias1(attribute);
	}

	public static String getAttributeAlias2(ERAttribute attribute) {
		return NameUtil.getAlias2(attribute);
	}

	public static String getAttributeDefinition(ERAttribute attribute) {
		return attribute.getDefinitionString();
	}

	public static String getAttributePK(ERAttribute attribute) {
		return attribute.isPrimaryKey() ? "PK" : "";
	}

	public static String getAttributeFK(ERAttribute attribute) {
		return attribute.isForeignKey() ? "FK" : "";
	}

	public static String getAttributeAK(ERAttribute attribute) {
		return attribute.isAK() ? "AK" : "";
	}

	/**
	 * "IE" for an attribute in an index that is not unique (an inversion entry).
	 */
	public static String getAttributeIE(ERAttribute attribute) {
		// One non-unique index is enough; an attribute that is only in unique indexes gives "".
		for (Iterator it = attribute.getERIndexes().iterator(); it.hasNext();) {
			if (!((ERIndex) it.next()).isUnique()) {
				return "IE";
			}
		}
		return "";
	}

	public static String getAttributeNotNull(ERAttribute attribute) {
		return attribute.isNotNull() ? AppContext2.notNullMark() : AppContext2.nullableMark();
	}

	/**
	 * The name of the entity whose primary key this foreign key refers to, or "".
	 */
	public static String getAttributeReferEntity(ERAttribute attribute) {
		ERAttribute pk = attribute.getReferencedPrimaryKey();
		// Returns "" when there is no referenced key, or when that key has no owner.
		if (pk == null || pk.getOwner() == null) {
			return "";
		}
		return NameUtil.getLogicalName(pk.getOwner());
	}

	/**
	 * The domain of the attribute, when its type is one, or "".
	 */
	public static String getAttributeDomain(ERAttribute attribute) {
		UClassifier type = attribute.getType();
		return type != null && TaggedValueUtil.isErDomain(type) ? type.getNameString() : "";
	}

	/**
	 * The data type of the attribute; for a domain, the data type of the domain.
	 */
	public static String getAttributeType(ERAttribute attribute) {
		UClassifier type = attribute.getType();
		if (type == null) {
			return "";
		}
		if (TaggedValueUtil.isErDomain(type)) {
			// A domain shows its underlying data type, looked up by name in the data type package;
			// it gives "" if that type is not found.
			UClassifier dataType = getERDataType(
				((SimpleClassifier) SimpleUmlUtil.getSimpleUml(type)).getERDomainType());
			return dataType == null ? "" : dataType.getNameString();
		}
		return type.getNameString();
	}

	/**
	 * The length and precision of the attribute, or "".
	 */
	public static String getAttributeLength(ERAttribute attribute) {
		return tagValue(attribute, MODIFIER_TAG);
	}

	/**
	 * The default of the attribute, without its "DEFAULT:" prefix, or "".
	 */
	public static String getAttributeInitialValue(ERAttribute attribute) {
		UConstraint constraint = attribute.getDefault();
		if (constraint == null) {
			return "";
		}
		// Falls back to the constraint's name when the body is empty. Example: with DEFAULT as
		// "DEFAULT:", the body "DEFAULT:0" gives "0".
		String body = constraint.getBody().getBody().getBody();
		if (body.length() == 0) {
			body = constraint.getNameString();
		}
		return body.startsWith(ERAttribute.DEFAULT) ? body.substring(ERAttribute.DEFAULT.length()) : body;
	}

	private static String tagValue(UModelElement element, String tag) {
		UTaggedValue value = element.getTaggedValue(tag);
		// Returns "" when the element has no tag of that name.
		return value == null ? "" : value.getValue().getBody();
	}
}

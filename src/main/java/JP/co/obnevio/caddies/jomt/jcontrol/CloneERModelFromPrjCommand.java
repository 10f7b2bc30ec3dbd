/*
 * Specializes the project-clone command for ER models: cloneElement copies an attribute or an
 * entity, copies its tagged values, and passes the copy to collectElement. collectElement defers
 * to the parent's collection and, for an entity, also collects the relationships at its
 * association ends and its subtype relationships. Entity clones are recorded in the inherited
 * cloneMap as original to clone, while attribute aliases are suffixed with the inherited
 * inputPath.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 *
 *
 * ＥＲ図の選択要素を抽出するコマンド
 *
 *
 *
 * プロジェクトファイルから選択された要素をクローンするコマンドクラス。<br>
 *
 */
public class CloneERModelFromPrjCommand extends CloneModelFromPrjCommand {

  /*
   * (非 Javadoc)
   *
   * @see
   * JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand#cloneElement(
   * JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
   */
    @Override
  protected UModelElement cloneElement(UModelElement original)
      throws IllegalModelTypeException {
    // Types other than attributes and entities leave element null, and that null is still passed
    // to collectElement and returned.
    UModelElement element = null;
    if (original instanceof UAttribute) {
      element = cloneAttribute((ERAttribute) original, true);
    } else if (original instanceof EREntity) {
        element = cloneEntity((EREntity) original, true);
    }

    if (null != element) {
      // タグ付き値を移す
      copyTaggedValues(element, original);
    }
    collectElement(element);
    return element;

  }

  /*
   * (非 Javadoc)
   *
   * @see
   * JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand#collectElement(
   * JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
   */
    @Override
  protected void collectElement(UModelElement element) {
    super.collectElement(element);
    if (element instanceof EREntity) {
      // Relationships and generalizations are themselves collected through collectElement, but
      // they are not entities, so the recursion stops after one level.
      cloneRelationships((EREntity) element);
    }
  }

  private void cloneRelationships(EREntity erentity) {
    @SuppressWarnings("unchecked")
    List<ERRelationshipEnd> ends = erentity.getAssociationEnds();
    for (ERRelationshipEnd end : ends) {
      collectElement((ERRelationship) end.getAssociation());
    }
    @SuppressWarnings("unchecked")
    List<ERSubtypeRelationship> subtypes = erentity.getGeneralizations();
    for (ERSubtypeRelationship generalization : subtypes) {
      collectElement(generalization);
    }
  }

  /**
   * Overwrites the value of each tag the destination already has; for a missing tag, it creates
   * one on the destination through the simple wrapper of the source tag, then sets its name and
   * body.
   */
  private void copyTaggedValues(UModelElement descElement,UModelElement srcElement) {
    SimpleModelElement simpleDescElent = (SimpleModelElement) SimpleUmlUtil
        .getSimpleUml(descElement);
    @SuppressWarnings("unchecked")
    List<UTaggedValue> vals = srcElement.getTaggedValue();
    for (UTaggedValue taggedValue : vals) {
      String tag = taggedValue.getTag().getName();
      String value = taggedValue.getValue().getBody();
      if (null != simpleDescElent.getTaggedValue(tag)) {
        simpleDescElent.setTaggedValue(tag, value);
      } else {
        SimpleTaggedValue simpleTaggedValue = (SimpleTaggedValue) SimpleUmlUtil
            .getSimpleUml(taggedValue);
        simpleTaggedValue.createTaggedValue(descElement);
        simpleTaggedValue.setTag(tag);
        simpleTaggedValue.setValue(value);
      }
    }
  }

  private UAttribute cloneAttribute(ERAttribute attribute, boolean move) {
    String clonedName = this.getCloneName(attribute,move);
    SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil
        .getSimpleUml(attribute);
    // The alias is the original alias3 plus "_" and the inherited inputPath; for example, "ID"
    // with inputPath 2 becomes "ID_2".
    String appendedInputStr = sme.getAlias3() + "_" + inputPath;

    // The clone is created under the original attribute's owner.
    ERAttribute clonedAttribute = (ERAttribute) ModelFactory.createErAttribute(clonedName,
        appendedInputStr, attribute.getOwner(),
        attribute, true);
    copyTaggedValues(clonedAttribute, attribute);
    return clonedAttribute;
  }

  private UModelElement cloneEntity(EREntity erentity, boolean move) {
    String entityName = this.getCloneName(erentity, move);
    // Only the name is set here: the entity is created in the original's namespace and mapped in
    // cloneMap from original to clone.
    EREntity entity = new SimpleEREntity(entityStore).createEntity(
        erentity.getNamespace(), entityName);
    cloneMap.put(erentity, entity);
    return entity;
  }

}

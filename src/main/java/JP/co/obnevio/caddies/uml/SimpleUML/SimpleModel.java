/*
 * Wraps a UML model and creates new models, each registered in the EntityStore and optionally
 * placed inside a parent package. The isER* checks look for a fixed tag on the model whose value
 * body is exactly "true". The static forms accept any model, including null. The instance forms
 * apply them to the wrapped element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * UModelをラップするクラス。ERモデル(とそのデータ型、ドメインのモデル)は、それを示すタグ付き値が
 * "true"のモデルです。
 */
public class SimpleModel extends SimplePackage {

    public SimpleModel() {
        super();
    }

    public SimpleModel(final EntityStore store) {
        super(store);
    }

    public SimpleModel(final EntityStore store, final Object model) {
        super(store);
        setElement((UModel) model);
    }

    /**
     * After this call, this wrapper refers to the new model because addNew re-points it. With a
     * null parent, the model is added to the store but placed in no namespace.
     */
    public UModel createModel(final UPackage parent) {
        final UModel m = new UModelImp();
        addNew(m, parent);
        return m;
    }

    /**
     * 名前空間を持たないルートモデルを作ります。
     */
    public UModel createRootModel() {
        // The cast selects this overload. Null reaches addNew, which skips setNamespace.
        return createModel((UPackage) null);
    }

    /**
     * The model is recorded with EntityStore before it is changed, as every mutating method in
     * these wrappers does.
     */
    public void addStyleMap(final String key, final String value) {
        final UModel m = (UModel) this.modelElement;
        EntityStore.recordChange(m);
        m.addStyleMap(key, value);
    }

    public boolean isERModel() {
        return isERModel((UModel) this.modelElement);
    }

    public boolean isERDomainModel() {
        return isERDomainModel((UModel) this.modelElement);
    }

    public static boolean isERModel(final UModel model) {
        return isTrue(model, "jude.er.model");
    }

    public static boolean isERDomainModel(final UModel model) {
        return isTrue(model, "jude.er.domain.model");
    }

    public static boolean isERDataTypeModel(final UModel model) {
        return isTrue(model, "jude.er.datatype.model");
    }

    /**
     * A null model, a missing tag, or a tag with no value all give false. The comparison is exact
     * and case-sensitive, so a body of "TRUE" gives false.
     */
    private static boolean isTrue(final UModel model, final String tag) {
        final UTaggedValue tv = model == null ? null : model.getTaggedValue(tag);
        return tv != null && tv.getValue() != null && "true".equals(tv.getValue().getBody());
    }
}

/*
 * Wraps a template parameter and sets its default classifier, recording the parameter and both the
 * old and new defaults before the change.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * UTemplateParameter(テンプレートパラメータ)をラップするクラス。型はパラメータの既定のクラスです。
 * パラメータの"t2"が型です。
 */
public class SimpleTemplateParameter extends SimpleUml {

    public SimpleTemplateParameter(final EntityStore store, final UTemplateParameter parameter) {
        super(store);
        setElement(parameter);
    }

    private UTemplateParameter param() {
        return (UTemplateParameter) this.element;
    }

    public void setType(final Object type) {
        EntityStore.recordChange(param());
        if (param().getDefault() != null) {
            EntityStore.recordChange(param().getDefault());
        }
        if (type != null) {
            EntityStore.recordChange(type);
        }
        // A non-classifier argument throws ClassCastException at this cast; null is passed on as
        // the new default.
        param().setDefault((UClassifier) type);
    }

    public Map getParameters() {
        final Map map = new HashMap();
        map.put("t2", param().getDefault());
        return map;
    }

    public void setParameters(final Map map) {
        // containsKey is used, so an explicit null under "t2" is applied while a missing key
        // leaves the default alone.
        if (map.containsKey("t2")) {
            setType(map.get("t2"));
        }
    }
}

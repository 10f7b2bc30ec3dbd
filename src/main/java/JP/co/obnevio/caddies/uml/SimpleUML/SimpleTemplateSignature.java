/*
 * Wraps a template signature and moves it to another template, recording the signature, its old
 * template and the new one. Its parameter map is always empty, and setParameters ignores its
 * input.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.util.HashMap;
import java.util.Map;

/**
 * UTemplateSignature(テンプレートのパラメータの並び)をラップするクラス。
 */
public class SimpleTemplateSignature extends SimpleUml {

    public SimpleTemplateSignature(final EntityStore store, final UTemplateSignature signature) {
        super(store);
        setElement(signature);
    }

    /** シグネチャを持つテンプレートを付け替えます(両端)。 */
    public void setTemplate(final UClassifier template) {
        final UTemplateSignature s = (UTemplateSignature) this.element;
        EntityStore.recordChange(s);
        if (s.getTemplate() != null) {
            EntityStore.recordChange(s.getTemplate());
        }
        if (template != null) {
            EntityStore.recordChange(template);
        }
        // The classifier is cast to UTemplateableElement, so one that is not templateable throws
        // ClassCastException; null passes through.
        s.setTemplate((UTemplateableElement) template);
    }

    public Map getParameters() {
        return new HashMap();
    }

    public void setParameters(final Map map) {
    }
}

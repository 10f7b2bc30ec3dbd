/*
 * Wraps a risk and writes column values by key; the string, boolean and integer setters all go
 * through one private setter that records the change and stores the value, so a null value is
 * passed on unchanged.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import com.fenralia.judebiz.model.Risk;

/**
 * リスク(Risk)をラップするクラス。リスクコントロールマトリクスの列の値を書きます。
 */
public class SimpleRisk extends SimpleModelElement {

    public SimpleRisk(final EntityStore store, final Risk risk) {
        super(store, risk);
    }

    public void setString(final String key, final String value) {
        setValue(key, value);
    }

    public void setBoolean(final String key, final Boolean value) {
        setValue(key, value);
    }

    public void setInt(final String key, final Integer value) {
        setValue(key, value);
    }

    private void setValue(final String key, final Object value) {
        EntityStore.recordChange(this.modelElement);
        ((Risk) this.modelElement).setValue(key, value);
    }
}

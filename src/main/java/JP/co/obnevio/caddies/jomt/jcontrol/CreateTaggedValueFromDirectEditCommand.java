/*
 * Sets a tagged value, given by tag and value, on a model element through SimpleModelElement
 * inside one transaction. Missing input ends the command with end state 1 before any transaction
 * starts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.BaseCommand;

/**
 * 図の上で直接編集されたラベルの値を、まだ無いタグ付き値として要素に作るコマンドです
 * （同じタグがあればその値を変えます）。
 */
public class CreateTaggedValueFromDirectEditCommand extends BaseCommand {

    private UModelElement modelElement;

    private String tag;

    private String value;

    public void setModelElement(UModelElement element) {
        this.modelElement = element;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void execute() {
        // All three inputs are required; an empty string passes as a value.
        if (modelElement == null || tag == null || value == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // runOrAbort gets no reset hook, because this command keeps no result.
        ModelTransaction.runOrAbort(this, doc, () -> {
            new SimpleModelElement(doc, modelElement).setTaggedValue(tag, value);
        });
    }
}

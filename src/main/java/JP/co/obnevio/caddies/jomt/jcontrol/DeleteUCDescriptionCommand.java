/*
 * Clears a use case's description. It collects the names of the use case's tagged values whose tag
 * the applied UCDescriptionTemplate knows, removes those tagged values through SimpleModelElement
 * in one transaction, then closes each NoteView open on that use case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NoteView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * ユースケースの記述を削除するコマンドです。記述はユースケースのタグ付き値のうち、適用中の
 * テンプレートの項目をタグに持つものです。それらを消し、そのユースケースの記述を開いている
 * エディタを閉じます。どのユースケースかはサブクラスが {@link #getUseCase()} で決めます。
 */
public abstract class DeleteUCDescriptionCommand extends BaseCommand {

    /** @return 記述を削除するユースケース */
    public abstract UUseCase getUseCase();

    @Override
    public void execute() {
        UUseCase useCase = getUseCase();
        UCDescriptionTemplate template = UCDescriptionTemplate.getAppliedTemplate();
        // Without a use case or an applied template, or when no tag is a template item, the
        // command ends with state 1 and the store is untouched.
        if (useCase == null || template == null) {
            setEndState(1);
            return;
        }
        // Tag names are gathered first, so the removal below does not change the tagged value list
        // while it is being iterated.
        List tags = new ArrayList();
        for (Iterator it = useCase.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() != null && template.hasTag(tv.getTag().getName())) {
                tags.add(tv.getTag().getName());
            }
        }
        if (tags.isEmpty()) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleModelElement simple = new SimpleModelElement(doc, useCase);
            for (Iterator it = tags.iterator(); it.hasNext();) {
                simple.removeTaggedValue((String) it.next());
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showException(e);
            return;
        }
        if (AppContext.viewManager != null) {
            // Editors close only after the commit and only when a view manager exists; a view is
            // matched when its model element is the same object as the use case.
            for (Iterator it = AppContext.viewManager.getViews().iterator(); it.hasNext();) {
                ViewItem view = (ViewItem) it.next();
                if (view instanceof NoteView && ((NoteView) view).getModelElement() == useCase) {
                    AppContext.viewManager.closeView(view);
                }
            }
        }
    }
}

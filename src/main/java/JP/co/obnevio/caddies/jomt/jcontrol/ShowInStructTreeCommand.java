/*
 * Selects in the view manager the element of the current project whose ID equals argumentString.
 * All entities of the project's store are scanned, and the first UElement with that ID is
 * selected; with no match, or no project, argument or view manager, the end state is 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * 要素（引数はその ID）をプロジェクトの構造ツリーで選んで見せるコマンドです。
 */
public class ShowInStructTreeCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null || argumentString == null || AppContext.viewManager == null) {
            setEndState(1);
            return;
        }
        // Linear scan over every entity; only UElement instances are compared.
        for (Iterator i = project.doc.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UElement && argumentString.equals(((UElement) entity).getId())) {
                AppContext.viewManager.select((UElement) entity);
                return;
            }
        }
        // No element has that ID.
        setEndState(1);
    }
}

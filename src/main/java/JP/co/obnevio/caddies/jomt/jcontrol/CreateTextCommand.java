/*
 * Places a presentation with no model element on a diagram in one transaction. For label
 * presentations, it applies the configured default size when PresentationDefaultSize reports it in
 * use.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * 図にテキスト（モデルを持たないプレゼンテーション）を置くコマンドです。<br>
 * 設定 "default_size.text.*" で既定の大きさを使うときはその大きさにします（API の createText は
 * それを一時的に指定の大きさにして呼びます）。
 */
public class CreateTextCommand extends BaseCommand {

    private UDiagram diagram;

    private IUPresentation presentation;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public void execute() {
        // A missing diagram or presentation ends the command without a transaction or an end
        // state.
        if (diagram == null || presentation == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        ModelTransaction.runOrAbort(this, doc, () -> {
            // After the store is set, the presentation is added with a null model, so it stands on
            // its own.
            SimpleUmlUtil.setEntityStore(doc);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, null);
            if (presentation instanceof ILabelPresentation) {
                ILabelPresentation label = (ILabelPresentation) presentation;
                PresentationDefaultSize pds = new PresentationDefaultSize(label);
                // Auto-resize is turned off before the default width and height are set; when the
                // default is not in use, the label's size settings are left untouched.
                if (pds.isDefaultUse()) {
                    label.setAutoResize(false);
                    label.setWidth(pds.getDefaultWidth());
                    label.setHeight(pds.getDefaultHeight());
                }
            }
        });
    }
}

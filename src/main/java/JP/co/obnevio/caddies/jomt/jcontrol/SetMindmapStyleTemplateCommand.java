package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.BaseCommand;
import unnamed.FontColorChooser;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;

/**
 * A command to display "StyleTemplate" dialog for Mindmap.
 *
 */
public class SetMindmapStyleTemplateCommand extends BaseCommand {

    /**
     * Scope of the dialog to set template.<br>
     * Diagram or Project.
     */
    private String scope = "";

    /**
     * Shows the style template dialog.
     *
     * @see unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        // The diagram is resolved before the try block, so a failed cast or a missing view there
        // is not caught or shown in a dialog.
        UMindMapDiagram diagram = resolveDiagram();
        try {
            MainFrame jFrame = AppContext.viewManager.getMainFrame();
            // The font and color chooser is parented to the main window so it opens in front of
            // it.
            FontColorChooser.setOwner(AppContext.viewManager.getMainFrame().getComponent());

            JomtWidgetFactory.getInstance().createStyleTemplateDialog(jFrame,
                            MindmapStyleTemplate.getAllTemplates(),
                            MindmapStyleTemplate.getAppliedTemplate(),
                            diagram).setVisible(true);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Resolve the parent of the style to be set.
     * @return the parent of mindmap style
     */
    private UMindMapDiagram resolveDiagram() {
        // Scope comparisons are exact and case sensitive; any other value, including the default
        // empty string, yields a null diagram.
        if (scope.equals("Project")) {
            return (UMindMapDiagram) SelectionHelper.getInstance().getCurrentModel();
        } else if (scope.equals("Diagram")) {
            return (UMindMapDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
        } else if (scope.equals("Property")) {
            ActiveDiagramPane activePane = AppContext.viewManager.getActiveDiagramPane();
            UMindMapDiagram model = (UMindMapDiagram) activePane.getDiagramEditor().getModelTabbedPane()
                            .getCurrentModelTab().getModel();
            return model;
        }
        return null;
    }

    /**
     * Set "scope" argument for this command.<br>
     * "Project" or "Diagram" or "Property" can be set.
     *
     * @see unnamed.BaseCommand#setArgumentString(java.lang.String)
     * @param argument scope of the dialog
     */
    @Override
    public void setArgumentString(final String argument) {
        // A null argument leaves the previous scope in place.
        if (argument != null) {
            scope = argument;
        }
    }

}

package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ProjectFileDialog;

import java.io.File;

/**
 * The dialog in which the project is chosen to take a diagram from: it tells in its title what
 * kind of diagram is taken.
 */
public class ProjectOpenDialog extends ProjectFileDialog {

    private static final long serialVersionUID = 1L;

    private String diagramType;
    private boolean flowChart;
    private boolean dataFlow;

    public ProjectOpenDialog(File directory) {
        super(directory);
    }

    /** The kind of diagram taken from the project; shown in the dialog's title. */
    public void setDiagramType(String diagramType) {
        this.diagramType = diagramType;
        updateTitle();
    }

    public void setFlowChart(boolean flowChart) {
        this.flowChart = flowChart;
        updateTitle();
    }

    public void setDataFlow(boolean dataFlow) {
        this.dataFlow = dataFlow;
        updateTitle();
    }

    private void updateTitle() {
        String kind = flowChart ? "Flowchart" : dataFlow ? "Data Flow Diagram" : diagramType;
        setDialogTitle(kind == null ? null : "Open (" + kind + ")");
    }
}

/*
 * Builds and installs the project view for a project, falling back to the current project and
 * doing nothing when there is none. execute gets the panes from a ProjectViewContext and creates
 * interaction modes whose classes are read by name from the application properties. It attaches a
 * mode instance to each pane that exists, plus one diagram view mode shared by the diagram and
 * extension views. It then puts the new component into the main frame's split pane and restores
 * the divider, keeping every pane busy while the context initializes and returning them to idle
 * afterwards. Any failure clears projectView and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramViewMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectDiagramView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewComponent;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.jomt.jview.ViewModeHolder;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.ViewMode;

public class CreateProjectViewCommand
    extends BaseCommand {
    /**
     * Project to show; when null at execute, the current project is used and stored here.
     */
    private Project project;
    /**
     * Component built by execute; it is null after a failure, which makes updateDividerLocation do
     * nothing.
     */
    private ProjectViewComponent projectView;
    /**
     * True takes the stored divider location as is; false replaces a collapsed stored value with
     * the default.
     */
    private boolean useDefaultDivider = true;

    private static final Logger LOG = LoggerFactory.getLogger(CreateProjectViewCommand.class);

    public CreateProjectViewCommand() {
    }


    public void setProject(Project project) {
        this.project = project;
    }

    public void setUseDefaultDivider(boolean useDefaultDivider) {
        this.useDefaultDivider = useDefaultDivider;
    }

    @Override
    public void execute() {
        try {
            if (this.project == null) {
                this.project = AppContext.ProjectAccess.getCurrentProject();
                if (this.project == null) {
					return;
				}
            }
            ProjectViewContext viewContext = new ProjectViewContext(this.project);
            ViewPane mainPane = viewContext.getMainPane();

            ViewPane tertialPane = viewContext.getTertialPane();
            ViewPane sidePane = viewContext.getSidePane();
            // The extension pane exists only when extensions are enabled; the later busy and idle
            // changes skip it when it is null.
            ViewPane extensionPane = AppContext.extensionEnabled ? viewContext.getExtensionPane() : null;
            ViewPane sst = null;
            // A Swing view gets its own pane, wrapping an adapter built from the holder's mode
            // factory; otherwise sst stays null.
            if (viewContext.hasSwingView()) {
                SwingViewHolder svh = viewContext.getSwingViewHolder();
                ViewModeHolder svaFactoryHolder = svh.getModeHolder();
                ViewModeFactory svaFactory = svaFactoryHolder.getModeFactory();
                sst = new ViewPane();
                sst.add(new SwingViewAdapter(svaFactory).getComponent());
            }

            ProjectDiagramView view = viewContext.getDiagramView();
            PropertyStore prop = AppContext2.getProperties();
            // Without properties, no project or drag-and-drop modes are attached, but the diagram
            // view mode below is still tried.
            if (prop != null) {
                try {
                    // Mode classes are loaded by the names stored under these property keys, and
                    // each pane gets its own newInstance, so no project mode object is shared
                    // between panes.
                    Class vmanager = Class.forName(prop.getString("jude.project_view_mode_manager"));

                    ProjectViewMode base = (ProjectViewMode) vmanager.newInstance();
                    base.setViewContext(viewContext);
                    base.setViewPane(mainPane);

                    Class drag = Class.forName(prop.getString("jude.project_drag_and_drop_mode_manager"));
                    ProjectDnDMode draggingManager = (ProjectDnDMode) drag.newInstance();
                    draggingManager.setViewPane(mainPane);
                    // The main view gets both the project mode and the drag-and-drop mode; the
                    // side view below gets only a project mode.
                    viewContext.getMainView().addDefaultMode(new ViewMode[] {base, draggingManager});

                    if (sidePane != null) {
                        ProjectViewMode sideBase = (ProjectViewMode) vmanager.newInstance();
                        sideBase.setViewContext(viewContext);
                        sideBase.setViewPane(sidePane);
                        viewContext.getSideView().addDefaultMode(new ViewMode[] {sideBase});
                    }
                    if (tertialPane != null) {
                        ProjectDnDMode tertialDragging = (ProjectDnDMode) drag.newInstance();
                        tertialDragging.setViewPane(tertialPane);
                        ProjectViewMode tertialPrjMode = (ProjectViewMode) vmanager.newInstance();
                        tertialPrjMode.setViewContext(viewContext);
                        tertialPrjMode.setViewPane(tertialPane);
                        viewContext.getTertialView().addDefaultMode(new ViewMode[] {
                                                       tertialPrjMode,
                                                       tertialDragging});
                    }
                    if (sst != null) {
                        // The Swing pane's mode is loaded again by the same key and flagged as a
                        // Java view.
                        ProjectViewMode javaBase = (ProjectViewMode) Class.forName(prop.getString(
                            "jude.project_view_mode_manager")).newInstance();
                        javaBase.setViewContext(viewContext);
                        javaBase.setViewPane(sst);
                        javaBase.setJavaView(true);
                        viewContext.getSwingView().addDefaultMode(new ViewMode[] {javaBase});

                    }
                }
                catch (Exception exception) {
                    LOG.error("error has occurred.", exception);
                }
            }
            // The same mode array goes to the diagram view and, when extensions are enabled, to
            // the extension view, so both share one mode instance.
            DiagramViewMode diagramViewMode = this.createDiagramViewMode(view);
            if (diagramViewMode != null) {
                ViewMode[] mode = new ViewMode[] {diagramViewMode};
                viewContext.getDiagramView().addDefaultMode(mode);
                if (AppContext.extensionEnabled) {
                    viewContext.getExtensionView().addDefaultMode(mode);
                }
            }
            DiagramViewFactory factory = AppContext.diagramViewFactories.getFactory(this.project);

            ActiveDiagramPane activeDiagramPane = new ActiveDiagramPane(factory);
            projectView = new ProjectViewComponent(viewContext,
                                                   activeDiagramPane);
            AppContext.viewManager.setProjectView(projectView);

            AppContext.viewManager.getMainFrame().getSplitPane().setProjectViewComponent(projectView.getComponent());
            // The divider is positioned only after the component has been placed in the split pane
            // that receives the location.
            this.updateDividerLocation();

            // All panes are held busy while the view manager is wired and the context initializes,
            // then set idle in the same order.
            mainPane.setState(mainPane.getBusyState());
            if (sidePane != null) {
				sidePane.setState(sidePane.getBusyState());
			}
            if (tertialPane != null) {
				tertialPane.setState(tertialPane.getBusyState());
			}
            if (extensionPane != null) {
				extensionPane.setState(extensionPane.getBusyState());
			}
            if (sst != null) {
				sst.setState(sst.getBusyState());
			}
            AppContext.viewManager.setProjectViewContext(viewContext);
            AppContext.viewManager.setActiveDiagramPane(activeDiagramPane);
            AppContext.viewManager.setCurrentView(viewContext.getCurrentView());
            viewContext.initialize();
            mainPane.setState(mainPane.getIdleState());
            if (sidePane != null) {
				sidePane.setState(sidePane.getIdleState());
			}
            if (tertialPane != null) {
				tertialPane.setState(tertialPane.getIdleState());
			}
            if (extensionPane != null) {
				extensionPane.setState(extensionPane.getIdleState());
			}
            if (sst != null) {
				sst.setState(sst.getIdleState());
			}
            // The view manager starts listening to the project's document only after
            // initialization has succeeded.
            this.project.doc.addListener(AppContext.viewManager);

        }
        catch (Exception exception) {
            this.projectView = null;
            MessageDialogs.showException(exception);
        }

    }

    /**
     * Instantiates the class named by the diagram view mode property and attaches it to the
     * diagram view; class loading or instantiation errors are logged and give null, which execute
     * skips.
     */
    private DiagramViewMode createDiagramViewMode(ProjectDiagramView diagramView) {
        DiagramViewMode mode = null;
        try {
            PropertyStore prop = AppContext2.getProperties();
            Class managerClass = Class.forName(prop.getString("jude.diagram_view_mode_manager"));
            if (managerClass != null) {
                mode = (DiagramViewMode) managerClass.newInstance();
            }
        }
        catch (ClassNotFoundException exception) {
            LOG.error("error has occurred.", exception);
        }
        catch (InstantiationException exception) {
            LOG.error("error has occurred.", exception);
        }
        catch (IllegalAccessException exception) {
            LOG.error("error has occurred.", exception);
        }
        if (mode != null) {
            mode.attachView(diagramView);
        }
        return mode;
    }

    /**
     * Validates the content panel, restores the saved layout, then picks the split-pane divider
     * location. With useDefaultDivider false, a stored value of 5 counts as collapsed and the
     * default is used instead, while 200 is used unchanged. A validation error is logged and the
     * layout is still restored.
     */
    private void updateDividerLocation() {
        if (projectView != null) {
            try {
            projectView.getComponent().getContentPanel().validate();
            }catch(Exception e){
                LOG.error("error has occurred.", e);
            }
            this.projectView.restoreLayout();
            int dividerLocation = 1;
            if (this.useDefaultDivider) {
                dividerLocation = AppContext.ViewList.
                    getInt("jude.projectView.jSplitPane.dividerLocation");
            }
            else {
                if(isDividerCollapsed()){
                    dividerLocation = AppContext.ViewList.
                        getDefaultInt("jude.projectView.jSplitPane.dividerLocation");
                }else{
                    dividerLocation = AppContext.ViewList.
                        getInt("jude.projectView.jSplitPane.dividerLocation");
                }
            }
            AppContext.viewManager.getMainFrame().getSplitPane().setDividerLocation(dividerLocation);
        }
    }

    /**
     * Treats a stored divider location of 10 or less as collapsed, so 10 is collapsed and 11 is
     * not.
     */
    private boolean isDividerCollapsed(){
        int ret = AppContext.ViewList.
                  getInt("jude.projectView.jSplitPane.dividerLocation");
        if(ret <= 10){
            return true;
        }
        return false;
    }
}

/*
 * Creates a new project and makes it the current one. execute builds a Project and fills its store
 * from a template or the default model. It then resets IDs, registers the project and creates
 * views when a GUI is present. Edition-specific customisations, rendering flags and optional
 * opening of the first diagram follow. The selection lock, when selection access exists, is held
 * for the whole run and released in finally, and any exception is shown in a dialog. Subclasses
 * change the flow through createProject, afterStoreSetup, createOpenDiagramCommand, loadTemplate,
 * resolveTemplatePath and the update methods.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * 新規プロジェクトを作成するコマンドです。<br>
 *
 */
public class CreateNewPrjCommand extends BaseCommand {

    /**
     * プロジェクトテンプレートの相対ディレクトリです。<br>
     */
    protected static final String TEMPLATE_PROJECT_DIR = "template"
        + File.separator + "project";

    /**
     * Template folder under the user's configuration directory, for example
     * <config>/template/project.
     */
    private static final String USER_TEMPLATE_DIR =
        AppContext2.getUserConfigDir() + File.separator
        + TEMPLATE_PROJECT_DIR;

    /**
     * The installed path is joined to the relative folder directly, with no separator added here.
     */
    private static final String JUDE_TEMPLATE_DIR =
        JomtUtilities.getInstalledPath()
        + TEMPLATE_PROJECT_DIR;

    private static final String INSTALL_DIR = JomtUtilities.getInstalledPath();

    /**
     * Passed to DefaultModelBuilder.createDefaultModel when no template is loaded.
     */
    private boolean useDefaultModel = true;
    /**
     * When false, no template is tried and the default model is always built.
     */
    private boolean useTemplate = true;
    /**
     * Runs the custom tagged value update even when the prompt answer is not the first option.
     */
    private boolean forceUpdate = false;

    /**
     * デフォルトモデルを使用する場合はtrueをセットします。<br>
     * デフォルトはtrueです。<br>
     *
     * @param flag デフォルトモデルを使用するかどうか
     */
    public void setUseDefaultModel(boolean flag) {
        useDefaultModel = flag;
    }

    public void setUseTemplate(boolean flag) {
        useTemplate = flag;
    }

    public void setForceUpdate(boolean flag) {
        forceUpdate = flag;
    }

    /**
     * コマンド処理を実行するメソッドです。<br>
     *
     */
    @Override
    public void execute() {
        // The same null check guards the unlock in finally, so lock and unlock stay paired.
        if (AppContext.selectionAccess != null) {
            AppContext.SelectionAccess.lock();
        }

        try {
            Project project = createProject();

            project.doc
                .setHandler(new JP.co.obnevio.caddies.jomt.jsystem.DefaultEntityStoreHandler());
            if (AppContext.viewManager != null
                    && AppContext.viewManager.getMainFrame() != null) {
                project.doc.setParentComponent(AppContext.viewManager
                        .getMainFrame().getComponent());
            }
            // The store is filled and its IDs reset before the project is registered and views are
            // created for it.
            initializeStore(project.doc);
            AppContext.ProjectAccess.setProject(project);
            // No views are created in headless mode, nor without a main window (API, command line).
            if (!AppContext.isHeadless() && !AppContext.isNoGui()) {
                CreateViewSeqCommand viewCmd = new CreateViewSeqCommand();
                viewCmd.setProject(project);
                viewCmd.setOpenDiagrams(false);
                executeCommand(viewCmd);
            }
            afterStoreSetup(project.doc);

            // ensure default UMLProfile
            JomtUtilities.ensureDefaultUMLProfile(project.doc);

            // Each of these steps that does work clears undo history and the modified flag, so the
            // new project starts unmodified.
            this.updateCustomTaggedValue(project);
			// ユーザ定義タガー更新
			this.updateCustomPropertyDef(project);
			// プロジェクトプロパティ設定
			this.setProjectProperty(project);
			// ensure default MM user icon
			JomtUtilities.ensureDefaultMMUserIcon(project.doc);

            // Selection is cleared and repointed to the new project only where selection access
            // exists.
            if (AppContext.selectionAccess != null) {
                clearEditorState();
                AppContext.SelectionAccess.setProject(project);
                if (AppContext.viewManager != null) {
                    AppContext.viewManager.refreshViews();
                }
            }

            // Shadow and anti-aliasing flags are read from StyleSettings for each new project.
            unnamed.ShadowRenderer.setShadowEnabled(JP.co.obnevio.caddies.jomt.jmodel.StyleSettings.getBoolean("shadow.on.elements"));
            unnamed.AntiAliasSettings.rect = JP.co.obnevio.caddies.jomt.jmodel.StyleSettings.getBoolean(
                    "diagram.editor.rect.anti-aliasing");
            unnamed.AntiAliasSettings.text = JP.co.obnevio.caddies.jomt.jmodel.StyleSettings.getBoolean(
                    "diagram.editor.text.anti-aliasing");
            unnamed.AntiAliasSettings.other = JP.co.obnevio.caddies.jomt.jmodel.StyleSettings.getBoolean(
                    "diagram.editor.other.anti-aliasing");

            // The first diagram of the project model is opened only when the
            // "basic.open_dgm_visibility" setting is true.
            UPackage entry = (UPackage) ERModelManager.getProjectModel();
            UDiagram d = ERModelManager.getFirstDiagram(
                    entry);
            if (d != null
                && AppContext.ViewList.getBoolean("basic.open_dgm_visibility")) {
                OpenDiagramEditorCommand ode = createOpenDiagramCommand();
                ode.setDiagram(d);
                executeCommand(ode);
            }

            if (AppContext.viewManager != null
                    && AppContext.viewManager.getMainFrame() != null) {
                AppContext.viewManager.getMainFrame().updateFrame();
            }
        } catch (Exception e) {
            // Any failure is reported in a dialog; the lock is still released by finally.
            MessageDialogs.showException(e);
        } finally {
            if (AppContext.selectionAccess != null) {
                AppContext.SelectionAccess.unlock();
            }
        }
    }

    /**
     * ストアの設定を行います。<br>
     *
     * @param es the JOMT entity store
     */
    protected void afterStoreSetup(JomtEntityStore es) {
    }

    /**
     * プロジェクトを作成します。<br>
     *
     * @return the peoject
     */
    protected Project createProject() {
        return new Project();
    }

    /**
     * 図エディタを開くコマンドを生成します。<br>
     *
     * @return the OpenDiagramEditorCommand instance
     */
    protected OpenDiagramEditorCommand createOpenDiagramCommand() {
        return new OpenDiagramEditorCommand();
    }

    /**
     * 変数esにモデルが格納されます <br>
     */
    protected void initializeStore(JomtEntityStore es) {
        es.setSkipVersionCheck(true);

        boolean loadSuccess = false;
        if (useTemplate) {
            // Editability is set only on the template path: false in viewer mode, true otherwise.
            es.setEditable(!AppContext.viewerMode);
            loadSuccess = loadTemplate(es);
        }

        if (!loadSuccess) {
            JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder.createDefaultModel(es, useDefaultModel);
        }

        JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder.completeModel(es);
        es.setSkipVersionCheck(false);

        es.setModelManageInfo((ModelManageInfo) null);

        Project project = new Project(es);
        CorrectModelCommand command = createResetIdCommand();
        command.setProject(project);
        command.setArgumentString("false");
        executeCommand(command);

        project.finalizeProject();
    }

    /**
     * 設定されたクラス名からIDリセットコマンドを生成します。
     * @return 生成したコマンド。生成に失敗した場合はnull
     */
    protected CorrectModelForResetModelIDCommand createResetIdCommand() {
        try {
            PropertyStore ps = AppContext2.getProperties();
            String commandName = ps.getString("jude.reset_id_command");
            return (CorrectModelForResetModelIDCommand) Class
                .forName(commandName + "Command").newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        return null;
    }

    private static final Logger logger =
        LoggerFactory.getLogger(CreateNewPrjCommand.class);

    /**
     * テンプレートを読み込みます。<br>
     * @return 読み込みに成功した場合true
     */
    protected boolean loadTemplate(JomtEntityStore es) {
        // An empty templateFile means none was set; the resolved path is stored back, so later
        // calls on this command reuse it.
        if ("".equals(templateFile)) {
            templateFile = resolveTemplatePath(es);
        }

        File f = new File(templateFile);
        // An unreadable file, or a failed tryLoad, returns false so the caller builds the default
        // model. The "empty" category resolves to "", which is never readable and so takes this
        // branch.
        if (!f.canRead() || ! es.tryLoad(templateFile)) {
            return false;
        }

        // After a load, reference model information from the template is cleared and class diagram
        // compartments are made visible.
        clearReferenceModelInfo(es);

        applyClassDiagramVisibility(es);

        return true;
    }

    private void clearReferenceModelInfo(JomtEntityStore es) {
        // Notifications are off while the clearing command runs, and modified is reset afterwards
        // so the load does not count as a user edit.
        es.setNotificationEnabled(false);

        ClearReferenceModelInformationCommand cmd = new ClearReferenceModelInformationCommand();
        cmd.setEntityStore(es);
        cmd.setRefreshView(false);
        cmd.execute();

        es.setNotificationEnabled(true);
        es.setModified(false);
    }

    private void applyClassDiagramVisibility(JomtEntityStore es) {
        Iterator it = es.entityIterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!(next instanceof UDiagram)) {
                continue;
            }
            UDiagram next2 = (UDiagram) next;

            // Only diagrams whose type is exactly "Class Diagram" are changed.
            if (!next2.getDiagramType().equals("Class Diagram")) {
                continue;
            }
            setCompartmentVisibility(next2, true);
        }
    }

    /**
     * Creates and attaches a style map when the diagram has none. It then writes "true" or "false"
     * for every compartment, member-detail and per-visibility-kind display key.
     */
    private void setCompartmentVisibility(UDiagram dgm, boolean visible) {
        Map styles = dgm.getStyleMap();
        if (styles == null) {
            styles = new HashMap();
            dgm.setStyles(styles);
        }

        styles.put("attribute.compartment.visibility", String.valueOf(visible));
        styles.put("operation.compartment.visibility", String.valueOf(visible));

        styles.put("visibility.kind.visibility", String.valueOf(visible));
        styles.put("attribute.type.visibility", String.valueOf(visible));
        styles.put("attribute.initial.value.visibility", String.valueOf(visible));
        styles.put("attribute.stereotype.visibility", String.valueOf(visible));
        styles.put("attribute.constraint.visibility", String.valueOf(visible));
        styles.put("operation.return.type.visibility", String.valueOf(visible));
        styles.put("operation.parameter.visibility", String.valueOf(visible));
        styles.put("operation.parameter.type.visibility", String.valueOf(visible));
        styles.put("operation.stereotype.visibility", String.valueOf(visible));
        styles.put("operation.constraint.visibility", String.valueOf(visible));

        styles.put("public.attribute.visibility", String.valueOf(visible));
        styles.put("protected.attribute.visibility", String.valueOf(visible));
        styles.put("package.attribute.visibility", String.valueOf(visible));
        styles.put("private.attribute.visibility", String.valueOf(visible));
        styles.put("public.operation.visibility", String.valueOf(visible));
        styles.put("protected.operation.visibility", String.valueOf(visible));
        styles.put("package.operation.visibility", String.valueOf(visible));
        styles.put("private.operation.visibility", String.valueOf(visible));
    }

    /**
     * Resolves the template from view-list settings. "empty" gives "", and a missing or blank file
     * name gives the store's default model path. A name without one of the three known extensions
     * gets the ASTA extension; for example "basic" becomes "basic" plus that extension, and only
     * the check is case-insensitive. The category then chooses the folder; any other value,
     * including null, falls back to the default model path.
     */
    protected String resolveTemplatePath(JomtEntityStore es) {
        String templateCategory =
            AppContext.ViewList.getString("file.new_project_template_type.selected");
        if ("empty".equalsIgnoreCase(templateCategory)) {
            return "";
        }

        String templateFileName =
            AppContext.ViewList.getString("file.new_project_template_file");
        if (templateFileName == null || templateFileName.equals("")) {
            return es.getDefaultModelPath();
        }

        String tmp = templateFileName.toLowerCase();
        if (!tmp.endsWith(Project.FILE_EXTENTION)
            && !tmp.endsWith(Project.FILE_EXTENTION_ASTA)
            && !tmp.endsWith(Project.FILE_EXTENTION_JUTH)) {
            templateFileName = templateFileName + Project.FILE_EXTENTION_ASTA;
        }

        if ("user".equalsIgnoreCase(templateCategory)) {
            return USER_TEMPLATE_DIR + File.separator + templateFileName;
        } else if ("jude".equalsIgnoreCase(templateCategory)) {
            return JUDE_TEMPLATE_DIR + File.separator + templateFileName;
        } else if ("juth".equalsIgnoreCase(templateCategory)) {
            // The install path is joined to the file name with no separator added here.
            return INSTALL_DIR + templateFileName;
        } else {
            return es.getDefaultModelPath();
        }
    }

    /**
     * Hook for subclasses; the base version clears the selection.
     */
    protected void clearEditorState() {
        AppContext.SelectionAccess.clearSelection();
    }

    /**
     * Applies only to edition "P", only without a server session and only when the user's custom
     * property file exists. The prompt is shown even when forceUpdate is true, because it is
     * evaluated first. Answering with option 0, or forceUpdate, runs the update and resets undo
     * history and the modified flag.
     */
    protected void updateCustomTaggedValue(Project project) {

        if (!"P".equals(AppContext2.getEditionCode())) {
            return;
        }
        if (AppContext.ServerAccess.serverSession != null) {
            return;
        }

        String path = AppContext2.getUserConfigDir() + File.separator
                +"astah_customproperty_def.properties";
        File userPropFile = new File(path);
        if (!userPropFile.exists()) {
            return;
        }

        if (MessageDialogs.getOptionStatus("app",
            "need_update_custom_taggedvalue.message")
            == 0 || forceUpdate) {
             executeCommand("UpdateCustomTaggedValue");
             project.clearAllUndoableEdit();
             project.doc.setModified(false);
        }
    }

	protected void updateCustomPropertyDef(Project project) {
		if (!"P".equals(AppContext2.getEditionCode())) {
			return;
		}
		// Set by setCustomPropertyUpdateEnabled; edition "P" runs the update unless that flag is
		// false.
		if (!customPropertyUpdateEnabled) {
			return;
		}

		executeCommand("UpdateCustomPropertyDef");
		project.clearAllUndoableEdit();
		project.doc.setModified(false);
	}

	/**
	 * プロジェクトプロパティを設定します。<br>
	 */
	protected void setProjectProperty(Project project) {
		// Only editions "J", "T", "U" and "P" get the project properties command; other editions
		// skip it.
		String product = AppContext2.getEditionCode();
		if (!"J".equals(product) && !"T".equals(product) && !"U".equals(product)
				&& !"P".equals(product)) {
			return;
		}

		executeCommand("SetProjectProperty%new");
		project.clearAllUndoableEdit();
		project.doc.setModified(false);
	}

	/**
	 * Defaults to true; setCustomPropertyUpdateEnabled(false) skips updateCustomPropertyDef's
	 * work.
	 */
	private boolean customPropertyUpdateEnabled = true;

	/**
	 * ユーザ定義プロパティ更新機能の実行フラグを外部から設定します。<br>
	 *
	 */
	public void setCustomPropertyUpdateEnabled(boolean doUpdate) {
		customPropertyUpdateEnabled = doUpdate;
	}

    /**
     * "" means no explicit file; loadTemplate then asks resolveTemplatePath.
     */
    private String templateFile = "";
    public void setTemplateFile(String templateFile) {
        this.templateFile = templateFile;
    }
}

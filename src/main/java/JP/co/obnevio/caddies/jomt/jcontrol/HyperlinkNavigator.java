/*
 * Follows a hyperlink according to its type. "model" links look up an element by id in the current
 * project, and "url" links run OpenURLCommand. Every other type, null included, is opened as a
 * file, and a relative path is resolved against the project file's folder. isValid checks targets
 * in the same way without opening them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Desktop;
import java.io.File;
import java.util.Iterator;

import unnamed.CommandManager;

/**
 * ハイパーリンクの先を開きます。<br>
 * "file" はファイル（path のフォルダの name、相対ならプロジェクトファイルのフォルダから）を既定の
 * アプリケーションで、"url" はブラウザで開きます。"model" は name の ID の要素で、図ならその図を、
 * プレゼンテーションならその図を開いて選び、それ以外の要素は構造ツリーで選びます。
 */
public class HyperlinkNavigator {

    /**
     * Only static methods, so no instances.
     */
    private HyperlinkNavigator() {
    }

    /**
     * The type is compared with the literal first, so a null type never throws and falls through
     * to the file branch.
     */
    public static void navigate(Hyperlink hyperlink) {
        String type = hyperlink.getType();
        if ("model".equals(type)) {
            openModel(hyperlink.getName());
        } else if ("url".equals(type)) {
            OpenURLCommand command = new OpenURLCommand();
            // A URL's parts are always joined with "/", whatever the platform.
            command.setArgumentString(join(hyperlink.getPath(), hyperlink.getName(), "/"));
            CommandManager.getInstance().execute(command);
        } else {
            openFile(hyperlink);
        }
    }

    /**
     * Whether the link's target is there: the file of a "file" link exists, the element of a
     * "model" link is in the project; a web page is not checked.
     */
    public static boolean isValid(Hyperlink hyperlink) {
        String type = hyperlink.getType();
        if ("url".equals(type)) {
            return true;
        }
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if ("model".equals(type)) {
            if (project == null || hyperlink.getName() == null) {
                return false;
            }
            // A linear scan over every entity. The first element whose id equals the link's name
            // wins.
            for (Iterator i = project.doc.entityIterator(); i.hasNext();) {
                Object entity = i.next();
                if (entity instanceof UElement && hyperlink.getName().equals(((UElement) entity).getId())) {
                    return true;
                }
            }
            return false;
        }
        File file = new File(join(hyperlink.getPath(), hyperlink.getName(), File.separator));
        // A relative path, such as "docs/a.txt", is taken from the folder of the saved project
        // file. An unsaved project leaves it relative to the working directory.
        if (!file.isAbsolute() && project != null && project.doc.getFilePath() != null) {
            file = new File(new File(project.doc.getFilePath()).getAbsoluteFile().getParentFile(), file.getPath());
        }
        return file.exists();
    }

    /**
     * Example: ("docs", "a.txt", "/") and ("docs/", "a.txt", "/") both give "docs/a.txt". A null
     * or empty path returns the name alone, which may itself be null.
     */
    private static String join(String path, String name, String separator) {
        if (path == null || path.length() == 0) {
            return name;
        }
        return path.endsWith(separator) ? path + name : path + separator + name;
    }

    private static void openFile(Hyperlink hyperlink) {
        File file = new File(join(hyperlink.getPath(), hyperlink.getName(), File.separator));
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (!file.isAbsolute() && project != null && project.doc.getFilePath() != null) {
            File base = new File(project.doc.getFilePath()).getAbsoluteFile().getParentFile();
            file = new File(base, file.getPath());
        }
        try {
            // A missing file and a desktop without open support are both turned into an exception,
            // so every failure ends in the same error message.
            if (!file.exists() || !Desktop.isDesktopSupported()) {
                throw new java.io.IOException(file.getPath());
            }
            Desktop.getDesktop().open(file);
        } catch (Exception e) {
            MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
        }
    }

    private static void openModel(String id) {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null || id == null) {
            return;
        }
        Object target = null;
        for (Iterator i = project.doc.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UElement && id.equals(((UElement) entity).getId())) {
                target = entity;
                break;
            }
        }
        if (target == null) {
            MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
        } else if (target instanceof UDiagram || target instanceof IUPresentation) {
            // A presentation opens the diagram it lies on.
            UDiagram diagram = target instanceof UDiagram ? (UDiagram) target : ((IUPresentation) target).getDiagram();
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setDiagram(diagram);
            CommandManager.getInstance().execute(command);
            // The view can be null if the command opened nothing, and then nothing is selected.
            DiagramView view = command.getOpenedView();
            if (view != null && target instanceof IUPresentation) {
                view.selectPresentation((IUPresentation) target);
            }
        } else {
            // Model elements that are neither diagrams nor presentations are shown in the
            // structure tree by id.
            ShowInStructTreeCommand command = new ShowInStructTreeCommand();
            command.setArgumentString(id);
            CommandManager.getInstance().execute(command);
        }
    }
}

/*
 * Builds an activity diagram by copying one out of a template project file. createDiagram reads
 * the template through a ModelFileOpener that is made lazily, lets a subclass strip parts, records
 * the template's folder and path, and clones the diagram under the owner. The template's name,
 * captured while reading, becomes the default name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.File;

/**
 * テンプレートのプロジェクトファイルから図を読み、選んだ要素の下に複製して作るコマンドです。<br>
 * 引数はテンプレートファイル（空ならダイアログで選びます）。読み込みと複製は ModelFileOpener が行い、
 * サブクラスは configureOpener / cleanUpDiagram / showTemplateError で種類ごとの違いを与えます。
 * 図の名前はテンプレートの図の名前です（重なれば番号を付けます）。
 */
public class CreateActivityDiagramFromTemplateCommand extends CreateActivityDiagramFromPrjCommand {

    /** テンプレートファイル */
    protected File templateFile;

    /** テンプレートの図の名前 */
    protected String templateName;

    private ModelFileOpener opener;

    /**
     * Counts calls to getDefaultName, so that repeated attempts get a number appended.
     */
    private int nameTrial;

    @Override
    public void setArgumentString(String arg) {
        // A null or empty argument leaves templateFile as it is. A path to a file that does not
        // exist sets it to null, so resolveFileName later receives null.
        if (arg != null && !arg.equals("")) {
            templateFile = new File(arg);
            if (!templateFile.exists()) {
                templateFile = null;
            }
        }
    }

    /** @return 図の種類に合わせて設定したファイルの読み手 */
    protected ModelFileOpener getOpener() {
        // Built once per command, with this class's diagram type, and adjusted by the
        // configureOpener hook. Later calls reuse the same opener.
        if (opener == null) {
            opener = new ModelFileOpener(getDiagramType());
            configureOpener(opener);
        }
        return opener;
    }

    /** 読み手を図の種類に合わせます（基底では何もしません）。 */
    protected void configureOpener(ModelFileOpener opener) {
    }

    /** 複製の前にテンプレートの図から持ち込まない物を外します（基底では何もしません）。 */
    protected void cleanUpDiagram(UDiagram diagram) {
    }

    /** テンプレートに対象の図が無いことを知らせます。 */
    protected void showTemplateError() {
        MessageDialogs.showWarningDialog("app", "tell_open_fail.message");
    }

    /**
     * テンプレートファイルを決め（キャンセルなら null）、その中の図を読みます。
     */
    protected UDiagram readTemplateDiagram(EntityStore store, UModelElement owner) {
        templateFile = getOpener().resolveFileName(templateFile);
        if (templateFile == null) {
            return null;
        }
        // A file that resolves but cannot be read shows an error and returns null, which
        // createDiagram handles the same way as a cancel.
        if (!templateFile.canRead()) {
            MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
            return null;
        }
        UDiagram templateDiagram = getOpener().loadDiagram(templateFile);
        if (templateDiagram == null) {
            showTemplateError();
            return null;
        }
        templateName = templateDiagram.getNameString();
        return templateDiagram;
    }

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement owner) {
        UDiagram templateDiagram = readTemplateDiagram(store, owner);
        if (templateDiagram == null) {
            return null;
        }
        cleanUpDiagram(templateDiagram);
        // The work directory and last file path are recorded only after a template diagram was
        // actually read.
        AppContext.setWorkDirectory(templateFile.getParent());
        AppContext.ProjectAccess.setLastFilePath(templateFile.getAbsolutePath());
        return getOpener().cloneDiagram(store, owner, templateDiagram);
    }

    @Override
    protected String getDefaultName() {
        // Without a template name, the class-diagram numbering is used. Otherwise the first call
        // returns the name unchanged and later calls append numbers: for a template named Flow,
        // calls return Flow, Flow1, Flow2.
        if (templateName == null) {
            return super.getDefaultName();
        }
        // 名前が重なって再試行されるたびに番号を付けます
        return nameTrial++ == 0 ? templateName : templateName + (nameTrial - 1);
    }
}

/*
 * Template for commands that write model elements as CSV. execute gathers the packages and
 * resolves the output file, then asks the subclass hooks for a header and the elements. It builds
 * the whole text in memory and only then writes it as UTF-8. Subclasses override buildHeader,
 * collectElements and, for feature lists, isAttributeList; the base versions give an empty header
 * and no rows. A cancelled file choice or a write failure sets end state 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * モデル要素の一覧を CSV ファイルに書き出すコマンドの基底クラスです。<br>
 * 選択されたパッケージ（選択が無ければルートモデル）から {@link #collectElements(List)} で要素を集め、
 * 見出し行に続けて、要素ごとに「名前, 名前空間（特性の一覧ではクラス）, 定義」の行を書きます。
 * 出力先は引数のパス、無ければ利用者が選んだファイル、対話できなければ書き出し用ディレクトリです。
 */
public class ExportElementListInCSVCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(ExportElementListInCSVCommand.class);

    /** 出力先ファイル（null なら選ぶ） */
    private File outputFile;

    @Override
    public void setArgumentString(String argument) {
        // A null or empty argument leaves the file to be chosen when execute runs.
        outputFile = argument == null || argument.length() == 0 ? null : new File(argument);
    }

    @Override
    public void execute() {
        List packages = selectedPackages();
        // With no package selected and no project root, it returns without writing anything or
        // changing the end state.
        if (packages.isEmpty()) {
            return;
        }
        File file = outputFile != null ? outputFile : chooseFile();
        // Null comes only from a cancelled save dialog.
        if (file == null) {
            setEndState(1);
            return;
        }
        // The text is complete before the file is opened, so the file is not touched until every
        // row exists.
        StringBuilder csv = buildHeader();
        for (Iterator i = collectElements(packages).iterator(); i.hasNext();) {
            appendRow(csv, (UModelElement) i.next());
        }
        // FileOutputStream replaces any existing file, and try-with-resources closes the writer on
        // both the normal and the failing path.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(csv.toString());
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            setEndState(1);
            MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
        }
    }

    /**
     * 見出し行を作ります。サブクラスが列の名前を決めます。
     *
     * @return 改行で終わる見出し行
     */
    protected StringBuilder buildHeader() {
        return new StringBuilder();
    }

    /**
     * パッケージから一覧にする要素を集めます。サブクラスが要素の種類を決めます。
     *
     * @param packages パッケージのリスト
     * @return 要素のリスト
     */
    protected List collectElements(List packages) {
        return new ArrayList();
    }

    /**
     * @return 属性や操作のような特性の一覧なら true（二列目が所有するクラスになる）
     */
    protected boolean isAttributeList() {
        return false;
    }

    private void appendRow(StringBuilder csv, UModelElement element) {
        csv.append(quote(element.getNameString())).append(',');
        // For a feature in an attribute list, the second column is the owner's full name;
        // otherwise it is the element's namespace. A missing owner or namespace gives an empty
        // field, and name parts are joined with ::.
        if (isAttributeList() && element instanceof UFeature) {
            UModelElement owner = ((UFeature) element).getOwner();
            csv.append(quote(owner == null ? "" : owner.getFullName("::")));
        } else {
            UModelElement namespace = element.getNamespace();
            csv.append(quote(namespace == null ? "" : namespace.getFullName("::")));
        }
        // Rows end in a bare line feed, and every field goes through quote.
        csv.append(',').append(quote(element.getDefinitionString())).append('\n');
    }

    /** CSV の値にします。カンマ、引用符、改行を含む値は引用符で囲みます。 */
    static String quote(String value) {
        if (value == null) {
            return "";
        }
        // Values without a comma, quote, CR or LF pass unchanged. Otherwise inner quotes are
        // doubled and the whole value is wrapped, so a "b",c becomes "a ""b"",c".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    private List selectedPackages() {
        List packages = new ArrayList();
        // Only UPackage items in the selection count; anything else selected is ignored.
        for (Iterator i = AppContext.SelectionAccess.getSelection().iterator(); i.hasNext();) {
            Object selected = i.next();
            if (selected instanceof UPackage) {
                packages.add(selected);
            }
        }
        // The project's root model is used only when no package was selected and a project is
        // open.
        if (packages.isEmpty() && AppContext.ProjectAccess.getCurrentProject() != null) {
            Object root = ERModelManager.getProjectModel(AppContext.ProjectAccess.getCurrentProject().doc);
            if (root instanceof UPackage) {
                packages.add(root);
            }
        }
        return packages;
    }

    private File chooseFile() {
        String name = getCommandName() + ".csv";
        // With no user to ask, the file goes to the export directory under the command name plus
        // .csv, with no prompt.
        if (!interactive || AppContext.isHeadless()) {
            return new File(AppContext.getExportDirectory(), name);
        }
        JFileChooser chooser = new JFileChooser(AppContext.getLastDirectory());
        chooser.setSelectedFile(new File(name));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The chosen folder is remembered so the next chooser opens there.
        AppContext.setLastDirectory(chooser.getSelectedFile().getParent());
        return chooser.getSelectedFile();
    }
}

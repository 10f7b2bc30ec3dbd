/*
 * Compares the current project's model with one read from another project file and reports the
 * differences, changing neither model. execute chooses the file if needed, reads its entity root,
 * builds ID maps for both sides and lets MergeConflictDetector list conflicts in both directions.
 * The conflicts are filtered into differences, partly through followsName. The differences are
 * logged and, in an interactive GUI run, shown as text built with describe. Every failure goes
 * through fail, which sets the failed flag and end state 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.AttributeConflict;
import JP.co.obnevio.caddies.jomt.jview.DiagramConflict;
import JP.co.obnevio.caddies.jomt.jview.ElementFormatter;
import JP.co.obnevio.caddies.jomt.jview.MergeConflict;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NameConflict;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * 現在のプロジェクトと、別のプロジェクトファイルのモデルを比べるコマンドです（モデルは変えません）。<br>
 * ファイルのモデルを読み込み、ID で対応づけて、名前、属性、プレゼンテーション、片方にしかない要素などの
 * 違いを集めます。画面があれば違いの一覧を示します。読み込めなければ失敗です。
 */
public class CompareProjectCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(CompareProjectCommand.class);

    /** 比べる相手のプロジェクトファイル */
    private File file;

    /** 失敗したかどうか */
    private boolean failed;

    /** 見つかった違い */
    private List differences = Collections.EMPTY_LIST;

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void setArgumentString(String argument) {
        // The argument is taken as the path of the file to compare.
        setFile(new File(argument));
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Stays the shared empty list unless the comparison gets as far as building its own list.
     */
    public List getDifferences() {
        return differences;
    }

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        // run from the window without a file: the user chooses it (cancelling ends the command)
        if (file == null && project != null && !AppContext.isHeadless()) {
            file = new ProjectFileChooser().selectFile();
            if (file == null) {
                return;
            }
        }
        // A missing project, no file in a headless run, or an unreadable file all count as
        // failures, unlike a cancelled chooser.
        if (project == null || file == null || !file.canRead()) {
            fail();
            return;
        }
        try {
            EntityRoot base = project.doc.getEntityRoot();
            // The file is read through the current document, but only its entity root is used; a
            // null result is a failure.
            EntityRoot reference = project.doc.readEntityRoot(file.getAbsolutePath());
            if (reference == null) {
                fail();
                return;
            }
            MergeConflictDetector detector = new MergeConflictDetector();
            HashMap baseIds = ERModelManager.createIdMap(base);
            HashMap referenceIds = ERModelManager.createIdMap(reference);
            // every element of both sides is compared, as ImportModelCommand selects them
            HashMap selected = detector.buildIdMapping(base, reference, referenceIds, packageIds(reference));
            selected.putAll(detector.buildIdMapping(reference, base, baseIds, packageIds(reference)));
            differences = new ArrayList();
            List conflicts = detector.detectConflicts(base, reference, baseIds, referenceIds, new HashMap(), selected, true);
            Set renamed = new HashSet();
            // First pass: gathers the left side of each name conflict, which followsName checks in
            // the second pass.
            for (Iterator i = conflicts.iterator(); i.hasNext();) {
                MergeConflict d = (MergeConflict) i.next();
                if (d instanceof NameConflict) {
                    renamed.add(d.getLeft());
                }
            }
            for (Iterator i = conflicts.iterator(); i.hasNext();) {
                MergeConflict d = (MergeConflict) i.next();
                // a hidden conflict is no difference, nor a diagram only shown, not applied (one of a
                // hidden kind on both sides, whose contents the detector does not compare), nor the
                // figure of a renamed element that differs only in the size its label takes
                if (d.isVisible() && (d.isApplied() || !(d instanceof DiagramConflict)) && !followsName(d, renamed)) {
                    differences.add(d);
                }
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            fail();
            return;
        }
        // The text holds the file name and the count, then one line per difference with its kind
        // (underscores turned into spaces) and both sides.
        StringBuilder text = new StringBuilder(file.getName()).append(": ").append(differences.size());
        for (Iterator i = differences.iterator(); i.hasNext();) {
            MergeConflict d = (MergeConflict) i.next();
            text.append('\n').append(d.getKind().replace('_', ' ')).append(": ").append(describe(d, d.getLeft()))
                    .append(" / ").append(describe(d, d.getRight()));
        }
        logger.info("difference(s) between the project and {}", text);
        // Shown unless the program's dialogs are off (the command-line run turns them off).
        if (interactive && !AppContext.isHeadless()) {
            MessageDialogs.showMessage(text.toString());
        }
    }

    private void fail() {
        failed = true;
        logger.error("the project file could not be compared: {}", file);
        setEndState(1);
        if (interactive && !AppContext.isHeadless()) {
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
        }
    }

    /**
     * @return 利用者の読む形の片側：名前の違いなら名前（テキストならその文字列）、ほかは名前と種類
     *         （図の要素は表す要素のもの）、無い側は "-"
     */
    private static String describe(MergeConflict d, Object side) {
        // A text figure is described by its text only in a name conflict; otherwise a figure
        // stands for its model when it has one.
        if (side instanceof ITextPresentation && d instanceof NameConflict) {
            return ((ITextPresentation) side).getText();
        }
        if (side instanceof IUPresentation && ((IUPresentation) side).getModel() != null) {
            side = ((IUPresentation) side).getModel();
        }
        if (side == null) {
            return "-";
        }
        // A side that is not a model element, such as a figure without a model, is described by
        // its type name only.
        if (!(side instanceof UModelElement)) {
            return ObjectTypeNameFactory.getTypeOfElement(side, false);
        }
        return d instanceof NameConflict ? JomtEntityStore.getDisplayName(side) : ElementFormatter.format(side, false);
    }

    /** @return 名前の違う要素の図の要素で、名前に合わせた大きさのほかは同じもの */
    private static boolean followsName(MergeConflict d, Set renamed) {
        if (!(d instanceof AttributeConflict) || !(d.getLeft() instanceof IUPresentation)
                || !(d.getRight() instanceof IUPresentation)) {
            return false;
        }
        IUPresentation left = (IUPresentation) d.getLeft();
        IUPresentation right = (IUPresentation) d.getRight();
        // All of these must match and the left figure's model must be renamed; size is not
        // compared, so figures differing only in size pass.
        return renamed.contains(left.getModel()) && left.getClass() == right.getClass()
                && left.getDepth() == right.getDepth() && left.getNotationType() == right.getNotationType()
                && left.getVisibility() == right.getVisibility() && Objects.equals(left.getFont(), right.getFont())
                && Objects.equals(left.getStyleMap(), right.getStyleMap())
                && Objects.equals(left.getLocation(), right.getLocation());
    }

    /** @return 相手のモデルにあるパッケージの ID（すべてのパッケージを比べる） */
    private static List packageIds(EntityRoot root) {
        List ids = new ArrayList();
        // Scans every entity of the root and keeps only the IDs of packages.
        for (Iterator i = root.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UPackage) {
                ids.add(((UElement) entity).getId());
            }
        }
        return ids;
    }
}

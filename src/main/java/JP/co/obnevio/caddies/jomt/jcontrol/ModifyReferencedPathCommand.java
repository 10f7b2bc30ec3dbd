/*
 * Replaces the stored location of one referenced project. The old path is turned into an index by
 * ReferModelUtil, and that index names the project model's tagged value jude.ref_prj.path.<index>,
 * whose value is then set to the new path. Callers set both paths, run execute, and read
 * isChanged. A missing old or new path, an empty new path, an unknown old path, a missing project
 * model or a missing tagged value ends with state 1 and leaves changed false.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import unnamed.BaseCommand;

/**
 * 参照プロジェクトのパスを書き換えるコマンドです（ファイルを移したときなど）。プロジェクトモデルの
 * タグ付き値 jude.ref_prj.path.N のうち、古いパスのものを新しいパスにします。
 */
public class ModifyReferencedPathCommand extends BaseCommand {

    private String oldPath;

    private String newPath;

    private boolean changed;

    public void setOldPath(String path) {
        this.oldPath = path;
    }

    public void setNewPath(String path) {
        this.newPath = path;
    }

    /** @return パスを書き換えたなら true */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void execute() {
        // Reset first, so a command object that is run again never reports an earlier run's
        // success.
        changed = false;
        if (oldPath == null || newPath == null || newPath.length() == 0) {
            setEndState(1);
            return;
        }
        int index = ReferModelUtil.getReferedFilePathIndex(oldPath);
        UModel model = ERModelManager.getProjectModel();
        // A negative index means the old path is not among the referenced files. That case and a
        // missing project model both yield null and share the exit below. For example, index 2
        // looks up "jude.ref_prj.path.2".
        UTaggedValue value = index < 0 || model == null ? null : model.getTaggedValue("jude.ref_prj.path." + index);
        if (value == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (useTransaction) {
            doc.beginTransaction();
        }
        // The tagged value is registered with the store before it is modified, inside the
        // transaction when this command opens one.
        EntityStore.recordChange(value);
        value.setValue(newPath);
        if (useTransaction) {
            doc.commitTransaction();
        }
        changed = true;
    }
}

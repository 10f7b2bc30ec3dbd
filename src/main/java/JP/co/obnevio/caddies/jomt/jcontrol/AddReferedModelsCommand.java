package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.ProjectOpenDialogChooser;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 参照するプロジェクトを加えるコマンドです。いま参照しているプロジェクトに、指定したプロジェクトを
 * 加えたものを取り込み直します（同じファイルは一度だけ）。
 */
public class AddReferedModelsCommand extends UpdateReferedModelsCommand {

    /** Run from the window without a project file, the user chooses it; cancelling ends the command. */
    @Override
    public void start() {
        // The dialog opens only when no paths were set and a window exists; a headless run goes on
        // with referencePaths as it is.
        if (referencePaths == null && !AppContext.isHeadless()) {
            File file = new ProjectOpenDialogChooser().choose();
            if (file == null) {
                return;
            }
            setReferencePaths(new String[] { file.getPath() });
        }
        super.start();
    }

    @Override
    public void setReferencePaths(String[] paths) {
        List<String> all = new ArrayList<String>();
        // The list starts from the present references, so the merge reads them in again together
        // with the new ones.
        String[] current = ReferModelUtil.getAllReferedFilePaths();
        if (current != null) {
            all.addAll(Arrays.asList(current));
        }
        for (String path : paths) {
            // Paths already referred to, or given twice, are skipped; paths are compared as
            // strings.
            if (ReferModelUtil.getReferedFilePathIndex(path) < 0 && !all.contains(path)) {
                all.add(path);
            }
        }
        super.setReferencePaths(all.toArray(new String[all.size()]));
    }

    /**
     * The projects not referred to yet are registered on the project model (jude.ref_prj.num,
     * path.N, timestamp.N, as JudeOpenAPI.setReadOnlyPath writes them), so that the merge records
     * their models under their index.
     */
    @Override
    protected void beforeMerge() {
        SimpleModelElement model = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ERModelManager.getProjectModel());
        // New entries are numbered from the present count on, and the count is raised after each
        // one. With 2 references, two new paths get path.2 and path.3, and num ends as "4".
        int num = ReferModelUtil.getReferFileNumber();
        for (String path : referencePaths) {
            if (ReferModelUtil.getReferedFilePathIndex(path) < 0) {
                model.setTaggedValue("jude.ref_prj.path." + num, path);
                model.setTaggedValue("jude.ref_prj.timestamp." + num, "0");
                model.setTaggedValue("jude.ref_prj.num", String.valueOf(++num));
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 参照するプロジェクトを加えるコマンドです。いま参照しているプロジェクトに、指定したプロジェクトを
 * 加えたものを取り込み直します（同じファイルは一度だけ）。
 */
public class AddReferedModelsCommand extends UpdateReferedModelsCommand {

    @Override
    public void setReferencePaths(String[] paths) {
        List<String> all = new ArrayList<String>();
        String[] current = ReferModelUtil.getAllReferedFilePaths();
        if (current != null) {
            all.addAll(Arrays.asList(current));
        }
        for (String path : paths) {
            if (ReferModelUtil.getReferedFilePathIndex(path) < 0 && !all.contains(path)) {
                all.add(path);
            }
        }
        super.setReferencePaths(all.toArray(new String[all.size()]));
    }
}

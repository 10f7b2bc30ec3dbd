package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 参照するプロジェクトを外すコマンドです。いま参照しているプロジェクトから指定したプロジェクトを
 * 除いたものを取り込み直し、外したプロジェクトのモデルを取り除きます。
 */
public class DeleteReferedModelsCommand extends UpdateReferedModelsCommand {

    @Override
    public void setReferencePaths(String[] paths) {
        List<String> removed = Arrays.asList(paths);
        List<String> kept = new ArrayList<String>();
        String[] current = ReferModelUtil.getAllReferedFilePaths();
        if (current != null) {
            for (String path : current) {
                if (!removed.contains(path)) {
                    kept.add(path);
                }
            }
        }
        super.setReferencePaths(kept.toArray(new String[kept.size()]));
    }
}

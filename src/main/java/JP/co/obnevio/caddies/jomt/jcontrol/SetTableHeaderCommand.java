/*
 * Command that writes the given column widths as string styles on each target that is a UDiagram,
 * pairing width i with key i of WIDTH_KEYS. Nothing happens when the widths or the targets are
 * missing. The writes run through ModelTransaction.runOrAbort on the current project's store, and
 * targets of other types are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StyledModel;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.BaseCommand;

/**
 * 表（要求テーブルなど）の列幅をスタイルとして保存するコマンドです。<br>
 * 幅は ID、名前、テキストの順に "table.id.width"、"table.name.width"、"table.text.width" に入り、
 * RequirementTablePanel が ModelUpdater.getIntStyle で読み戻します。
 */
public class SetTableHeaderCommand extends BaseCommand {

    private static final String[] WIDTH_KEYS = {
        "table.id.width", "table.name.width", "table.text.width"
    };

    private int[] columnWidths;

    private StyledModel[] targets;

    public void setColumnWidths(int[] widths) {
        this.columnWidths = widths;
    }

    public void setTargets(StyledModel[] targets) {
        this.targets = targets;
    }

    @Override
    public void execute() {
        if (columnWidths == null || targets == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        ModelTransaction.runOrAbort(this, doc, () -> {
            for (StyledModel target : targets) {
                if (!(target instanceof UDiagram)) {
                    continue;
                }
                UDiagram table = (UDiagram) target;
                // The diagram is recorded before its styles change.
                EntityStore.recordChange(table);
                // Stops at the shorter of the two arrays: widths {40, 120, 300, 80} store 40, 120
                // and 300 and drop 80, and two widths leave table.text.width untouched.
                for (int i = 0; i < columnWidths.length && i < WIDTH_KEYS.length; i++) {
                    table.addStyleMap(WIDTH_KEYS[i], String.valueOf(columnWidths[i]));
                }
            }
        });
    }
}

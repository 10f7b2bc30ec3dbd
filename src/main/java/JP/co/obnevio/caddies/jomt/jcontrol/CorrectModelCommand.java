/*
 * Base for the correction commands: execute picks the project (the set one, else the current one)
 * and runs correct on its store. When useTransaction is set it does this inside a transaction, and
 * it keeps the result in correctedCount. Subclasses override only correct and use the static
 * helpers entities, exists and delete. A RuntimeException aborts an open transaction, resets the
 * count to 0, sets end state 1 and is logged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * モデルの不整合を直すコマンドの基底クラスです。<br>
 * 一つのトランザクションの中で {@link #correct(EntityStore)} を実行し、失敗すればトランザクションを
 * 中止してモデルを元に戻し、終了状態 1 で終わります。引数 "false" では結果を知らせません
 * （プロジェクトを開くときの自動修正）。
 */
public class CorrectModelCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(CorrectModelCommand.class);

    /** 直すプロジェクト（null なら現在のプロジェクト） */
    protected Project project;

    /** 直した件数を知らせるかどうか */
    protected boolean report = true;

    /** 直した件数 */
    protected int correctedCount;

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public void setArgumentString(String argument) {
        // Any argument other than "false", in any letter case and including null, turns reporting
        // on.
        report = !"false".equalsIgnoreCase(argument);
    }

    public int getCorrectedCount() {
        return correctedCount;
    }

    @Override
    public void execute() {
        Project target = project != null ? project : AppContext.ProjectAccess.getCurrentProject();
        if (target == null) {
            // With no project nothing runs and correctedCount keeps its previous value.
            return;
        }
        EntityStore doc = target.doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            correctedCount = correct(doc);
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            // isInTransaction keeps abort from being called when no transaction is open, for
            // example when beginTransaction itself threw.
            if (useTransaction && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            correctedCount = 0;
            setEndState(1);
            logger.error("error has occurred.", e);
            return;
        }
        // Reporting is only an info log line, and nothing is logged for a count of zero.
        if (report && correctedCount > 0) {
            logger.info("{}: {} element(s) corrected.", getCommandName(), Integer.valueOf(correctedCount));
        }
    }

    /**
     * モデルを直します。サブクラスがそれぞれの不整合を直します。基底では直すものはありません。
     *
     * @param doc ストア
     * @return 直した件数
     */
    protected int correct(EntityStore doc) {
        return 0;
    }

    /** @return ストアにある、指定した型のエンティティ（コピー） */
    protected static List entities(EntityStore doc, Class type) {
        // Collected into a new list so subclasses can delete or change entities while iterating
        // without walking the store's own collection.
        List result = new ArrayList();
        for (Iterator i = doc.getAllEntities().iterator(); i.hasNext();) {
            Object entity = i.next();
            if (type.isInstance(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** @return 要素がストアにあれば true */
    protected static boolean exists(EntityStore doc, Object entity) {
        // null counts as absent, so callers may pass possibly missing references directly.
        return entity != null && doc.contains(entity);
    }

    /** 要素をすべての関係から外し、ストアから取り除きます。 */
    protected static void delete(EntityStore doc, Object entity) {
        // remove() detaches a model element or presentation from its relations before it leaves
        // the store; entities of other types are only taken out of the store.
        if (entity instanceof UModelElement) {
            ((UModelElement) entity).remove();
        } else if (entity instanceof IUPresentation) {
            ((IUPresentation) entity).remove();
        }
        doc.removeEntity(entity);
    }
}

/*
 * Command that moves an interaction fragment into a new enclosing operand, or detaches it from its
 * current operand when no operand is given. It also attaches the fragment's presentations as
 * sub-elements of the enclosing combined-fragment presentation. execute does this for the
 * fragment, operand and presentation set beforehand, and does nothing without a fragment.
 * updateEnclosedFragments repeats the step for every fragment presentation the combined fragment
 * reports inside each of its operands. Both methods run their work through
 * ModelTransaction.runNested on the current project's store, or on EntityStore.getCurrentStore()
 * when no project is open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * シーケンス図のフラグメント（複合フラグメントや相互作用の利用）を、それを包含するオペランドへ
 * 入れ直すコマンドです。<br>
 * オペランドが無ければ、フラグメントは今のオペランドから外れます。包含する複合フラグメントの
 * プレゼンテーションには、フラグメントのプレゼンテーションが子として加わります。
 * トランザクションは、開いていない時だけ自分で開きます。
 */
public class SetEnclosingCombinedFragmentsCommand extends BaseCommand {

    /** 入れ直すフラグメント */
    private UInteractionFragment fragment;

    /** 包含するオペランド（null なら外すだけ） */
    private UInteractionOperand operand;

    /** 包含する複合フラグメントのプレゼンテーション */
    private ICombinedFragmentPresentation combinedFragment;

    public void setFragment(UInteractionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Alias of setFragment; the several differently named setters all write the same three fields.
     */
    public void setInteractionFragment(UInteractionFragment fragment) {
        setFragment(fragment);
    }

    public void setOperand(UInteractionOperand operand) {
        this.operand = operand;
    }

    public void setEnclosingOperand(UInteractionOperand operand) {
        setOperand(operand);
    }

    public void setCombinedFragment(ICombinedFragmentPresentation presentation) {
        this.combinedFragment = presentation;
    }

    public void setEnclosingCombinedFragment(ICombinedFragmentPresentation presentation) {
        setCombinedFragment(presentation);
    }

    public void setTargetFragment(ICombinedFragmentPresentation presentation) {
        setCombinedFragment(presentation);
    }

    @Override
    public void execute() {
        if (fragment == null) {
            return;
        }
        EntityStore doc = currentStore();
        ModelTransaction.runNested(this, doc, () -> {
            enclose(doc, fragment, operand, combinedFragment);
        });
    }

    /**
     * 複合フラグメントのオペランドの境界が変わった後、その中に描かれたフラグメントを、
     * 描かれた位置のオペランドへ入れ直します。
     *
     * @param presentation 複合フラグメントのプレゼンテーション
     */
    public void updateEnclosedFragments(ICombinedFragmentPresentation presentation) {
        if (presentation == null || !(presentation.getModel() instanceof UCombinedFragment)) {
            return;
        }
        EntityStore doc = currentStore();
        ModelTransaction.runNested(this, doc, () -> {
            UCombinedFragment model = (UCombinedFragment) presentation.getModel();
            for (Iterator i = model.getOperands().iterator(); i.hasNext();) {
                UInteractionOperand op = (UInteractionOperand) i.next();
                for (Iterator j = presentation.getFragmentsInOperand(op).iterator(); j.hasNext();) {
                    // Each entry is cast to ICombinedFragmentPresentation, and only those whose
                    // model is an interaction fragment are re-enclosed, with op as the operand and
                    // the outer presentation as the parent.
                    ICombinedFragmentPresentation child = (ICombinedFragmentPresentation) j.next();
                    if (child.getModel() instanceof UInteractionFragment) {
                        enclose(doc, (UInteractionFragment) child.getModel(), op, presentation);
                    }
                }
            }
        });
    }

    private void enclose(EntityStore doc, UInteractionFragment target, UInteractionOperand newOperand,
            ICombinedFragmentPresentation parent) {
        UInteractionOperand old = target.getEnclosingOperand();
        // When the fragment already sits in newOperand, the model is left alone, but its
        // presentations are still attached below.
        if (old != newOperand) {
            if (newOperand != null) {
                // Adding is delegated to a SimpleInteractionOperand built on the store, while the
                // removal branch records the old operand and the fragment itself before calling
                // removeFragment.
                new SimpleInteractionOperand(doc, newOperand).addFragment(target);
            } else {
                // Reached only when old differs from a null newOperand, so old is non-null here.
                EntityStore.recordChange(old);
                EntityStore.recordChange(target);
                old.removeFragment(target);
            }
        }
        // Presentations are attached only when both a parent and an operand are given; detaching
        // from an operand leaves the presentation nesting as it is.
        if (parent != null && newOperand != null) {
            for (Iterator i = target.getPresentations().iterator(); i.hasNext();) {
                Object p = i.next();
                // Skips the parent itself, so a combined fragment is never added as its own
                // sub-element.
                if (p instanceof IJomtPresentation && p != parent) {
                    parent.addSubElement((IJomtPresentation) p);
                }
            }
        }
    }

    private EntityStore currentStore() {
        return AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
    }
}

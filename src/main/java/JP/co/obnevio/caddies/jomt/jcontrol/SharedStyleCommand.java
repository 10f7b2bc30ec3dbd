/*
 * Makes the line styles of generalization and containment lines common, or, when the argument is
 * "none", runs SeparateStyleCommand on them instead. The lines come from setGeneralizations and
 * setContainments, or from the current diagram view's selection when neither is set. Before
 * sharing, ER subtype generalizations are checked for matching kind and discriminator, and a
 * mismatch shows an error and stops. Generalizations then go to SharedStyleGeneralizationCommand
 * and containments to SharedStyleContainmentCommand, both run inside this command's optional
 * transaction, and their results are gathered for getResults.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;
import unnamed.BaseCommand;

/**
 * ジェネラリゼーションとコンテインメントの関係線のスタイルを共通化します。
 * 
 */
public class SharedStyleCommand extends BaseCommand {

    /**
     * Target lists; when both are null at execute, both are filled from the current selection,
     * while a list left null by a caller that set the other stays null.
     */
    private List generalizations = null;
    private List containments = null;
    private boolean overrideStyle = false;
    private UDiagram diagram;
    /**
     * Created once and appended to on each sharing run.
     */
    private List results = new ArrayList();
    /**
     * The argument; "none" switches execute to separating styles, any other value is passed to
     * both sharing subcommands.
     */
    private String styleName = null;

    /**
     * 親のジェネラライゼーションの関係線のプレゼンテーションを設定します。
     * 
     * @param list
     *            ジェネラライゼーションの関係線のプレゼンテーションのリスト。
     */
    public void setGeneralizations(List list) {
        generalizations = list;
    }

    /**
     * 親のコンテインメントの関係線のプレゼンテーションを設定します。
     * 
     * @param list
     *            コンテインメントの関係線のプレゼンテーションのリスト。
     */
    public void setContainments(List list) {
        containments = list;
    }

    /**
     * ダイアグラムを設定します。
     * 
     * @param diagram
     *            ダイアグラム。
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * 上位ノードと形状が異なる場合つけられた線スタイルを上書きするかを設定します。
     * 
     * @param isOver
     *            上書きするかどうか。
     */
    public void setOverrideStyle(boolean isOver) {
        overrideStyle = isOver;
    }

    /*
     * スタイルを設定します。
     * 
     * @see BaseCommand#setArgumentString(java.lang.String)
     */
    @Override
    public void setArgumentString(String style) {
        styleName = style;
    }

    /*
     * (非 Javadoc)
     * 
     * @see unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        
        // "none" が引数で指定された場合
    	if("none".equals(styleName)) {
			// 線のスタイルを分離する
			SeparateStyleCommand command = new SeparateStyleCommand();
			// Generalizations take precedence when both lists are set. If neither is set, the
			// selected lines are taken. The transaction flag is passed through to the separating
			// command.
			if (generalizations == null && containments == null) {
				collectGeneralizations();
				collectContainments();
			}
			if(generalizations != null && !generalizations.isEmpty()) {
				// ジェネラリゼーションの指定
				command.setTargets(generalizations);

			} else if(containments != null) {
				// コンテインメントの指定
				command.setTargets(containments);
			}
			// The diagram is passed as set, possibly null, since the lookup from the current view
			// happens only on the sharing path below.
			command.setDiagram(diagram);

			// さらにSeparateStyleCommandを実行して終了する
			command.setUseTransaction(useTransaction);
			this.executeCommand(command);
			// 共通化は行わない
    		return;
    	}

        // 親子の関係線を共通化します。
        EntityStore es = AppContext.projectAccess.getCurrentProject().doc;
        try {
            if (generalizations == null && containments == null) {
                collectGeneralizations();
                collectContainments();
            }
            // A diagram given by setDiagram wins; otherwise the current view's diagram is used.
            if (diagram == null && AppContext.viewManager != null) {
                diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            }
            // This return covers a caller-supplied single list that is empty. When both lists are
            // non-null, as after collection, it does not return even if both are empty; the
            // isEmpty checks further down then run neither subcommand, and only the transaction,
            // if used, is opened and committed.
            if ((generalizations == null && containments.isEmpty())
                    || (containments == null && generalizations.isEmpty())) {
                // 何も選択されていない。
                return;
            } else if (!checkSubtypeConsistency()) {
                // A subtype mismatch has already shown its error message, so this just stops
                // before any transaction is opened.
                return;
            }
            if (useTransaction) {
                es.beginTransaction();
            }
            if (generalizations != null && !generalizations.isEmpty()) {
                SharedStyleGeneralizationCommand command = new SharedStyleGeneralizationCommand();
                // The subcommand is told not to use its own transaction so its changes fall inside
                // the one opened here, if any.
                command.setUseTransaction(false);
                command.setGeneralizations(generalizations);
                command.setOverrideStyle(overrideStyle);
                command.setDiagram(diagram);
                command.setStyleName(styleName);
                this.executeCommand(command);
                // Results from both subcommands go into the same list, generalizations first.
                results.addAll(command.getResults());
            }
            if (containments != null && !containments.isEmpty()) {
                SharedStyleContainmentCommand command = new SharedStyleContainmentCommand();
                command.setUseTransaction(false);
                command.setContainments(containments);
                command.setOverrideStyle(overrideStyle);
                command.setDiagram(diagram);
                command.setStyleName(styleName);
                this.executeCommand(command);
                results.addAll(command.getResults());
            }
            if (useTransaction) {
                es.commitTransaction();
            }
        } catch (Exception e) {
            // Any failure in the sharing steps aborts the store's transaction and is then shown in
            // a dialog.
            es.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * 選択したジェネラリゼーションの関係線のプレゼンテーションをリストへ一時的に格納します。
     */
    private void collectGeneralizations() {
        // The new list is set before the checks, so with no view manager or no current view it is
        // empty rather than null.
        generalizations = new ArrayList();
        if (AppContext.viewManager == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Object[] models = view.getSelectedModels();
        for (int i = 0; i < models.length; ++i) {
            IUPresentation p = ((ModelRef) models[i]).getPresentation();
            // Only generalization lines are kept; containments are picked separately by
            // collectContainments.
            if (p instanceof IGeneralizationPresentation) {
                generalizations.add(p);
            }
        }
    }

    /**
     * 選択したコンテインメントの関係線のプレゼンテーションをリストへ一時的に格納します。
     */
    private void collectContainments() {
        containments = new ArrayList();
        if (AppContext.viewManager == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Object[] models = view.getSelectedModels();
        for (int i = 0; i < models.length; ++i) {
            IUPresentation p = ((ModelRef) models[i]).getPresentation();
            if (p instanceof IContainmentPresentation) {
                containments.add(p);
            }
        }
    }

    /**
     * サブタイプ関係の一貫性を確認します。
     * 
     * @return true＝エラーなし、false＝エラーあり；
     */
    private boolean checkSubtypeConsistency() {
        // Every ER subtype line is compared with the first one found, which is also compared with
        // itself; plain generalizations are skipped. For example, lines A (conclusive), B (plain)
        // and C (not conclusive) pass A against A, skip B and fail on C.
        IERSubtypeRelationshipPresentation base = null;
        if (generalizations == null) {
            return true;
        }

        for (int i = 0; i < generalizations.size(); ++i) {
            IGeneralizationPresentation pre = (IGeneralizationPresentation) generalizations
                    .get(i);
            if (pre instanceof IERSubtypeRelationshipPresentation) {
                if (base == null) {
                    base = (IERSubtypeRelationshipPresentation) pre;
                }
                if (!areSubtypesCompatible(
                        base,
                        (IERSubtypeRelationshipPresentation) pre)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 2つのサブタイプ関係の種類と識別属性が一致するかを確認し、異なる場合はエラーを表示します。
     * 
     * @return 一致するとき true
     */
    private boolean areSubtypesCompatible(IERSubtypeRelationshipPresentation p1,
            IERSubtypeRelationshipPresentation p2) {
        ERSubtypeRelationship subtype1 = (ERSubtypeRelationship) p1
                .getModel();
        ERSubtypeRelationship subtype2 = (ERSubtypeRelationship) p2
                .getModel();

        // Kind is checked first, so when both kind and discriminator differ only the kind message
        // is shown.
        if (subtype1.isConclusive() != subtype2.isConclusive()) {
            MessageDialogs.showErrorMessage("er",
                    "different_er_subtype_type_error.message");
            return false;
        }
        // Discriminator attributes are compared by reference, so they must be the same object to
        // match.
        if (subtype1.getDiscriminatorAttribute() != subtype2
                .getDiscriminatorAttribute()) {
            MessageDialogs.showErrorMessage("er",
                    "different_er_subtype_discriminator_error.message");
            return false;
        }
        return true;
    }

    /**
     * このメソッドは、ライン共通化の適用された結果を返します。
     * 
     * @return 変更の適用されたオブジェクト
     */
    public List getResults() {
        // Returns the field itself, so callers see later additions.
        return results;
    }
}

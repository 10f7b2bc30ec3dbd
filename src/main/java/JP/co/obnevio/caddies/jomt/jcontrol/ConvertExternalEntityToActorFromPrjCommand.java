/*
 * Converts one model element into a new actor inside a transaction on the current project's store,
 * using the field target if set and otherwise the selected model. execute shows a ConversionDialog
 * offering that single element. The actor is created only when the dialog returns 1 and still
 * lists the element; it goes into the namespace taken from the dialog, under a name chosen by
 * uniqueElementName. copyDefinition and copyTaggedValues then fill it in, display rules are
 * enforced on namespace and actor, and a hyperlink ties source and actor. A UMLSemanticsException
 * aborts and reruns the whole attempt, dialog included; other failures abort and are shown to the
 * user.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;

/**
 * ダイアモンド→スティックマン変換Command（プロジェクトツリー用）。
 */
public class ConvertExternalEntityToActorFromPrjCommand extends BaseCommand {

    /**
     * Element to convert; while it is null, getTargetElement falls back to the model selected in
     * the application.
     */
    private UModelElement targetElement = null;

    public ConvertExternalEntityToActorFromPrjCommand() {

    }

    /**
     * トランザクションを開始し、外部エンティティをアクターに変換します。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UModelElement element = getTargetElement();

        // Without a store or a target there is nothing to do, so the command returns before any
        // transaction is begun.
        if (doc == null || element == null){
            return;
        }
        // Bounds the retries: the post-decrement test runs the body for count values 100 down to
        // 1, so at most 100 attempts are made, after which the method ends with nothing changed.
        int count = 100;
        while (count-- > 0) {
            try {
                // Every begin, commit and abort in this method is guarded by the same inherited
                // flag, so they stay paired whichever way it is set.
                if (useTransaction){
                    doc.beginTransaction();
                }
                // ConversionDialog を作成
                JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
                // A one-element set makes the target the only candidate the dialog can offer for
                // conversion.
                Set clientSet = new HashSet();
                clientSet.add(element);
                ConversionDialog dialog = new ConversionDialog(
                                        frame,
                                        clientSet,
                                        null,
                                        "Actor");

                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
                // 「OK」が押され、ConversionDialog の変換対象にこの要素が
                // 含まれる場合のみ処理を行う。
                if (dialog.getResult() == 1 && dialog.getSelectedElements().contains(element)) {
                    UNamespace ns = JomtUtilities.getNamespace(dialog, element);
                    // The actor keeps the source's name unless the namespace already holds it, in
                    // which case the first free "name_N" is used.
                    UClassifier actor = ClassifierFactory.createActor(doc,ns, 
                                                           uniqueElementName(element,ns));
                    copyDefinition(element, actor);
                    copyTaggedValues(doc, element, actor);
                    ns.ensureWellFormed(); // 表示仕様
                    actor.ensureWellFormed(); // 表示仕様
                    // ステレオタイプに応じてタグ付き値を設定
                    JomtUtilities.compareStereotypeAndsetTagValue(actor);
                    // 変換元と変換後の要素をハイパーリンクで関連付ける
                    JomtUtilities.setHyperlinkRelation(dialog, element, actor);
                }
                // The commit also runs when the dialog was not confirmed, so the transaction begun
                // above is closed rather than left open.
                if (useTransaction){
                    doc.commitTransaction();
                }
                // Success leaves the retry loop at once.
                return;
            } catch(UMLSemanticsException e) {
                if (useTransaction){
                    doc.abortTransaction();
                }
                // 変換に失敗した場合は再試行する。
                continue;
            } catch(BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                return;
            } catch(Throwable e) {
                if (useTransaction){
                    doc.abortTransaction();
                }
                MessageDialogs.showException(e);
                return;
            }
        }
    }

    /**
     * Returns the field when set, otherwise the current selection, which may be null and then
     * makes execute return early.
     */
    private UModelElement getTargetElement() {
        if (targetElement != null) return targetElement;
        return AppContext.SelectionAccess.getSelectedModel();
    }

    /**
     * モデルの定義をコピーします。
     * @param source コピー元
     * @param target コピー先
     */
    private void copyDefinition(UModelElement source, UModelElement target) {
        target.setDefinition(source.getDefinition());
    }

    /**
     * タグ付き値をコピーします。
     * @param store データ
     * @param source コピー元
     * @param target コピー先
     */
    private void copyTaggedValues(EntityStore store, UModelElement source, UModelElement target) {
        // Rebuilds each tagged value on the target through SimpleTaggedValue, skipping the
        // hyperlink and external-entity kind tags. For example, a source with those two tags plus
        // one other yields a single tagged value on the actor.
        Collection<UTaggedValue>tagvalues = source.getTaggedValue();

        Iterator i = tagvalues.iterator();
        while( i.hasNext() ){

            UTaggedValue tv = (UTaggedValue)i.next();

            // name stays null when the tag is missing; the literal-first equals checks below then
            // simply fail instead of throwing.
            String name = null;
            if(tv.getTag()!=null){
                name = tv.getTag().getName();
            }

            //ハイパーリンクはコピーしない
            if( "jude.hyperlink".equals(name) ){
                continue;
            }

            String value = null;
            if(tv.getValue()!=null){
                value = tv.getValue().getBody();
            }

            //externalEntityタグは変換後のアクターには不要。
            if("jude.dfd.kind.external_entity".equals(name))
            {
                continue;
            }

            // The new tagged value is attached to the target before its fields are set, so an
            // entry with neither name nor value still appears on the target, just with nothing
            // set.
            SimpleTaggedValue stv = new SimpleTaggedValue(store);
            stv.createTaggedValue(target);

            if( name != null ){
                stv.setTag(name);
            }
            if( value != null ){
                stv.setValue( value );
            }
        }
    }

    /**
     * 要素に対して一意な名前を返します。
     * 要素の名前が nameString だったとすると、nameString がその階層で
     * ユニークでない場合は nameString+"_0" などを返します。
     *
     * @param element 要素
     * @param parent 親
     * @return 要素に対して一意な名前
     */
    private String uniqueElementName(UModelElement element, UNamespace parent) {
        // Tries the plain name first, then suffixes counting from 0. For example, if "Customer"
        // and "Customer_0" exist in parent, the result is "Customer_1". The loop ends only when
        // findElementByName returns null.
        String orgname = element.getNameString();
        if (ERModelManager.findElementByName(parent, orgname) == null) {
            return orgname;
        } else {
            String cnt = "";
            int index = 0;
            String result;
            while (true) {
                result = orgname + "_" + index;
                if (ERModelManager.findElementByName(parent, result) == null) {
                    break;
                }
                index++;
            }
            return result;
        }
    }
}

/*
 * Command that adds one attribute per given classifier to a single ER entity inside one
 * transaction. Each attribute comes from a nested CreateERAttributeCommand that uses the
 * classifier as its domain, with the classifier's name and alias made unique against the entity's
 * existing attributes. Nothing happens without an entity or with no classifiers, and any failure
 * aborts the whole batch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collection;
import java.util.Iterator;

import unnamed.BaseCommand;
import unnamed.NameUtil;

/**
 *
 * <p>複数の属性を1つのEntityにつくるコマンドです。
 * <p>このクラスは単一のCreateERAttributeCommandを生成し、
 * ちぇーんするためのものです。
 */
public class CreateERAttributesCommand extends BaseCommand {
    private EREntity entity;
    private Collection classifiers;
    /**
     * Passed unchanged to every nested command, so e.g. "pk" makes all new attributes primary
     * keys.
     */
    private String argument;

    /**
     * @see unnamed.BaseCommand#setArgumentString(java.lang.String)
     */
    @Override
    public void setArgumentString(String arg0) {
        argument = arg0;
    }
    @Override
    public void execute() {
        if (entity == null) return;
        if (classifiers == null || classifiers.isEmpty()) return;

        Project pj = AppContext.projectAccess.getCurrentProject();
        EntityStore store = pj.doc;
        try{
            // One transaction spans all nested commands, so a failure on any classifier discards
            // the attributes added before it.
            store.beginTransaction();
            // 1つのEntityに複数つくるので、名前が同じものにならないようにする
            String uniqueName;
            String uniqueAlias;
            for(Iterator iter = classifiers.iterator(); iter.hasNext();) {
                UClassifier umc = (UClassifier) iter.next();
                CreateERAttributeCommand cmd = new CreateERAttributeCommand();
                cmd.setArgumentString(argument);
                cmd.setTargetClassifier(entity);
                cmd.setAttributeDomain(umc);
                // Uniqueness is checked against the entity's attributes as they are when this
                // classifier is handled.
                uniqueName = makeUniqueName(getAttributeName(umc, true));
                cmd.setAttributeLabel(uniqueName);
                uniqueAlias = makeUniqueAlias(getAttributeName(umc, false));
                cmd.setAlias(uniqueAlias);
                cmd.setNameEditEnabled(false);
                executeCommand(cmd);
            }
            store.commitTransaction();
        }catch(BadTransactionException e){
            MessageDialogs.showException(e);
            store.abortTransaction();
        }catch(Exception e){
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    private String makeUniqueName(String rawname) {
        return uniqueName(true, rawname);
    }
    private String makeUniqueAlias(String rawname) {
        // An empty alias stays empty instead of getting a suffix, so several attributes may share
        // a blank alias.
        if(rawname.equals("")) {
            return "";
        }
        else {
            return uniqueName(false, rawname);
        }
    }
    /**
     * logical or physical 名で一意な名前を生成する。
     * @param isLogical
     * @param rawname
     * @return String
     */
    private String uniqueName(boolean isLogical, String rawname) {
        String ret = rawname;
        int index = 0;
        // The raw name is tried first, then suffixes from 0 up, e.g. with "code" and "code_0"
        // taken the result is "code_1".
        while(nameExists(isLogical, ret)) {
            ret = rawname + "_" + index;
            index++;
        }
        return ret;
    }
    /**
     * ERAttribute名と比較
     * @param isLogical
     * @param rawname
     * @return boolean
     */
    private boolean nameExists(boolean isLogical, String rawname) {
        for(Iterator iter = entity.getStructuralFeatures().iterator(); iter.hasNext();) {
            // Every structural feature of the entity is cast to ERAttribute.
            ERAttribute attr = (ERAttribute) iter.next();
            String name = getAttributeName(attr, isLogical);
            // rawname is the receiver, so a null name from an attribute counts as no match.
            if(rawname.equals(name)) {
                return true;
            }
        }
        return false;
    }
    private String getAttributeName(UModelElement me, boolean isLogical) {
        String name;
        // Logical names are element names; physical names are the alias read through NameUtil.
        if(isLogical) {
            name = me.getNameString();
        }
        else {
            name = NameUtil.getAlias(me);
        }
        return name;
    }
    /**
     * @param entity
     */
    public void setEntity(EREntity entity) {
        this.entity = entity;
    }
    /**
     * @param classifiers
     */
    public void setClassifiers(Collection classifiers) {
        this.classifiers = classifiers;
    }
}

package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interface to access an instance specification.<br>
 */
public interface IInstanceSpecification extends INamedElement {

    /**
     * Return the classifier of this instance specification.<br><br>
     * 
     * 
     * @return Classifier of this instance specification.<br>
     *          A classifier is instance of IClass.
     */
    IClass getClassifier();

    /**
     * Set the classifier of this element. <br><br>
     * 
     *  
     * @param classifier
     *       Classifier of this instance specification.<br>
     *       A classifier is instance of IClass.
     * 
     * @throws InvalidEditingException
     *          If this element has a derived descendant.
     */
    void setClassifier(IClass classifier) throws InvalidEditingException;

    /**
     * The link ends that belong to this instance specification.<br><br>
     * 
     * @return ILinkEnd[]
     *         This instance specification's link ends.<br><br>
     * 
     * If there is no relation that this element is connected with the 
     * object which has the specified property, this method will return null.
     */
    ILinkEnd[] getLinkEnds();

    /**
     * Return all slots of this instance specification.
     * 
     * @return All slots.<br>
     *         If this element has no slot, returned value is null.
     */
    ISlot[] getAllSlots();

    /**
     * Return a specified slot of this instance specification.
     * 
     * @param definingFeature
     *         Feature defined by this instance specification.<br>
     * 
     * @return Slot that get from "definingFeature".
     *         If specified slot isn't exit, value returned is null.
     */
    ISlot getSlot(String definingFeature);

    /**
     * Getting all residents in this instance specification.<br>
     * In this case, "Residents" means the instance specification which is linked directly with the specified instance specification.<br>
     * 
     * @return all instance specification which are "Residents"<br>
     * If there is no element in this instance specification, return null.
     */
    IInstanceSpecification[] getAllResidents();

    /**
     * Acquire a container of the specified instance specification.<br>
     * In this case, "Container" means the instance specification which contains the specified instance specification.<br>
     * 
     * @return IInstanceSpecification
     *         Instance specification that contains this instance specification.<br>
     *         If that instance specification isn't existed, return null value.
     */
    IInstanceSpecification getContainer();

    /**
     * Acquire all instance specification which contain this instance specification.<br>
     * In this case, "container" means the instance specification which contains directly that instance specification and that deeds. <br>
     * 
     * @return IInstanceSpecification [ ]
     *    Instance specification that contains this instance specification <br>
     *    If that instance specification isn't existed, return null value.
     */
    IInstanceSpecification[] getContainers();
}

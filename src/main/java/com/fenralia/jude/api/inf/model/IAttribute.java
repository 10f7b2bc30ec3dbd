package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interface to access an attribute.<br>
 * 
 */
public interface IAttribute extends INamedElement {

    /**
     * Return attribute type which represented IClass.
     * 
     * @return IClass
     *          attribute type which represented IClass 
     *          If attribute type is expression and element doesn't exist, return null.
     */
    IClass getType();

    /**
     * Return attribute type which represented expression.<br>
     * 
     * @return String
     *          attribute type which represented expression<br>
     *          If attribute type is element and expression doesn't exist, return "".
     */
    String getTypeExpression();

    /**
     * Return attribute type which represented qualified expression.<br>
     * 
     * @return String
     *    attribute type which represented qualified expression<br>
     *    If attribute type is element and qualified expression doesn't exist, return null.
     */
    String getQualifiedTypeExpression();

    /**
     * Return initial value of argument.
     * 
     * @return String
     *          initial value of argument<br>
     *          If initial value doesn't exist, return "".
     */
    String getInitialValue();

    /**
     * Whether value can be changed.<br><br>
     * 
     * If parameter is true,value can be changed. <br>
     * If it is false, value cannot be changed.
     * 
     * @return boolean
     *          If value can be changed, value returned is true. <br>
     *          If it cannot be changed, value returned is false.
     */
    boolean isChangeable();

    /**
     * Return association which define this attribute.<br>
     * 
     * @return IAssociation
     *          association which define own attribute<br>
     *          if attribute isn't defined by association, return null.
     */
    IAssociation getAssociation();

    /**
     * Return Qualifier has been specified in this attribute.<br>
     * 
     * @return IAttribute[]
     *          Qualifier has been specified in this attribute
     */
    IAttribute[] getQualifiers();

    /**
     * Return the multiplicity of the opposite end that of this attribute has.
     * 
     * @return IMutliplicityRange []
     *          multiplicity of opposite end<br>
     *          If multiplicity of opposite end isn't specified, return null.
     */
    IMultiplicityRange[] getMultiplicity();

    /**
     * Whether the value of attribute is derived.
     * 
     * @return boolean
     *          If the value derived, true<br>
     *          If isn't derived, false.
     */
    boolean isDerived();

    /**
     * If self end of this attribute has composit aggregation, return true.<br>
     * If not, return value is false.
     * 
     * @return boolean
     *          if composit aggregation exist, true.<br>
     *          if not exist, false.
     */
    boolean isComposite();

    /**
     * If self end of this attribute has shared aggregation, return true.<br>
     * If not, return value is false.
     * 
     * @return boolean
     *          if shared aggregation exist, true.<br>
     *          if not exist, false.
     */
    boolean isAggregate();

    /**
     * Whether the attribute is enable.
     * 
     * @return boolean
     *          if enable, true. <br>
     *          if not enable, false.
     */
    boolean isEnable();

    /**
     * Whether the attribute is static.
     * 
     * @return boolean
     *          If the attribute is static,return value is true.
     *          If the attribute isn't static, return value is false.
     */
    boolean isStatic();

    /**
     * Set attribute type which represented IClass and its expression.<br>
     * 
     * @param type
     *          attribute type which represented IClass and its expression.
     * @throws InvalidEditingException invalid operation 
     * if attribute type is invalid.
     */
    void setType(IClass type) throws InvalidEditingException;

    /**
     * Set attribute type which represented expression.<br>
     * 
     * @param typeString
     *          attribute type which represented expression.
     * @throws InvalidEditingException
     *          invalid operation if this expression's IClass cannot found.
     */
    void setTypeExpression(String typeString) throws InvalidEditingException;

    /**
     * Set attribute qualifiedTypeExpression.
     * 
     * @param qualifiedTypeString
     *            attribute qualifiedTypeExpression.
     * @throws InvalidEditingException invalid operation 
     * if this expression's IClass cannot found.
     */
    void setQualifiedTypeExpression(String qualifiedTypeString) throws InvalidEditingException;

    /**
     * Set default value of any elements.<br>
     * 
     * @param defaultValue
     *          Default value of any elements.
     * @throws InvalidEditingException
     *          invalid operation if value already exists.
     */
    void setInitialValue(String defaultValue) throws InvalidEditingException;

    /**
     * Set whether value is changeable or not.<br>
     * If parameter is true, value can be changed.<br>
     * If parameter is false, value cannot be changed.
     * 
     * @param changeable
     *          Value can be changed or not.
     * @throws InvalidEditingException invalid operation. 
     * 
     */
    void setChangeable(boolean changeable) throws InvalidEditingException;

    /**
     * Set self end of this attribute to shared aggregation.
     * @throws InvalidEditingException
     *          invalid edit operations is generated if illegal situation for setting has happened.
     */
    void setAggregation() throws InvalidEditingException;

    /**
     * Set self end of this attribute to composit aggregation.
     * @throws InvalidEditingException
     *          invalid edit operations is generated if illegal situation for setting has happened.
     */
    void setComposite() throws InvalidEditingException;

    /**
     * Set aggregationKind of self end of this attribute.
     * @param aggregationKind
     *          aggregationKind of self end of this attribute.
     * @throws InvalidEditingException
     *          invalid edit operations is generated if illegal situation for setting has happened.
     */
    void setAggregationKind(AggregationKind aggregationKind) throws InvalidEditingException;

    /**
     * Set isStatic to adequate value.<br><br>
     * If isStatic is set to true, adequate element change into IStaticElement.<br>
     * If isStatic is set to false, adequate element change into IDerivableElement.<br>
     * 
     * @param isStatic If isStatic is set to true, value becomes IStaticElement.<br>
     *        If isStatic is set to false, value becomes IDerivableElement.<br>
     * @throws InvalidEditingException invalid operation 
     *         if element which exchanges cannot found.
     */
    void setStatic(boolean isStatic) throws InvalidEditingException;

    /**
     * Set the multiplicity of the side of supplier by two-dimensional array.<br>
     * Each row represent multiplicity ranges.<br>
     *<br>
     * ex) [0][0]:lower bound(start value) of first multiplicity range.<br>
     *     [0][1]:upper multiplicity range.<br>
     *<br>
     * If start value is INFINITY(*), please set -1.
     *
     * @param multiplicityStartEnd
     *          designated multiplicity<br>
     *          if null given, multiplicity will be removed
     * @throws InvalidEditingException invalid operation 
     * if multiplicity changes.
     */
    void setMultiplicity(int multiplicityStartEnd[][]) throws InvalidEditingException;

    /**
     * Set the multiplicity by String[]<br>.
     * Describe the multiplicity in the following format or a set of format.<br><br>
     * 
     *    n<br>n..m<br>n..*<br><br>
     * Specify the start value with "n",specify the end value with "m" as Integer.<br>
     * Specify *(asterisk) if end value is INFINITY.<br>
     * 
     * @param multiplicity
     *           designated multiplicity range
     * @throws InvalidEditingException invalid operation if multiplicity is illegal. 
     * 
     */
    void setMultiplicityStrings(String[][] multiplicity) throws InvalidEditingException;

    /**
     * Set whether value is derived or not.<br>
     * 
     * @param derived
     *          whether attribute's value is derived or not.<br>
     *          If derived element, set to true.Isn't derived, set to false.
     * @throws InvalidEditingException illegal situation such as element has sub-element.
     */
    void setDerived(boolean derived) throws InvalidEditingException;

    /**
     * Whether the attribute is enable or not.
     * 
     * @param isEnable
     *          If attribute is enable, return true.<br>
     *          If not enable, return false.
     * @throws InvalidEditingException illegal situation such as element has sub-element.
     */
    void setEnable(boolean isEnable) throws InvalidEditingException;

    /**
     * Return Navigability of property.
     * 
     * @return String
     *          Navigability of property
     */
    String getNavigability();

    /**
     * Set Navigability of property.
     * 
     * @param navigability
     *          String "unspecified","navigable" or "non_navigable".
     * @throws InvalidEditingException
     *           If the definition of navigability is illegal.
     */
    void setNavigability(String navigability) throws InvalidEditingException;

    /**
     * Return connectors by which this attribute is connected. 
     * 
     * @return connectors  connectors by which this attribute is conntected.
     */
    IConnector[] getConnectors();
}

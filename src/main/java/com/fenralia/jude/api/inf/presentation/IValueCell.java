package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.awt.Color;

/**
 * A cell of a CRUD matrix: its value is made of the letters C, R, U and D.
 */
public interface IValueCell extends IPresentation {

    /**
     * Made from the flags that are set. For example, create and read true give a value with C and
     * R.
     */
    String getValue();

    boolean isCreate();

    boolean isRead();

    boolean isUpdate();

    boolean isDelete();

    /**
     * Each setter changes one letter of getValue.
     */
    void setCreate(boolean create) throws InvalidEditingException;

    void setRead(boolean read) throws InvalidEditingException;

    void setUpdate(boolean update) throws InvalidEditingException;

    void setDelete(boolean delete) throws InvalidEditingException;

    Color getColor();

    void setColor(Color color) throws InvalidEditingException;
}

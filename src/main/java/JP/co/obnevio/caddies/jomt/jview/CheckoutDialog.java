/*
 * Lists the server's package names as check boxes, each checked where the caller's selection
 * already holds that name. Two options sit below the list: conversion starts checked, merge starts
 * unchecked. In auto mode, setVisible(true) shows nothing, so the caller must call approve() to
 * accept the current checks without asking. The caller then reads the checked names and both
 * options.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * チェックアウトするサーバのパッケージを選ぶダイアログ。<br>
 * サーバのパッケージ名を一覧にし（前もって選ばれたものにはチェックを付けます）、
 * XMI の変換をするかどうかと、ロード済みのパッケージもマージするかどうかを選ばせます。
 * 自動モードでは表示せず、そのときの選択で承認されたものとします。
 */
public class CheckoutDialog extends AbstractSelectionDialog {

    private static final long serialVersionUID = 1L;

    private final JCheckBox conversionBox = new JCheckBox(
            translate("ui.ws_checkout_dialog.conversion.label"), true);

    private final JCheckBox mergeBox = new JCheckBox(
            translate("ui.ws_checkout_dialog.merge_existing.label"), false);

    private boolean autoMode = false;

    /**
     * @param parent 親フレーム
     * @param packageName サーバ側のモデル名
     * @param packageNames サーバのパッケージ名
     * @param selectedPackages 前もって選ばれたパッケージ名（null なら選択なし）
     */
    public CheckoutDialog(JFrame parent, String packageName, String[] packageNames,
            List selectedPackages) {
        super(parent, true, true);
        CheckListPanel list = new CheckListPanel();
        // A null packageNames leaves the list empty, and a null selectedPackages leaves every
        // entry unchecked.
        for (int i = 0; packageNames != null && i < packageNames.length; i++) {
            list.addItem(packageNames[i], selectedPackages != null
                    && selectedPackages.contains(packageNames[i]));
        }
        // The layout is built here rather than in initComponents, which is left empty.
        contentPanel = list;
        JPanel options = new JPanel(new GridLayout(2, 1));
        options.add(conversionBox);
        options.add(mergeBox);
        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(createButtonBar(), BorderLayout.SOUTH);
        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.add(new JLabel(packageName), BorderLayout.NORTH);
        basePanel.add(contentPanel, BorderLayout.CENTER);
        basePanel.add(south, BorderLayout.SOUTH);
        getContentPane().add(basePanel);
    }

    @Override
    protected void initComponents() {
    }

    /** 自動モードでは setVisible(true) でダイアログを表示しません。 */
    public void setAutoMode(boolean flag) {
        autoMode = flag;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only showing is skipped in auto mode; setVisible(false) still reaches the dialog, so
        // hiding and disposal work as usual.
        if (!(visible && autoMode)) {
            super.setVisible(visible);
        }
    }

    /** すべてのパッケージにチェックを付けます。 */
    @Override
    public void selectAll() {
        super.selectAll();
    }

    /** 今の選択で承認します。 */
    public void approve() {
        // Sets the same flag that isConfirmed reports, so isApproved is true just as if the user
        // had confirmed.
        confirmed = true;
    }

    public boolean isApproved() {
        return isConfirmed();
    }

    /** @return チェックされたパッケージ名 */
    public String[] getSelectedPackages() {
        // The entries are the strings from packageNames, so they fit the String array; a null name
        // list gives an empty array.
        return (String[]) getCheckedItems().toArray(new String[0]);
    }

    public boolean isConversionNeeded() {
        return conversionBox.isSelected();
    }

    public boolean isMergeExisting() {
        return mergeBox.isSelected();
    }
}

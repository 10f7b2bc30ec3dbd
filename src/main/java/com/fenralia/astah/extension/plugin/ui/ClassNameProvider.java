/*
 * Lets a tab view supply the key ViewInitTask registers it under.
 */
package com.fenralia.astah.extension.plugin.ui;

interface ClassNameProvider {
    String getClassName();
}

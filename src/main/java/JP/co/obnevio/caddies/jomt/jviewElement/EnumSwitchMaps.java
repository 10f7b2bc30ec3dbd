/*
 * Builds two tables that turn an enum constant's ordinal into a small branch number, one for
 * suggestion states and one for edit modes.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.CadEditMode;
import unnamed.SuggestState;

class EnumSwitchMaps {
	/**
	 * 列挙値から分岐番号への対応表です。
	 */
    static final int[] editModeMap;
    static final int[] suggestStateMap = new int[SuggestState.values().length];

    static {
        // Each entry is set in its own try block, so a constant missing at run time leaves only
        // its slot at 0 instead of failing the class load; any ordinal not listed also maps to 0.
        try {
            suggestStateMap[SuggestState.CAS_SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            suggestStateMap[SuggestState.CAS_HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            suggestStateMap[SuggestState.CAS_END.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            suggestStateMap[SuggestState.CAS_NONE.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        editModeMap = new int[CadEditMode.values().length];
        try {
            editModeMap[CadEditMode.CAD_KEY_LEFT_RIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            editModeMap[CadEditMode.CAD_EDITABLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
    }
}

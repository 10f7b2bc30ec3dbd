/*
 * A label presentation for a table row that declares no methods of its own.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface ITableRowPresentation extends ILabelPresentation {

}

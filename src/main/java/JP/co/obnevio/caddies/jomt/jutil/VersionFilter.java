/*
 * Contract for testing a single version object and for filtering a list of versions.
 */
package JP.co.obnevio.caddies.jomt.jutil;

public interface VersionFilter
{
    public boolean accepts(Object version);

    public java.util.List filter(java.util.List versions);
}

package com.fenralia.jude.api.inf.model;

/**
 * A test case.
 */
public interface ITestCase extends INamedElement {
}

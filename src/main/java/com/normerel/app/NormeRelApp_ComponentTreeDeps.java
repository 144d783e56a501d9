/*
 * Declares an empty final class with no fields, methods or annotations.
 */
package com.normerel.app;

public final class NormeRelApp_ComponentTreeDeps {
}

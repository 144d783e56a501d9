/*
 * Interface through which a component injects a NormeRelApp; SingletonC below implements it.
 */
package com.normerel.app;

public interface NormeRelApp_GeneratedInjector {
  void injectNormeRelApp(NormeRelApp normeRelApp);
}

/*
 * Declares the one method a component uses to inject a MainActivity.
 */
package com.normerel.app;

public interface MainActivity_GeneratedInjector {
   void injectMainActivity(MainActivity mainActivity);
}

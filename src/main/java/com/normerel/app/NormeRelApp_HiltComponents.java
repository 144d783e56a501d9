/*
 * Declares the app's Dagger component tree as nested types. SingletonC is the root, with
 * ActivityRetainedC and ServiceC below it. ActivityC and ViewModelC sit below ActivityRetainedC,
 * FragmentC and ViewC below ActivityC, and ViewWithFragmentC below FragmentC. Each parent-child
 * link is a small module whose subcomponents attribute names the child and whose @Binds method
 * exposes the child's Builder under Hilt's builder interface; the parent installs that module. A
 * child sees every binding of its ancestors, so where a module is installed decides which objects
 * can reach it.
 */
package com.normerel.app;

import com.normerel.app.di.AppModule;
import com.normerel.app.ui.parental.ParentalGateViewModel_HiltModules;
import com.normerel.app.vm.AccountListViewModel_HiltModules;
import com.normerel.app.vm.CatalogViewModel_HiltModules;
import com.normerel.app.vm.CatchupWindowsViewModel_HiltModules;
import com.normerel.app.vm.DeviceInfoViewModel_HiltModules;
import com.normerel.app.vm.EpgViewModel_HiltModules;
import com.normerel.app.vm.HomeChromeViewModel_HiltModules;
import com.normerel.app.vm.LibraryViewModel_HiltModules;
import com.normerel.app.vm.LiveStreamsViewModel_HiltModules;
import com.normerel.app.vm.ParentalViewModel_HiltModules;
import com.normerel.app.vm.PlayerViewModel_HiltModules;
import com.normerel.app.vm.SeriesBrowseViewModel_HiltModules;
import com.normerel.app.vm.SeriesDetailViewModel_HiltModules;
import com.normerel.app.vm.SettingsViewModel_HiltModules;
import com.normerel.app.vm.SplashViewModel_HiltModules;
import com.normerel.app.vm.VodStreamsViewModel_HiltModules;
import com.normerel.app.vm.VpnViewModel_HiltModules;
import com.normerel.data.di.DatabaseModule;
import com.normerel.data.di.NetworkModule;
import com.normerel.data.di.RepositoryBindingsModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class NormeRelApp_HiltComponents {
  /**
   * Private constructor: the class only groups the nested declarations and is never instantiated.
   */
  private NormeRelApp_HiltComponents() {
  }

  /**
   * Root component: app-wide bindings come from the app, database, network and repository modules,
   * and ApplicationContextModule supplies the application Context. Installing the two builder
   * modules at the end of the list is what makes ActivityRetainedC and ServiceC its only direct
   * children.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          AppModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          RepositoryBindingsModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements NormeRelApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Makes ActivityRetainedC a child of the component that installs this module (SingletonC), and
   * lets Hilt's retained-component manager get the builder through the generic
   * ActivityRetainedComponentBuilder type.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Same pattern for ServiceC, also installed in SingletonC, so services get singleton bindings
   * but nothing from activity or ViewModel components.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so ViewModelC inherits every binding of ActivityRetainedC and
   * SingletonC.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, making ActivityC a sibling of ViewModelC: they share
   * ancestors, but neither sees the other's bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * The KeyModules here and the BindsModules in ViewModelC cover the same seventeen ViewModels.
   * Hilt's ViewModel factory checks the keys to decide whether a requested class is Hilt-injected,
   * then builds it from ViewModelC. A new ViewModel needs an entry in both lists, or it is not
   * built through ViewModelC.
   */
  @Subcomponent(
      modules = {
          AccountListViewModel_HiltModules.KeyModule.class,
          CatalogViewModel_HiltModules.KeyModule.class,
          CatchupWindowsViewModel_HiltModules.KeyModule.class,
          DeviceInfoViewModel_HiltModules.KeyModule.class,
          EpgViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeChromeViewModel_HiltModules.KeyModule.class,
          LibraryViewModel_HiltModules.KeyModule.class,
          LiveStreamsViewModel_HiltModules.KeyModule.class,
          ParentalGateViewModel_HiltModules.KeyModule.class,
          ParentalViewModel_HiltModules.KeyModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          SeriesBrowseViewModel_HiltModules.KeyModule.class,
          SeriesDetailViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          NormeRelApp_HiltComponents.ActivityCBuilderModule.class,
          NormeRelApp_HiltComponents.ViewModelCBuilderModule.class,
          VodStreamsViewModel_HiltModules.KeyModule.class,
          VpnViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // ActivityRetainedCBuilderModule binds this builder, so callers only ever name the generic
    // Hilt builder type.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * No modules: views built here get only the bindings inherited from ActivityC and above.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own; a binding meant for services has to live in a
   * module installed here or at the root.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each BindsModule adds one ViewModel to the map that this component exposes through
   * ViewModelFactoriesEntryPoint. With no scope annotation here, an unscoped binding requested
   * twice within one instance is built twice.
   */
  @Subcomponent(
      modules = {
          AccountListViewModel_HiltModules.BindsModule.class,
          CatalogViewModel_HiltModules.BindsModule.class,
          CatchupWindowsViewModel_HiltModules.BindsModule.class,
          DeviceInfoViewModel_HiltModules.BindsModule.class,
          EpgViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeChromeViewModel_HiltModules.BindsModule.class,
          LibraryViewModel_HiltModules.BindsModule.class,
          LiveStreamsViewModel_HiltModules.BindsModule.class,
          ParentalGateViewModel_HiltModules.BindsModule.class,
          ParentalViewModel_HiltModules.BindsModule.class,
          PlayerViewModel_HiltModules.BindsModule.class,
          SeriesBrowseViewModel_HiltModules.BindsModule.class,
          SeriesDetailViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          VodStreamsViewModel_HiltModules.BindsModule.class,
          VpnViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Reached through ViewModelCBuilderModule in ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. MainActivity_GeneratedInjector lets it inject MainActivity, and
   * the default-factory module and entry points let the activity obtain Hilt's ViewModel factory.
   * Its two builder modules make FragmentC and ViewC its children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          NormeRelApp_HiltComponents.FragmentCBuilderModule.class,
          NormeRelApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC that installs only the builder module for ViewWithFragmentC, so
   * fragment-attached views are built below it and also see fragment bindings.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Deepest component: it has no modules and inherits from FragmentC, ActivityC, ActivityRetainedC
   * and SingletonC.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed in FragmentC rather than ActivityC, which is why a view built here can reach
   * fragment bindings while one built through ViewC cannot.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so fragments inherit activity, retained and singleton bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed in ActivityC, which makes ViewC and FragmentC siblings under it.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }
}

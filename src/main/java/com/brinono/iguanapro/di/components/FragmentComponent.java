/*
 * Declares a per-activity Dagger component that injects VisitDiagnoseFragment using ActivityModule
 * plus bindings exposed by ApplicationComponent, such as context() and dashboardRepository().
 */
package com.brinono.iguanapro.di.components;

import com.brinono.iguanapro.di.common.PerActivity;
import com.brinono.iguanapro.di.module.ActivityModule;
import com.brinono.iguanapro.fragment.VisitDiagnoseFragment;

import dagger.Component;

@PerActivity
@Component(
    modules = ActivityModule.class,
    dependencies = ApplicationComponent.class
  )
public interface FragmentComponent {

  void inject(VisitDiagnoseFragment fragment);
}

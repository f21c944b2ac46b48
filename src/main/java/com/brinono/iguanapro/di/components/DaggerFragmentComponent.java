package com.brinono.iguanapro.di.components;

import com.brinono.iguanapro.di.module.ActivityModule;
import com.brinono.iguanapro.fragment.VisitDiagnoseFragment;

import dagger.internal.Preconditions;

/**
 * VisitDiagnoseFragment has no injectable members, so inject() has nothing to fill and the
 * activity module binding is never read.
 */
public final class DaggerFragmentComponent implements FragmentComponent {

  private DaggerFragmentComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(VisitDiagnoseFragment fragment) {
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * applicationComponent must be set; there is no default for a component dependency.
     */
    public FragmentComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    /**
     * Unused binding; kept so callers may pass the module as Dagger would allow.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}

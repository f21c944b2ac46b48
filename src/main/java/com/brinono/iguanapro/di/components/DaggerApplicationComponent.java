/*
 * Wires the app's object graph: initialize turns each module factory into a Provider and hands
 * those providers to per-type members injectors, which the inject methods then call on objects
 * created elsewhere. Most providers are wrapped in DoubleCheck, so each binding is built once per
 * component and shared by every target. The dependencies form a chain: the application context
 * feeds the backend and the pending events manager, and the backend feeds most repositories. A
 * component can only be made through Builder, which must be given an ApplicationModule.
 */
package com.brinono.iguanapro.di.components;

import android.content.Context;

import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.LoginActivity_MembersInjector;
import com.brinono.iguanapro.activities.SettingsActivity;
import com.brinono.iguanapro.activities.SettingsActivity_MembersInjector;
import com.brinono.iguanapro.billing.repository.BillingRepository;
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel;
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel_MembersInjector;
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel;
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel_MembersInjector;
import com.brinono.iguanapro.chat.repository.ConversationRepository;
import com.brinono.iguanapro.chat.viewmodel.ChatFunnelViewModel;
import com.brinono.iguanapro.chat.viewmodel.ChatFunnelViewModel_MembersInjector;
import com.brinono.iguanapro.chathead.ForceArrivingChatHead;
import com.brinono.iguanapro.chathead.ForceArrivingChatHead_MembersInjector;
import com.brinono.iguanapro.chathead.VisitsChatHead;
import com.brinono.iguanapro.chathead.VisitsChatHead_MembersInjector;
import com.brinono.iguanapro.checklist.viewmodel.SegmentsViewModel;
import com.brinono.iguanapro.checklist.viewmodel.SegmentsViewModel_MembersInjector;
import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.dashboard.repository.MainActivityRepository;
import com.brinono.iguanapro.dashboard.repository.UpcomingVisitRepository;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel_MembersInjector;
import com.brinono.iguanapro.dashboard.viewmodel.FilterDashboardViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.FilterDashboardViewModel_MembersInjector;
import com.brinono.iguanapro.dashboard.viewmodel.MainActivityViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.MainActivityViewModel_MembersInjector;
import com.brinono.iguanapro.dashboard.viewmodel.UpcomingVisitViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.UpcomingVisitViewModel_MembersInjector;
import com.brinono.iguanapro.di.module.ApplicationModule;
import com.brinono.iguanapro.di.module.ApplicationModule_ProvideApplicationContextFactory;
import com.brinono.iguanapro.di.module.ChangeHostRepository;
import com.brinono.iguanapro.di.module.ManagersModule;
import com.brinono.iguanapro.di.module.ManagersModule_ProvidePendingEventsManagerFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideBillingRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideChangeHostRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideConversationRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideDashboardRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideJobDetailsRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideMainActivityRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideUpcomingVisitRepositoryFactory;
import com.brinono.iguanapro.di.module.RepositoriesModule_ProvideVisitRepositoryFactory;
import com.brinono.iguanapro.di.module.ServicesModule;
import com.brinono.iguanapro.di.module.ServicesModule_ProvideTelmeTiaBackendFactory;
import com.brinono.iguanapro.fcm.FirebaseMessageService;
import com.brinono.iguanapro.fcm.FirebaseMessageService_MembersInjector;
import com.brinono.iguanapro.fragment.repository.VisitRepository;
import com.brinono.iguanapro.fragment.viewmodel.NextVisitViewModel;
import com.brinono.iguanapro.fragment.viewmodel.NextVisitViewModel_MembersInjector;
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;
import com.brinono.iguanapro.jobdetails.viewmodel.JobDetailsViewModel;
import com.brinono.iguanapro.jobdetails.viewmodel.JobDetailsViewModel_MembersInjector;
import com.brinono.iguanapro.jobs.GetDashboardJob;
import com.brinono.iguanapro.jobs.GetDashboardJob_MembersInjector;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.jobs.InternalUseSenderJob_MembersInjector;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob_MembersInjector;
import com.brinono.iguanapro.managers.PendingEventsManager;
import com.brinono.iguanapro.service.TelmeTiaBackend;
import com.brinono.iguanapro.ui.dialog.LogoutDialogFragment;
import com.brinono.iguanapro.ui.dialog.LogoutDialogFragment_MembersInjector;
import com.brinono.iguanapro.viewmodels.PendingEventsViewModel;
import com.brinono.iguanapro.viewmodels.PendingEventsViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Memoized context shared by the backend provider, the pending events manager provider and the
   * context() method.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Backend instance that all repositories but the upcoming visit one receive through their
   * factories.
   */
  private Provider<TelmeTiaBackend> provideTelmeTiaBackendProvider;

  /**
   * One ChangeHostRepository shared by both the login and the settings injectors.
   */
  private Provider<ChangeHostRepository> provideChangeHostRepositoryProvider;

  /**
   * Members injectors hold providers rather than instances, so they resolve dependencies only when
   * inject is called.
   */
  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  /**
   * Pending events manager built from the context alone, shared by the logout dialog, two jobs and
   * the pending events view model.
   */
  private Provider<PendingEventsManager> providePendingEventsManagerProvider;

  private MembersInjector<LogoutDialogFragment> logoutDialogFragmentMembersInjector;

  private MembersInjector<ProcessVisitNotificationJob>
      processVisitNotificationJobMembersInjector;

  private MembersInjector<InternalUseSenderJob> internalUseSenderJobMembersInjector;

  private MembersInjector<PendingEventsViewModel> pendingEventsViewModelMembersInjector;

  /**
   * Dashboard repository, the most widely shared binding here, used by view models, chat heads, a
   * job, the messaging service and dashboardRepository().
   */
  private Provider<DashboardRepository> provideDashboardRepositoryProvider;

  private MembersInjector<DashboardViewModel> dashboardViewModelMembersInjector;

  private Provider<JobDetailsRepository> provideJobDetailsRepositoryProvider;

  private MembersInjector<JobDetailsViewModel> jobDetailsViewModelMembersInjector;

  private Provider<ConversationRepository> provideConversationRepositoryProvider;

  private MembersInjector<ChatFunnelViewModel> chatFunnelViewModelMembersInjector;

  private MembersInjector<BillingViewModel> billingViewModelMembersInjector;

  private Provider<BillingRepository> provideBillingRepositoryProvider;

  private MembersInjector<InvoiceDataToBillViewModel> invoiceDataToBillViewModelMembersInjector;

  private MembersInjector<FilterDashboardViewModel> filterDashboardViewModelMembersInjector;

  private Provider<UpcomingVisitRepository> provideUpcomingVisitRepositoryProvider;

  private MembersInjector<UpcomingVisitViewModel> upcomingVisitViewModelMembersInjector;

  private Provider<VisitRepository> provideVisitRepositoryProvider;

  private MembersInjector<NextVisitViewModel> nextVisitViewModelMembersInjector;

  private Provider<MainActivityRepository> provideMainActivityRepositoryProvider;

  private MembersInjector<MainActivityViewModel> mainActivityViewModelMembersInjector;

  private MembersInjector<SegmentsViewModel> segmentsViewModelMembersInjector;

  private MembersInjector<VisitsChatHead> visitsChatHeadMembersInjector;

  private MembersInjector<ForceArrivingChatHead> forceArrivingChatHeadMembersInjector;

  private MembersInjector<GetDashboardJob> getDashboardJobMembersInjector;

  private MembersInjector<FirebaseMessageService> firebaseMessageServiceMembersInjector;

  /**
   * Private so that a component only comes from Builder.build, which has already filled every
   * module field.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh builder with no modules set; applicationModule must be supplied before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments run in dependency order because each create call reads fields that must already be
   * set; moving the backend provider above the context provider, for example, would pass it a null
   * provider and fail at injection time.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider memoizes the factory: the first get() calls the module method and every
    // later get() on this component returns that same object.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(
                builder.applicationModule));
    // Receives the context provider itself rather than a Context, so no context is requested until
    // the backend is first needed.
    this.provideTelmeTiaBackendProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideTelmeTiaBackendFactory.create(
                builder.servicesModule, provideApplicationContextProvider));
    this.provideChangeHostRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideChangeHostRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    // Injectors are not wrapped in DoubleCheck; they are stateless apart from their providers, and
    // the scoping already lives in those providers.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(provideChangeHostRepositoryProvider);
    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(provideChangeHostRepositoryProvider);
    // Depends on the context provider only, so it can be built without ever touching the backend.
    this.providePendingEventsManagerProvider =
        DoubleCheck.provider(
            ManagersModule_ProvidePendingEventsManagerFactory.create(
                builder.managersModule, provideApplicationContextProvider));
    this.logoutDialogFragmentMembersInjector =
        LogoutDialogFragment_MembersInjector.create(providePendingEventsManagerProvider);
    this.processVisitNotificationJobMembersInjector =
        ProcessVisitNotificationJob_MembersInjector.create(providePendingEventsManagerProvider);
    this.internalUseSenderJobMembersInjector =
        InternalUseSenderJob_MembersInjector.create(providePendingEventsManagerProvider);
    this.pendingEventsViewModelMembersInjector =
        PendingEventsViewModel_MembersInjector.create(providePendingEventsManagerProvider);
    // Assigned before the dashboard provider, yet both must exist before the two injectors below,
    // which take them in the same argument order.
    this.provideJobDetailsRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideJobDetailsRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    this.provideDashboardRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideDashboardRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    // Dashboard and job details view models get the same two repository instances, so state held
    // in either repository is visible to both.
    this.dashboardViewModelMembersInjector =
        DashboardViewModel_MembersInjector.create(
            provideJobDetailsRepositoryProvider, provideDashboardRepositoryProvider);
    this.jobDetailsViewModelMembersInjector =
        JobDetailsViewModel_MembersInjector.create(
            provideJobDetailsRepositoryProvider, provideDashboardRepositoryProvider);
    this.provideConversationRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideConversationRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    this.chatFunnelViewModelMembersInjector =
        ChatFunnelViewModel_MembersInjector.create(provideConversationRepositoryProvider);
    this.provideBillingRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideBillingRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    this.billingViewModelMembersInjector =
        BillingViewModel_MembersInjector.create(provideBillingRepositoryProvider);
    this.invoiceDataToBillViewModelMembersInjector =
        InvoiceDataToBillViewModel_MembersInjector.create(provideBillingRepositoryProvider);
    // Reuses the dashboard provider, so the filter view model works on the same dashboard
    // repository as the dashboard view model.
    this.filterDashboardViewModelMembersInjector =
        FilterDashboardViewModel_MembersInjector.create(provideDashboardRepositoryProvider);
    // Only this repository factory takes the module alone, with no backend provider.
    this.provideUpcomingVisitRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideUpcomingVisitRepositoryFactory.create(
                builder.repositoriesModule));
    this.upcomingVisitViewModelMembersInjector =
        UpcomingVisitViewModel_MembersInjector.create(provideUpcomingVisitRepositoryProvider);
    this.provideVisitRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideVisitRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    // Takes the visit and dashboard providers in that order; swapping the arguments would not
    // type-check because the provider types differ.
    this.nextVisitViewModelMembersInjector =
        NextVisitViewModel_MembersInjector.create(
            provideVisitRepositoryProvider, provideDashboardRepositoryProvider);
    this.provideMainActivityRepositoryProvider =
        DoubleCheck.provider(
            RepositoriesModule_ProvideMainActivityRepositoryFactory.create(
                builder.repositoriesModule, provideTelmeTiaBackendProvider));
    this.mainActivityViewModelMembersInjector =
        MainActivityViewModel_MembersInjector.create(provideMainActivityRepositoryProvider);
    this.segmentsViewModelMembersInjector =
        SegmentsViewModel_MembersInjector.create(provideJobDetailsRepositoryProvider);
    this.visitsChatHeadMembersInjector =
        VisitsChatHead_MembersInjector.create(provideDashboardRepositoryProvider);
    // Uses the same visit repository instance as the next visit view model.
    this.forceArrivingChatHeadMembersInjector =
        ForceArrivingChatHead_MembersInjector.create(
            provideDashboardRepositoryProvider, provideVisitRepositoryProvider);
    this.getDashboardJobMembersInjector =
        GetDashboardJob_MembersInjector.create(provideDashboardRepositoryProvider);
    this.firebaseMessageServiceMembersInjector =
        FirebaseMessageService_MembersInjector.create(provideDashboardRepositoryProvider);
  }

  /**
   * Fills the injectable members of an already constructed activity; calling it again for the same
   * target sets them to the same scoped instances.
   */
  @Override
  public void inject(LoginActivity target) {
    loginActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingsActivity target) {
    settingsActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(LogoutDialogFragment target) {
    logoutDialogFragmentMembersInjector.injectMembers(target);
  }

  /**
   * Jobs are injected here rather than constructed by the component, so the caller must invoke
   * this before the job uses its manager.
   */
  @Override
  public void inject(ProcessVisitNotificationJob target) {
    processVisitNotificationJobMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(InternalUseSenderJob target) {
    internalUseSenderJobMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(PendingEventsViewModel target) {
    pendingEventsViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(DashboardViewModel target) {
    dashboardViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(JobDetailsViewModel target) {
    jobDetailsViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ChatFunnelViewModel target) {
    chatFunnelViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BillingViewModel target) {
    billingViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(InvoiceDataToBillViewModel target) {
    invoiceDataToBillViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(FilterDashboardViewModel target) {
    filterDashboardViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(UpcomingVisitViewModel target) {
    upcomingVisitViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(NextVisitViewModel target) {
    nextVisitViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MainActivityViewModel target) {
    mainActivityViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(SegmentsViewModel target) {
    segmentsViewModelMembersInjector.injectMembers(target);
  }

  /**
   * Exposes the memoized context to components that depend on this one, such as the fragment
   * component; Dagger lets dependent components see only bindings exposed through methods like
   * this.
   */
  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  /**
   * Returns the same repository instance that the injectors hand to view models, chat heads and
   * the messaging service.
   */
  @Override
  public DashboardRepository dashboardRepository() {
    return provideDashboardRepositoryProvider.get();
  }

  @Override
  public void inject(VisitsChatHead target) {
    visitsChatHeadMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ForceArrivingChatHead target) {
    forceArrivingChatHeadMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(GetDashboardJob target) {
    getDashboardJobMembersInjector.injectMembers(target);
  }

  /**
   * Injects the messaging service with the dashboard repository; the service is created by the
   * platform, so injection happens after construction.
   */
  @Override
  public void inject(FirebaseMessageService target) {
    firebaseMessageServiceMembersInjector.injectMembers(target);
  }

  /**
   * Collects module instances; build fills in defaults for the optional ones and passes the
   * builder itself to the component constructor.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ManagersModule managersModule;

    private RepositoriesModule repositoriesModule;

    private ServicesModule servicesModule;

    private Builder() {}

    /**
     * Calling build twice yields two components with separate DoubleCheck caches, so each has its
     * own singletons while sharing the same module objects.
     */
    public ApplicationComponent build() {
      // The application module has no default here, so a missing one fails fast with
      // IllegalStateException instead of surfacing later as a null during initialize.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // The services, repositories and managers modules fall back to no-argument instances when
      // they were not set.
      if (servicesModule == null) {
        this.servicesModule = new ServicesModule();
      }
      if (repositoriesModule == null) {
        this.repositoriesModule = new RepositoriesModule();
      }
      if (managersModule == null) {
        this.managersModule = new ManagersModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null argument fails at once through checkNotNull, so a set field is never null;
      // returning this allows chained calls.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Overrides the default ManagersModule that build would otherwise create.
     */
    public Builder managersModule(ManagersModule managersModule) {
      this.managersModule = Preconditions.checkNotNull(managersModule);
      return this;
    }

    /**
     * Replacing this module changes every repository factory at once, since each one reads
     * builder.repositoriesModule.
     */
    public Builder repositoriesModule(RepositoriesModule repositoriesModule) {
      this.repositoriesModule = Preconditions.checkNotNull(repositoriesModule);
      return this;
    }

    /**
     * The supplied module is used by the backend factory, which every backend-based repository
     * depends on.
     */
    public Builder servicesModule(ServicesModule servicesModule) {
      this.servicesModule = Preconditions.checkNotNull(servicesModule);
      return this;
    }
  }
}

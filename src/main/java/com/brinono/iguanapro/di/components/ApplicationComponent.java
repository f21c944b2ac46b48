/*
 * Dagger component for the application-wide singleton graph, assembled from four modules. It
 * exposes the application Context and the DashboardRepository as provision methods for code that
 * is not itself injected. It also declares member-injection methods for activities, view models,
 * chat heads, the messaging service, jobs and a dialog fragment. Each inject call fills that
 * target's @Inject members from the module bindings, and a type not listed here cannot be injected
 * by this component.
 */
package com.brinono.iguanapro.di.components;

import android.content.Context;

import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.SettingsActivity;
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel;
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel;
import com.brinono.iguanapro.chat.viewmodel.ChatFunnelViewModel;
import com.brinono.iguanapro.chathead.ForceArrivingChatHead;
import com.brinono.iguanapro.chathead.VisitsChatHead;
import com.brinono.iguanapro.checklist.viewmodel.SegmentsViewModel;
import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.FilterDashboardViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.MainActivityViewModel;
import com.brinono.iguanapro.dashboard.viewmodel.UpcomingVisitViewModel;
import com.brinono.iguanapro.di.module.ApplicationModule;
import com.brinono.iguanapro.di.module.ManagersModule;
import com.brinono.iguanapro.di.module.RepositoriesModule;
import com.brinono.iguanapro.di.module.ServicesModule;
import com.brinono.iguanapro.fcm.FirebaseMessageService;
import com.brinono.iguanapro.fragment.viewmodel.NextVisitViewModel;
import com.brinono.iguanapro.jobdetails.viewmodel.JobDetailsViewModel;
import com.brinono.iguanapro.jobs.GetDashboardJob;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob;
import com.brinono.iguanapro.ui.dialog.LogoutDialogFragment;
import com.brinono.iguanapro.viewmodels.PendingEventsViewModel;

import dagger.Component;

import javax.inject.Singleton;

/** The application-wide top level Component. */
@Singleton // Constraints this component to one-per-application or unscoped bindings.
@Component(modules = {ApplicationModule.class, ManagersModule.class, RepositoriesModule.class, ServicesModule.class})
public interface ApplicationComponent {

    // A provision method returns the binding directly, so callers can fetch it from the component
    // without being injected.
    Context context();

    // The login screen marks every dashboard list stale once it has emptied the tables.
    DashboardRepository dashboardRepository();

    // Activities classes
    void inject(LoginActivity target);
    void inject(SettingsActivity target);

    // ViewModels and chat heads
    void inject(BillingViewModel target);
    // Dagger member injection is resolved against the declared static type, so each concrete class
    // needs its own method; an inject method taking a supertype would not fill a subclass's
    // fields.
    void inject(InvoiceDataToBillViewModel target);
    void inject(ChatFunnelViewModel target);
    void inject(ForceArrivingChatHead target);
    void inject(VisitsChatHead target);
    void inject(SegmentsViewModel target);
    void inject(DashboardViewModel target);
    void inject(FilterDashboardViewModel target);
    void inject(MainActivityViewModel target);
    void inject(UpcomingVisitViewModel target);

    // The messaging service is created by the platform rather than by Dagger, so it must ask this
    // component to fill its fields.
    void inject(FirebaseMessageService target);

    void inject(NextVisitViewModel target);
    void inject(JobDetailsViewModel target);

    // Jobs run outside any activity, so they draw their dependencies from this application-wide
    // graph.
    void inject(GetDashboardJob target);
    void inject(InternalUseSenderJob target);
    void inject(ProcessVisitNotificationJob target);
    // A dialog fragment injected here receives singleton or unscoped bindings, not activity-scoped
    // ones.
    void inject(LogoutDialogFragment target);
    void inject(PendingEventsViewModel target);
}

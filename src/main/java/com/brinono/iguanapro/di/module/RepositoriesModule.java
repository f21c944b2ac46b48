package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.billing.repository.BillingRepository;
import com.brinono.iguanapro.chat.repository.ConversationRepository;
import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.dashboard.repository.MainActivityRepository;
import com.brinono.iguanapro.dashboard.repository.UpcomingVisitRepository;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.fragment.repository.VisitRepository;
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Each repository is a singleton. All but UpcomingVisitRepository share the one injected
 * TelmeTiaBackend.
 */
@dagger.Module
public class RepositoriesModule {

    /**
     * Provides a JobDetailsRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return JobDetailsRepository
     */
    @Provides
    @Singleton
    JobDetailsRepository provideJobDetailsRepository(TelmeTiaBackend telmeTiaBackend) {
        // The backend comes from the graph, but the database helper comes from its static
        // getInstance(), so this module cannot substitute it.
        return new JobDetailsRepository(telmeTiaBackend, TelmeTiaProSQLiteHelper.getInstance());
    }

    /**
     * Provides a UpcomingVisitRepository instance
     * @return UpcomingVisitRepository
     */
    @Provides
    @Singleton
    UpcomingVisitRepository provideUpcomingVisitRepository() {
        // Takes no injected parameters. Context and data source are read from static members of
        // TelmeTiaProApplication, so they must already be set when this is first requested.
        return new UpcomingVisitRepository(TelmeTiaProApplication.getAppContext(), TelmeTiaProApplication.trackPositionDistanceDataSource, TelmeTiaProSQLiteHelper.getInstance());
    }

    /**
     * Provides a DashboardRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return DashboardRepository
     */
    @Provides
    @Singleton
    DashboardRepository provideDashboardRepository(TelmeTiaBackend telmeTiaBackend) {
        return new DashboardRepository(telmeTiaBackend, TelmeTiaProSQLiteHelper.getInstance());
    }

    /**
     * Provides a MainActivityRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return MainActivityRepository
     */
    @Provides
    @Singleton
    MainActivityRepository provideMainActivityRepository(TelmeTiaBackend telmeTiaBackend) {
        return new MainActivityRepository(telmeTiaBackend);
    }

    /**
     * Provides a VisitRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return VisitRepository
     */
    @Provides
    @Singleton
    VisitRepository provideVisitRepository(TelmeTiaBackend telmeTiaBackend) {
        return new VisitRepository(telmeTiaBackend, TelmeTiaProSQLiteHelper.getInstance());
    }

    /**
     * Provides a ChangeHostRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return ChangeHostRepository
     */
    @Provides
    @Singleton
    ChangeHostRepository provideChangeHostRepository(TelmeTiaBackend telmeTiaBackend) {
        // ChangeHostRepository has no import, so it resolves within this package.
        return new ChangeHostRepository(telmeTiaBackend);
    }

    /**
     * Provides a ConversationRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return ConversationRepository
     */
    @Provides
    @Singleton
    ConversationRepository provideConversationRepository(TelmeTiaBackend telmeTiaBackend) {
        return new ConversationRepository(telmeTiaBackend);
    }

    /**
     * Provides a BillingRepository instance
     * @param telmeTiaBackend TelmeTiaBackend
     * @return BillingRepository
     */
    @Provides
    @Singleton
    BillingRepository provideBillingRepository(TelmeTiaBackend telmeTiaBackend) {
        return new BillingRepository(telmeTiaBackend);
    }
}

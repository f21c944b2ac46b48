/*
 * Records a delayed payment for a company visit as a visit notification and exposes three
 * observable flags that the screen reacts to. Cash payments are stored locally and the visit's
 * outstanding amount is zeroed before the sign step is signaled. Other payments show progress and
 * start a send job at once, and the job's result comes back as a VisitNotifEvent handled on the
 * main thread. Event bus registration happens in onCreate and is undone in onCleared, so results
 * only arrive between those two calls.
 */
package com.brinono.iguanapro.delayedpayments.viewmodel;

import com.telmetia.android.core.updateable.Updateable;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.VisitNotifEvent;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.JobPaymentData;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.util.EventBusUtils;
import com.brinono.util.PaymentType;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DelayedPaymentViewModel extends AbstractViewModel {
    /**
     * Set true while a non-cash payment is being sent, and set false once its result event
     * arrives.
     */
    private Updateable<Boolean> showHideProgess;
    /**
     * Carries the send result: true when the event reports success, false otherwise.
     */
    private Updateable<Boolean> showPopupPaymentProcess;
    /**
     * Set true only on the cash path; the setter is public so the view can reset it.
     */
    private Updateable<Boolean> callSignActivity;

    public DelayedPaymentViewModel() {
        super();
        showHideProgess = new Updateable<>();
        showPopupPaymentProcess = new Updateable<>();
        callSignActivity = new Updateable<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration onMessageEvent never runs, and the progress flag raised for
        // non-cash payments would never be cleared.
        EventBusUtils.register(this);

    }

    public void saveDataIntoDb(CompanyVisit visit, PaymentType paymentType) {
        TelmeTiaProSQLiteHelper dbHelper = TelmeTiaProSQLiteHelper.getInstance();

        JobPaymentData extras = new JobPaymentData();
        // The amount is read before the cash branch zeroes it on the visit, so the notification
        // keeps the amount actually paid.
        extras.setAmountInCents(visit.getAmountToBePaidInCents());
        extras.setPaymentType(paymentType);

        ExtraInfo extraInfo = new ExtraInfo(extras);

        UserInfo userInfo = UserInfoDao.getInstance().get();

        // One timestamp serves as arrival, creation and processing day, so the three values always
        // match.
        Date now = new Date();
        MobileVisitNotification visitToProcess = new MobileVisitNotification.Builder()
                .visitId(visit.getId())
                .jobId(visit.getJobId())
                .arrivalMoment(ArrivalMoment.JOB_PAYMENT_DATA)
                .arrivalTime(now)
                .arrivalLat(userInfo.getLastlat())
                .arrivalLng(userInfo.getLastLng())
                .arrivalLatLngDate(userInfo.getLastLatLngDate())
                .arrivalComments("")
                .onTime(true)
                .extraInfo(extraInfo)
                .createdOn(now)
                .dayToProcess(now).build();

        if(paymentType == PaymentType.CASH) {
            dbHelper.addVisitNotification(visitToProcess);
            // The zeroed amount is persisted together with the visit further down in this method.
            visit.setAmountToBePaidInCents(0);

            setCallSignActivity(true);
        } else {
            // non-cash payments are sent right away; the result arrives as a VisitNotifEvent

            setShowHideProgess(true);

            SendVisitNotificationJob.startNow(visitToProcess, true);
        }

        // Runs for both payment types, so the visit is marked and saved even while a non-cash send
        // is still pending.
        visit.setProNotif(ArrivalMoment.JOB_PAYMENT_DATA.name());
        dbHelper.addOrUpdateCompanyVisit(visit);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VisitNotifEvent event) {
        // Both outcomes hide the progress indicator; only the popup flag differs.
        if(event.isProcessOk) {
            setShowHideProgess(false);
            setShowPopupPaymentProcess(true);
        } else {
            setShowHideProgess(false);
            setShowPopupPaymentProcess(false);
        }
    }

    public Updateable<Boolean> getShowHideProgess() {
        return showHideProgess;
    }

    private void setShowHideProgess(boolean show) {
        showHideProgess.set(show);
    }

    public Updateable<Boolean> getShowPopupPaymentProcess() {
        return showPopupPaymentProcess;
    }

    private void setShowPopupPaymentProcess(boolean success) {
        showPopupPaymentProcess.set(success);
    }

    public Updateable<Boolean> getCallSignActivity() {
        return callSignActivity;
    }

    public void setCallSignActivity(boolean call) {
        callSignActivity.set(call);
    }
}

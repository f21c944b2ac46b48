/*
 * Holds the state shared by the final-job question screens. Each answer setter stores the choice
 * in one FinalJobAnswers instance and posts true to the next-page signal, which observers use to
 * advance. At the end, saveAnswersIntoDB wraps those answers and the user's last known location
 * into a visit notification, starts the sending job, and posts the finish signal. init must run
 * first so the notification carries the right ids.
 */
package com.brinono.iguanapro.finaljobquestions.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.finaljobquestions.enums.CommonButtonsType;
import com.brinono.iguanapro.finaljobquestions.enums.PropertyType;
import com.brinono.iguanapro.finaljobquestions.enums.QuantityRoomsType;
import com.brinono.iguanapro.finaljobquestions.model.entities.FinalJobAnswers;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.UserInfo;

import java.util.Date;

public class QuestionViewModel extends ViewModel {

    private long visitId;
    private long jobId;
    //used by each question in order to navigate to the next one
    private MutableLiveData<Boolean> nextPage = new MutableLiveData<>();
    private MutableLiveData<Boolean> showBackButton = new MutableLiveData<>();
    private MutableLiveData<Boolean> finishActivity = new MutableLiveData<>();
    private FinalJobAnswers finalJobAnswers = new FinalJobAnswers();

    /**
     * Without this call both ids keep the long default of 0 and are sent that way.
     */
    public void init(long jobId, long visitId){
        this.visitId = visitId;
        this.jobId = jobId;
    }

    public MutableLiveData<Boolean> getNextAction() {
        return nextPage;
    }
    /**
     * postValue may be called from any thread, and the main thread receives the value later. If
     * several values are posted before delivery, observers see only the last one.
     */
    public void setNextPage(boolean next){
        nextPage.postValue(next);
    }

    public MutableLiveData<Boolean> getShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean show) {this.showBackButton.postValue(show);}

    public MutableLiveData<Boolean> getFinishActivity() {
        return finishActivity;
    }

    public void setPropertyType(PropertyType propertyType){
        this.finalJobAnswers.setPropertyType(propertyType);
        setNextPage(true);
    }

    public void setFacilityAge(CommonButtonsType commonButtonsType){
        this.finalJobAnswers.setFacilityAge(commonButtonsType);
        setNextPage(true);
    }

    public void setCoupleType(CommonButtonsType commonButtonsType){
        this.finalJobAnswers.setCoupleType(commonButtonsType);
        setNextPage(true);
    }

    public void setQuantityRooms(QuantityRoomsType quantityRoomsType) {
        this.finalJobAnswers.setQuantityRoomsType(quantityRoomsType);
        setNextPage(true);
    }

    /**
     * The current time serves as arrival time, creation date and processing day alike. The
     * comments are empty, and the visit is always marked on time.
     */
    public void saveAnswersIntoDB() {
        ExtraInfo extraInfo = new ExtraInfo(finalJobAnswers);
        UserInfo userInfo = UserInfoDao.getInstance().get();
        Date currentDate = new Date();

        SendVisitNotificationJob.startNow(new MobileVisitNotification.Builder()
                .visitId(visitId).jobId(jobId)
                .arrivalMoment(ArrivalMoment.FINAL_JOB_QUESTIONS)
                .arrivalLat(userInfo.getLastlat())
                .arrivalLng(userInfo.getLastLng())
                .arrivalLatLngDate(userInfo.getLastLatLngDate())
                .arrivalTime(currentDate)
                .arrivalComments("")
                .onTime(true)
                .extraInfo(extraInfo)
                .createdOn(currentDate)
                .dayToProcess(currentDate)
                .build());
        // This is posted only after the job has been started, so observers close the screen once
        // the answers have been handed off.
        finishActivity.postValue(true);
    }

    /**
     * This is never null, since the field is created with the model and has no setter.
     */
    public FinalJobAnswers getFinalJobAnswers() {
        return finalJobAnswers;
    }
}

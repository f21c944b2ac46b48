/*
 * Maps each scheduled job's tag to a new job instance when the job library asks to run it. Some
 * cases use the job classes' TAG constants and others use literal strings. A literal must match
 * the tag its job is scheduled with exactly, or that job is never created. An unknown tag returns
 * null, which tells the library that this creator cannot handle it.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class IguanaJobCreator implements JobCreator {

    @Override
    @Nullable
    public Job create(@NonNull String tag) {
        // Each call builds a new instance, so a job keeps no state between runs except in static
        // fields.
        switch (tag) {
            case "upload_attachment_job":
                return new UploadAttachmentJob();
            case "process_visit_notification_job":
                return new ProcessVisitNotificationJob();
            case CurrentLocationJob.TAG:
                return new CurrentLocationJob();
            case GetDashboardJob.TAG:
                return new GetDashboardJob();
            case GetRouteDashboardJob.TAG:
                return new GetRouteDashboardJob();
            case NewAppVersionJob.TAG:
                return new NewAppVersionJob();
            case "track_position_job":
                return new TrackPositionJob();
            case "send_visit_notification_job":
                return new SendVisitNotificationJob();
            case "process_special_project_lights_events_job":
                return new ProcessSpecialProjectLightsEventsJob();
            case "send_special_project_lights_event_job":
                return new SendSpecialProjectLightsEventJob();
            case "process_ckl_events_job":
                return new ProcessCheckListEventsJob();
            case "send_checklist_answers_event_job":
                return new SendCheckListAnswersEventJob();
            case InternalUseSenderJob.TAG:
                return new InternalUseSenderJob();
            default:
                return null;
        }
    }
}

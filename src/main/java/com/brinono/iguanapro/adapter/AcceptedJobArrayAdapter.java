/*
 * Shows accepted jobs as clickable rows in a RecyclerView. updateJobs swaps in a new list and
 * redraws every row. onBindViewHolder fills each row with a status label (hidden for open jobs),
 * the job code and title, a date with an optional time range, and the city. It then routes the
 * row's clicks to the listener given at construction. Each ViewHolder finds its views through
 * ButterKnife when it is created from the job layout.
 */
package com.brinono.iguanapro.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.listener.OnItemClickListener;
import com.brinono.iguanapro.model.AcceptedJob;
import com.brinono.iguanapro.model.JobSchedule;
import com.brinono.iguanapro.model.JobStatus;
import com.brinono.iguanapro.model.JobType;
import com.brinono.iguanapro.model.MobileJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AcceptedJobArrayAdapter extends RecyclerView.Adapter<AcceptedJobArrayAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 and binding is safe before the first
     * updateJobs call.
     */
    private List<AcceptedJob> acceptedJobs = new ArrayList<>();
    private final OnItemClickListener listener;

    public AcceptedJobArrayAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next bind. No per-item change is reported, so every visible row is rebound.
     */
    public void updateJobs(List<AcceptedJob> jobs) {
        acceptedJobs = jobs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.job, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MobileJob mobileJob = acceptedJobs.get(position);
        // Strings are resolved from the application's base context, not from the row's own
        // context.
        Resources resources = TelmeTiaProApplication.getInstance().getBaseContext().getResources();

        if (!mobileJob.getStatus().equals(JobStatus.OPEN)) {
            // The status's string form is appended to the prefix job_status_ to find a string
            // resource by name. Every status other than OPEN therefore needs a matching string
            // resource for setText to show.
            int resId = resources.getIdentifier("job_status_" + mobileJob.getStatus(), "string", TelmeTiaProApplication.getInstance().getBaseContext().getPackageName());
            holder.jobStatus.setText(resId);
            holder.jobStatus.setVisibility(View.VISIBLE);
        } else {
            holder.jobStatus.setVisibility(View.GONE);
        }
        holder.titleView.setText(resources.getString(R.string.job_code_id_and_title, mobileJob.getJobCode(), mobileJob.getTitle()));

        // Dates are formatted as two-digit day, two-digit month and four-digit year separated by
        // slashes. The fixed US locale keeps the digits the same whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String createdOn;
        // Only fixed-installation jobs that have a selected date show that date. Every other job,
        // including a fixed installation with no selected date, shows its creation date.
        if (mobileJob.getSelectedDate() != null && mobileJob.getJobType().equals(JobType.FIXED_INSTALLATION)) {
            createdOn = dateFormat.format(mobileJob.getSelectedDate());
        } else {
            createdOn = dateFormat.format(mobileJob.getCreatedOn());
        }

        JobSchedule jobSchedule = mobileJob.getSchedule();
        // The time range is added only when the schedule, its when value and both military times
        // are present and both times are above zero. For example, a start time of 0 falls back to
        // the plain date.
        if (jobSchedule != null && jobSchedule.getWhen() != null && jobSchedule.getMilitaryWhenTimeFrom() != null && jobSchedule.getMilitaryWhenTimeTo() != null
                && jobSchedule.getMilitaryWhenTimeFrom() > 0 && jobSchedule.getMilitaryWhenTimeTo() > 0) {
            // range_time receives three arguments: the chosen date and the formatted start and end
            // times.
            String rangeTime = resources.getString(R.string.range_time, createdOn, jobSchedule.getMilitaryTimeFromFormatted(), jobSchedule.getMilitaryTimeToFormatted());
            holder.createdOnView.setText(rangeTime);
        } else {
            holder.createdOnView.setText(createdOn);
        }
        holder.city.setText(mobileJob.getCityName());
        // The click handler is set again on every bind, so a recycled row reports the job it
        // currently shows.
        holder.bind(acceptedJobs.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return acceptedJobs.size();
    }

    /**
     * Holds the row's status, title, date and city views. ButterKnife fills them in the
     * constructor, so they are ready before onBindViewHolder runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.status)
        TextView jobStatus;
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.createdOn)
        TextView createdOnView;
        @BindView(R.id.city)
        TextView city;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(MobileJob mobileJob, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(mobileJob));
        }
    }
}
